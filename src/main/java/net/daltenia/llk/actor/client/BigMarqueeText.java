/*
 * Draws one line of notice text that scrolls from right to left inside this actor's bounds,
 * clipped to them with a scissor rectangle. setMessage must run before the first draw or setColor:
 * it stores the text, gets a font for it from Tools.getTextData, sets the font color, measures the
 * text width and places the text 20 units past the right edge. Each draw call then moves the text
 * 1 unit left. When the text has fully left on the left side it starts again at the right edge,
 * and with autoChange on, the same content is passed back through setMessage.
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

/**
 * 时长的滚动文本，会执行完一段以后再动
 * 
 */
public class BigMarqueeText extends Actor implements Disposable {

	private String message;
	private BitmapFont font;
	private Color color = Color.WHITE;// 文字颜色
	private int textSize = 18;// 文字大小
	private float lastTime;// 间隔时间 ms
	/**
	 * Width of the current message as measured by GlyphLayout in setMessage; draw uses it to know
	 * when the text has fully scrolled out.
	 */
	private float messageWidth;
	private float fontX, fontY;// 文字的绘制位置
	private boolean autoChange = true;// 默认是自动的
	private int scrollCount = 0;// 文字滚动的次数

	@Override
	public void draw(Batch batch, float parentAlpha) {

		if (message != null) {
			// The actor's bounds are turned into screen scissors through the stage camera and the
			// batch transform, so clipping follows the actor wherever it is drawn.
			Rectangle scissors = new Rectangle();
			Rectangle clipBounds = new Rectangle(getX(), getY(), getWidth(),
					getHeight());

			Camera camera = (getStage().getCamera());
			ScissorStack.calculateScissors(camera, batch.getTransformMatrix(),
					clipBounds, scissors);

			if (ScissorStack.pushScissors(scissors)) {
				font.draw(batch, message, fontX, getY() + getHeight() - 18);
				// Flushing here renders the queued glyphs while the scissor is still active;
				// without it they would be drawn later, after the pop, unclipped.
				batch.flush();

				ScissorStack.popScissors();
			}

			fontX -= 1;

			// With x = 0 and messageWidth = 200, the text wraps once fontX drops below -220, which
			// is 20 units after its right end has passed the left edge.
			if (fontX < getX() - messageWidth - 20) {
				fontX = getX() + getWidth();
				scrollCount++;
				if(autoChange){
					Notice.NoticeItem notice = new Notice.NoticeItem();
					notice.content = message;
					setMessage(notice);
					// In auto mode the new NoticeItem carries no color, so setMessage chooses the
					// color again and the count goes back to 0.
					scrollCount = 0;
				}
			}
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(Notice.NoticeItem notice) {
		message = notice.content;
		// The old font is kept until the new one is ready and is disposed last, so the field never
		// points at a disposed font.
		BitmapFont oldFont = font;
		font = Tools.getTextData(textSize, notice.content);
		System.out.println("color: "+notice.color);
		if(Tools.isEmpty(notice.color)){
			font.setColor(Color.valueOf("ffea00"));
		}else{
			font.setColor(Color.valueOf(notice.color));
		}
			
		
		// 计算宽度
		GlyphLayout textBounds = new GlyphLayout(font, message);
		messageWidth = textBounds.width;
		fontX = getX() + getWidth() + 20;
		if (oldFont != null)
			oldFont.dispose();
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		// Only the next setMessage call picks up the new size.
		this.textSize = textSize;
	}


	@Override
	public void setColor(Color color) {
		this.color = color;
		font.setColor(color);
	}


	public void setAutoChange(boolean autoChange) {
		this.autoChange = autoChange;
	}

	@Override
	public void dispose() {

	}

}
