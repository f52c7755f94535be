/*
 * Builds a centred popup with a background image, an OK and a Cancel button, and an optional
 * wrapped message, and animates it in and out by scaling. The buttons have no behaviour of their
 * own: a caller passes one listener to setButtonListener and tells the buttons apart through
 * getOkButton and getCancelButton. Both constructors size the dialog to its background texture,
 * centre it on the 800 by 480 layout and leave it hidden until show is called.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.daltenia.llk.graphics.JTexture;
import net.daltenia.llk.tools.Assets;
import net.daltenia.llk.tools.Tools;

public class ConfirmDialog extends Dialog {

	private Button btnOk;
	/**
	 * One style for every instance, built once with a default font, white title colour and an
	 * empty background drawable.
	 */
	private static Window.WindowStyle winStyle;

	static {
		if (winStyle == null)
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
					new BaseDrawable());
	}

	private Button btnConvert;
	private Button btnCharge;
	private Button btnCancel;
	private Label label;

	private Color messageColor = new Color(7 / 255f, 125 / 255f, 173 / 255f, 1f);// 077dad

	private int fontSize = 20;

	public ConfirmDialog() {
		super("", winStyle);
		JTexture t = new JTexture("data/play/dialog/bg_result.png");
		setSize(t.getWidth(), t.getHeight());
		Image title = new Image(t);
		addActor(title);
		btnCancel = Tools.makeButton(
				Assets.getButtonRegion("no1"),
				Assets.getButtonRegion("no2"));
		btnOk = Tools.makeButton(
				Assets.getButtonRegion("yes1"),
				Assets.getButtonRegion("yes2"));

		// The buttons sit 20 pixels on either side of the centre line, 30 pixels above the bottom
		// edge.
		btnCancel.setPosition(getWidth() / 2 - btnCancel.getWidth() - 20, 30);
		addActor(btnCancel);
		btnOk.setPosition(getWidth() / 2 + 20, 30);
		addActor(btnOk);

		// A centred origin makes the show and hide scaling grow and shrink about the middle.
		setOrigin(getWidth() / 2, getHeight() / 2);
		setPosition((800 - getWidth()) / 2, (480 - getHeight()) / 2);
		setVisible(false);
	}

	// 较长的信息放得更高一些
	public void setMessage(String str) {
		// Each call replaces the previous message label.
		if (label != null)
			label.remove();
		Label.LabelStyle style = new Label.LabelStyle(
				Tools.getTextData(fontSize, str),
				messageColor);
		label = new Label(str, style);
		label.setWrap(true);
		label.setWidth(getWidth() - 80);
		label.setAlignment(Align.center);
		// validate lays the text out now so the glyph height is known; a 400-wide dialog gets a
		// 320-wide label at x 40, and messages over 16 characters sit 60 rather than 30 above
		// centre.
		label.validate(); GlyphLayout layout = label.getGlyphLayout();
		if (str.length() > 16)
			label.setPosition((getWidth() - label.getWidth()) / 2,
					(getHeight() - layout.height) / 2 + 60);
		else
			label.setPosition((getWidth() - label.getWidth()) / 2,
					(getHeight() - layout.height) / 2 + 30);
		addActor(label);
	}

	public ConfirmDialog(String title, String okBtn, String noBtn) {
		super("", winStyle);
		JTexture t = new JTexture(title);
		setSize(t.getWidth(), t.getHeight());
		addActor(new Image(t));
		// The no and ok names get .png and 1.png appended to form each button's two images.
		btnCancel = Tools.makeButton(noBtn
				+ ".png", noBtn + "1.png");
		btnOk = Tools.makeButton(okBtn
				+ ".png", okBtn + "1.png");

		btnCancel.setPosition(getWidth() / 2 - btnCancel.getWidth() - 20, 30);
		addActor(btnCancel);
		btnOk.setPosition(getWidth() / 2 + 20, 30);
		addActor(btnOk);

		setOrigin(getWidth() / 2, getHeight() / 2);
		setPosition((800 - getWidth()) / 2, (480 - getHeight()) / 2);
		setVisible(false);
	}

	public void setButtonListener(ClickListener l) {
		btnCancel.addListener(l);
		btnOk.addListener(l);
	}

	public void setFontSize(int size) {
		// Takes effect only on the next setMessage call.
		this.fontSize = size;
	}

	public Button getOkButton() {
		return btnOk;
	}

	public Button getCancelButton() {
		return btnCancel;
	}

	public void show() {
		// Clearing actions stops a running hide, whose final step would otherwise make the dialog
		// invisible again.
		clearActions();
		setScale(0.2f);
		setVisible(true);
		addAction(Actions.scaleTo(1, 1, 0.2f));
	}

	/**
	 * Replaces Dialog's hide: the dialog shrinks to 0.3 over 0.2 seconds, then turns invisible
	 * while staying in its parent.
	 */
	@Override
	public void hide() {
		clearActions();
		ScaleToAction action = Actions.scaleTo(0.3f, 0.3f, 0.2f);
		SequenceAction seq = Actions.sequence(action, Actions.run(new Runnable(){

			@Override
			public void run() {
				setVisible(false);
			}}));
		addAction(seq);
	}
}
