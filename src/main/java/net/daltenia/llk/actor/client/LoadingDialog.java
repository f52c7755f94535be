/*
 * Shows an 800 x 480 dialog with a loading image centered in it, turning clockwise a full circle
 * every 1.2 s for as long as it is shown. The no-argument constructor puts a shade under the
 * image; the String constructor builds the same spinner without the shade.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.Shade;

/**
 * 一个等待状态的对话框
 * 
 * 
 */
public class LoadingDialog extends Dialog {

	private Image loadingImg;
	private static Window.WindowStyle winStyle;

	public LoadingDialog() {
		// winStyle comes from the static block, which runs at class load before any constructor.
		super("", winStyle);
		Texture t = LLK.assetManager.get("data/loading.png", Texture.class);
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		loadingImg = new Image(t);
		
		setSize(800, 480);
		// The image is centered in the 800 x 480 area: a 64-wide image gets x = 368.
		loadingImg.setPosition((800 - loadingImg.getWidth()) / 2, (480 - loadingImg.getHeight()) / 2);

		// With the origin at the center, the image turns in place instead of around its corner.
		loadingImg.setOrigin(loadingImg.getWidth() / 2, loadingImg.getHeight() / 2);
		addAnima();

		// The shade is added first, so it is drawn beneath the image.
		Shade shade = new Shade();
		addActor(shade);
		addActor(loadingImg);

	}

	public LoadingDialog(String load) {
		super("", winStyle);
		Texture t = LLK.assetManager.get("data/loading.png", Texture.class);
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		loadingImg = new Image(t);
		
		setSize(800, 480);
		loadingImg.setPosition((800 - loadingImg.getWidth()) / 2, (480 - loadingImg.getHeight()) / 2);

		loadingImg.setOrigin(loadingImg.getWidth() / 2, loadingImg.getHeight() / 2);
		addAnima();

		addActor(loadingImg);
	}

	private void addAnima() {
		// Clearing first means that calling this again gives one spin, not several stacked on top
		// of each other.
		loadingImg.clearActions();
		RotateByAction rta = Actions.rotateBy(-360, 1.2f);
		RepeatAction ra = Actions.forever(rta);
		loadingImg.addAction(ra);
	}

	static {
		if (winStyle == null) {
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE, new BaseDrawable());
		}
	}

}
