package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.daltenia.llk.LLK;

/**
 * One tile of the play panel. While locked, data/lock.png is drawn over it. unlock is called from
 * a timer thread, so the lock state is volatile.
 */
public class Card extends Actor {

	private TextureRegion region;
	private TextureRegion lockRegion;
	private volatile boolean lock;

	public Card(TextureRegion region) {
		this.region = region;
		lockRegion = new TextureRegion(LLK.assetManager.get("data/lock.png", Texture.class));
	}

	public void lock() {
		lock = true;
	}

	public void unlock() {
		lock = false;
	}

	public boolean isLock() {
		return lock;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation());
		if (lock) {
			batch.draw(lockRegion, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
					getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}
}
