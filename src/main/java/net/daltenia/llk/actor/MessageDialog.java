/*
 * Shows a 380 by 260 pop-up message. Its background is inset 10 units on each side and a close
 * button sits in the top-right corner. setMessage replaces the wrapped text label and replays a
 * slide-in from the top edge. setColor only stores the colour for the next label.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import net.daltenia.llk.tools.Tools;

public class MessageDialog extends Dialog {
	private Label label;
	private Button closeButton;
	/**
	 * Read only when setMessage builds a label, so setColor has to come before setMessage to take
	 * effect.
	 */
	private Color messageColor = Color.WHITE;
	private int fontSize = 18;
	private static Window.WindowStyle winStyle;
	static {
		if (winStyle == null)
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
					new BaseDrawable());
	}

	public MessageDialog() {
		super("", winStyle);
		this.setSize(380, 260);
		Texture texture = LLK.assetManager.get("data/dialog/bg.png",
				Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image bg = new Image(texture);
		bg.setBounds(10, 10, this.getWidth() - 20, this.getHeight() - 20);
		this.addActor(bg);

		Texture texture1 = LLK.assetManager.get("data/dialog/close1.png",
				Texture.class);
		texture1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Texture texture2 = LLK.assetManager.get("data/dialog/close2.png",
				Texture.class);
		texture2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		closeButton = new Button(new SpriteDrawable(new Sprite(texture1)),
				new SpriteDrawable(new Sprite(texture2)));
		closeButton.setPosition(this.getWidth() - closeButton.getWidth() - 4,
				this.getHeight() - closeButton.getHeight() - 4);
		this.addActor(closeButton);

		closeButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				MusicController.getController().playButtonClick();
				MessageDialog.this.remove();
				// After removal this resets the position and queues the slide again, so the dialog
				// comes in from the top the next time it is shown.
				setAction();
			}

		});

	}

	/**
	 * 弹出一个消息对话框
	 */
	public void setMessage(String text) {
		// Removing the old label keeps a single message visible across repeated calls.
		if (label != null)
			label.remove();
		Label.LabelStyle ls = new Label.LabelStyle(Tools.getTextData(fontSize, text),
				messageColor);
		label = new Label(text, ls);
		label.setWrap(true);
		// The wrap width is 80 less than the dialog. validate lays out the wrapped lines so the
		// layout height is known before centring, and the +16 lifts the text slightly.
		label.setWidth(this.getWidth() - 80);
		label.validate(); GlyphLayout layout = label.getGlyphLayout();
		label.setPosition((this.getWidth() - label.getWidth()) / 2,
				(this.getHeight() - layout.height) / 2 + 16);

		this.addActor(label);
		setAction();
	}

	/**
	 * Starts at y = 480 and slides to the vertical centre in 0.3 seconds. For 380 by 260 that is x
	 * = 210, y = 110. clearActions makes a repeat call restart the slide instead of stacking
	 * moves.
	 */
	public void setAction() {
		clearActions();
		setPosition((800 - getWidth()) / 2,
				480);
		float y = (480 - getHeight()) / 2;
		addAction(Actions.moveTo(getX(), y, 0.3f, Interpolation.exp5Out));
	}

	@Override
	public void setColor(Color c) {
		this.messageColor = c;
	}

}
