/*
 * Shows a 400x320 payment dialog with a background image, a close button in the top-right corner
 * and five option buttons stacked in one column. One shared ClickListener is attached to all six
 * buttons and uses the event's listener actor to tell which one was pressed. The close button
 * plays a click sound and detaches the dialog. Each option button calls LLK.envBridge.changeScreen
 * with the same first argument and its own fixed string.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import net.daltenia.llk.LLK;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class PayDialog extends Dialog {

	/**
	 * Shared by every instance; the constructor passes it to super, so it must exist before the
	 * first dialog is built.
	 */
	private static Window.WindowStyle winStyle;

	private Label label;
	private Button closeButton;

	private Button img1;
	private Button img2;
	private Button img3;
	private Button img4;
	private Button img5;

	private Color messageColor = Color.WHITE;
	private int fontSize = 16;

	/**
	 * Compares the listener actor against each button field, so a button missing from this chain
	 * is silently ignored when clicked.
	 */
	private ClickListener listener = new ClickListener() {
		public void clicked(InputEvent event, float x, float y) {
			Actor actor = event.getListenerActor();
			if (actor.equals(closeButton)) {
				MusicController.getController().playButtonClick();
				remove();
			} else if (actor.equals(img1)) {
				// With LLK.envBridge null the option buttons do nothing; only the close button has
				// an effect.
				if (LLK.envBridge != null) {
					LLK.envBridge.changeScreen(17,
							"30000832362605");
				}
			} else if (actor.equals(img2)) {
				if (LLK.envBridge != null) {
					LLK.envBridge.changeScreen(17,
							"30000832362606");
				}
			} else if (actor.equals(img3)) {
				if (LLK.envBridge != null) {
					LLK.envBridge.changeScreen(17,
							"30000832362607");
				}
			} else if (actor.equals(img4)) {
				if (LLK.envBridge != null) {
					LLK.envBridge.changeScreen(17,
							"30000832362608");
				}
			} else if (actor.equals(img5)) {
				if (LLK.envBridge != null) {
					LLK.envBridge.changeScreen(17,
							"30000832362609");
				}
			}
		}
	};

	static {
		// At class initialisation the field is always null, so this builds the style once: a
		// default BitmapFont, a white title and an empty background drawable.
		if (winStyle == null) {
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
					new BaseDrawable());
		}
	}

	public PayDialog() {
		super("", winStyle);
		this.setSize(400, 320);
		// The background is inset 10 pixels from the left and bottom and covers 360x300 of the
		// 400x320 dialog.
		Image bg = new Image(Assets.getPayRegion("bg"));
		bg.setBounds(10, 10, 360, 300);
		this.addActor(bg);

		Texture t1 = LLK.assetManager.get("data/dialog/close1.png",
				Texture.class);
		t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Texture t2 = LLK.assetManager.get("data/dialog/close2.png",
				Texture.class);
		t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		closeButton = new Button(new SpriteDrawable(new Sprite(t1)),
				new SpriteDrawable(new Sprite(t2)));
		// Right-aligns the button 6 pixels from the dialog edge and places its top on the top
		// edge, since scene2d y grows upward; e.g. a 40-pixel-wide button lands at x = 400 - 40 -
		// 6 = 354.
		closeButton.setPosition(getWidth() - closeButton.getWidth() - 6,
				getHeight() - closeButton.getHeight());
		addActor(closeButton);
		closeButton.addListener(listener);
		final int x = 200;
		img1 = Tools.makeButton(Assets.getPayRegion("p2"),
				Assets.getPayRegion("p2-1"));
		// Rows are measured down from the 320 top edge, giving y = 255, 200, 143, 90 and 33, so
		// img1 is the top row and img5 the bottom one; each button spans x 200 to 310.
		img1.setBounds(x, 320 - 65, 110, 32);
		img1.addListener(listener);

		img2 = Tools.makeButton(Assets.getPayRegion("p4"),
				Assets.getPayRegion("p4-1"));
		img2.setBounds(x, 320 - 120, 110, 32);
		img2.addListener(listener);

		img3 = Tools.makeButton(Assets.getPayRegion("p5"),
				Assets.getPayRegion("p5-1"));
		img3.setBounds(x, 320 - 177, 110, 32);
		img3.addListener(listener);

		img4 = Tools.makeButton(Assets.getPayRegion("p6"),
				Assets.getPayRegion("p6-1"));
		img4.setBounds(x, 320 - 230, 110, 32);
		img4.addListener(listener);

		img5 = Tools.makeButton(Assets.getPayRegion("p10"),
				Assets.getPayRegion("p10-2"));
		img5.setBounds(x, 320 - 287, 110, 32);
		img5.addListener(listener);

		// The buttons are added after the background, so they draw above it and receive clicks
		// first.
		addActor(img1);
		addActor(img2);
		addActor(img3);
		addActor(img4);
		addActor(img5);

	}

}
