/*
 * Gives subclasses a helper that builds two-state buttons from internal image files, loading each
 * image as a linearly filtered texture.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;

public abstract class BaseActor {

	/**
	 * Collects every texture makeButton creates so an owner can dispose them; this class only adds
	 * to it.
	 */
	protected ArrayList<Texture> textureCache = new ArrayList<Texture>();
	/**
	 * Each call loads two new textures, even for paths loaded before. The returned Button shows
	 * the down sprite while pressed.
	 */
	protected Button makeButton(String spriteMapFileNameUp, String spriteMapFileNameDown) {
		Texture textureUp = new Texture(Gdx.files.internal(spriteMapFileNameUp));
		textureUp.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		Texture textureDown = new Texture(Gdx.files.internal(spriteMapFileNameDown));
		textureDown.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		textureCache.add(textureUp);
		textureCache.add(textureDown);

		SpriteDrawable up = new SpriteDrawable(new Sprite(textureUp));
		SpriteDrawable down = new SpriteDrawable(new Sprite(textureDown));
		return new Button(up, down);
	}
}
