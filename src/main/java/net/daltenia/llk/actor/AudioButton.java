/*
 * A Button whose playMusic plays the shared click sound, which callers must trigger themselves.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.daltenia.llk.api.MusicController;

public class AudioButton extends Button {

	public AudioButton(Drawable up, Drawable down) {
		super(up, down);
	}
	
	public void playMusic() {
		MusicController.getController().playButtonClick();
	}
}
