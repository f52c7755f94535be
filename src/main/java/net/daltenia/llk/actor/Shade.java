/*
 * Full-screen 800x480 actor that stretches one shared texture over its bounds as a backdrop behind
 * dialogs.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.daltenia.llk.LLK;

public class Shade extends Actor {

	private static Texture shade;

	public Shade() {
		// Fetched once and shared by all instances; the asset must already be loaded.
		if(shade==null)
			shade = LLK.assetManager.get("data/shade.png",Texture.class);
		setSize(800, 480);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		batch.draw(shade, 0, 0, getWidth(), getHeight());
	}
}
