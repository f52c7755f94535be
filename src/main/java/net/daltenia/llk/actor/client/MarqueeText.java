/*
 * Scrolls one line of notice text right to left inside the actor's bounds, clipped to them.
 * setMessage must run before anything is drawn: it builds a font sized for the text, colors it
 * from the notice, measures the width and places the text just past the right edge. Each draw then
 * shifts it one unit left and, once it has fully left, restarts it at the right edge, fetching the
 * next notice when autoChange is on.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;

import net.daltenia.llk.api.online.Notice;
import net.daltenia.llk.tools.Tools;

public class MarqueeText extends Actor implements Disposable {

	private BitmapFont font;
	private String message;
	private float fontX, fontY;
	private float messageWidth;
	private int textSize = 17;
	private Color color = Color.WHITE;
	
	private boolean autoChange = true;

	private float lastTime;
	private int scrollCount = 0;
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (message != null) {
			Rectangle scissors = new Rectangle();
			Rectangle clipBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
			Camera camera = getStage().getCamera();
			// The scissor rectangle is the actor's bounds seen through the stage camera, so text
			// outside the box is cut off.
			ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipBounds, scissors);
			
			if (ScissorStack.pushScissors(scissors))
			{
				font.draw(batch, this.message, fontX, getY()+getHeight()-8);
				// Flushing before the pop renders the queued glyphs while the clip is still
				// active.
				batch.flush();
				ScissorStack.popScissors();
			}
			
			fontX -= 1;
			// Example: x 0, width 400, text 300 wide: starting at 420, the text resets once it
			// falls below -320, after 741 draws, then restarts from 400.
			if (fontX < getX() - messageWidth - 20) {
				fontX = getX()+getWidth();
				scrollCount++;
				if (autoChange) {
					this.setMessage(Notice.getNotice().getMarqueeMessage());
					scrollCount = 0;
				}
			}
		}
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(Notice.NoticeItem noticeItem) {
		message = noticeItem.content;
		BitmapFont oldFont = font;
		font = Tools.getTextData(textSize, noticeItem.content);
		System.out.println("color: "+noticeItem.color);
		if (Tools.isEmpty(noticeItem.color)) {
			font.setColor(Color.WHITE);
		} else {
			font.setColor(Color.valueOf(noticeItem.color));
		}
		GlyphLayout bounds = new GlyphLayout(font, message);
		messageWidth = bounds.width;
		// A new message starts 20 past the right edge, while a wrap restarts exactly at the edge.
		fontX = getX()+getWidth()+20;
		if (oldFont != null) {
			oldFont.dispose();
		}
	}

	public int getTextSize() {
		return textSize;
	}

	/**
	 * Takes effect only on the next setMessage, which is where the font is built.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	@Override
	public void setColor(Color color) {
		this.color = color;
		if (font != null) {
			font.setColor(color);
		}
	}
	
	public void setAutoChange(boolean autoChange) {
		this.autoChange = autoChange;
	}
	
	@Override
	public void dispose() {
		if (font != null) {
			font.dispose();
		}
	}

}
