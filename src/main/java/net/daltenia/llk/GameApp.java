/*
 * Application subclass that adds nothing beyond the platform's default startup.
 */
package net.daltenia.llk;

import android.app.Application;

public class GameApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
