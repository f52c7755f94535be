/*
 * Animates a card between two frames in a loop, showing each for 0.1 s, so the two images
 * alternate. stateTime advances in draw by the frame delta, so the animation only moves while the
 * actor is drawn. Scale, rotation and origin are applied only when set, which lets PlayPanel's
 * scale and rotate actions act on it.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class PropCard extends Actor{

	private float stateTime;
	private Animation<TextureRegion> anim;

	public PropCard(TextureRegion r1, TextureRegion r2) {
		anim = new Animation<TextureRegion>(0.1f, new TextureRegion[] { r1, r2});
		anim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		stateTime+=Gdx.graphics.getDeltaTime();
		float x = getX();
		float y = getY();
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		float rotation = getRotation();
		// Unscaled and unrotated cards use the short draw call; otherwise the origin is the pivot
		// for scaling and rotation.
		if (scaleX == 1 && scaleY == 1 && rotation == 0) {
			batch.draw(anim.getKeyFrame(stateTime, true), x, y, getWidth(), getHeight());
		} else {
			batch.draw(anim.getKeyFrame(stateTime, true), x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, rotation);
		}
	}
}
