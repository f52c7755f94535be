/*
 * A small frameless dialog with a background, a close button, a share button and a wrapped message
 * label. setMessage rebuilds the label and slides the dialog in from above the screen. Close
 * removes the dialog and re-arms the same slide, so it plays again when the dialog is next added.
 * Share asks the environment bridge to switch to its share screen.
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

import net.daltenia.llk.EnvBridge;
import net.daltenia.llk.LLK;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.tools.Tools;

public class ShareDialog extends Dialog{
	
	private static Window.WindowStyle winStyle;
	static {
		if (winStyle == null)
			winStyle = new Window.WindowStyle(new BitmapFont(), Color.WHITE,
					new BaseDrawable());
	}
	private Label label;
	private Color messageColor = Color.WHITE;
	private int fontSize=18;
	private Button closeButton;
	private Button shareBt;
	
	public ShareDialog() {
		super("", winStyle);
		setSize(380, 260);
		Texture t;
		t=LLK.assetManager.get("data/dialog/share_bg.png",Texture.class);
		t.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image bg=new Image(t);
		// Inset 10 px on every side: 10+360+10=380 and 10+240+10=260.
		bg.setBounds(10, 10, 360, 240);
		addActor(bg);
		Texture t1=LLK.assetManager.get("data/dialog/close1.png",Texture.class);
		t1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Texture t2=LLK.assetManager.get("data/dialog/close2.png",Texture.class);
		t2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		closeButton = new Button(
				new SpriteDrawable(new Sprite(t1)),
				new SpriteDrawable(new Sprite(t2)));
		// Top-right corner with a 4 px margin.
		closeButton.setPosition(getWidth() - closeButton.getWidth() - 4,
				getHeight() - closeButton.getHeight() - 4);
		addActor(closeButton);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				MusicController.getController().playButtonClick();
				remove();
				// Actions advance only while the actor is on a stage, so this slide-in waits until
				// the dialog is shown again.
				setAction();
			}
		});
		
		shareBt=Tools.makeButton("data/dialog/share1.png","data/dialog/share2.png");
		shareBt.setPosition((getWidth()-shareBt.getWidth())/2, 30);
		shareBt.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				LLK.envBridge.changeScreen(EnvBridge.SHARE, "dx");
			}
		});
		addActor(shareBt);
	}
	
	public void setMessage(String str){
		if(label!=null){
			label.remove();
		}
		// The font is built from this message's characters, with the size and colour set at this
		// moment.
		Label.LabelStyle style = new Label.LabelStyle(Tools.getTextData(fontSize, str), messageColor);
		label=new Label(str, style);
		label.setWrap(true);
		label.setWidth(getWidth()-80);
		// validate lays out the wrapped text first so the glyph layout height is right; with a
		// layout height of 60, y=(260-60)/2+16=116.
		label.validate(); GlyphLayout layout=label.getGlyphLayout();
		label.setPosition((getWidth()-label.getWidth())/2, (getHeight()-layout.height)/2+16);
		addActor(label);
		setAction();
	}
	
	public void setAction(){
		clearActions();
		setPosition((800-getWidth())/2, 480);
		// x stays at (800-380)/2=210 while y moves from 480 to (480-260)/2=110 in 0.3 s.
		addAction(Actions.moveTo(getX(), (480-getHeight())/2, 0.3f, Interpolation.exp5Out));
	}

	/**
	 * Overrides Actor's tint; the new colour takes effect at the next setMessage, as the current
	 * label keeps its old style.
	 */
	@Override
	public void setColor(Color color) {
		// only sets the color used for the message text
		messageColor = color;
	}
	
}
