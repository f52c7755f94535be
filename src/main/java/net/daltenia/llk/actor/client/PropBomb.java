/*
 * Plays a looping eight-frame bomb animation cut from one horizontal strip, drawn at twice its 55
 * by 55 size.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.daltenia.llk.LLK;

public class PropBomb extends Actor {
	
	private Animation<TextureRegion> anim;
	private int frameWidth, frameHeight;
	private float stateTime;
	
	public PropBomb() {
		Texture texture = LLK.assetManager.get("data/play/online/bomb_anim.png", Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		frameWidth = texture.getWidth()/8;
		frameHeight = texture.getHeight();
		TextureRegion[][] frames = TextureRegion.split(texture, frameWidth, frameHeight);
		// Each frame lasts 0.15 s; ping-pong playback runs forward then back, so one full cycle
		// spans 14 frames, 2.1 s.
		anim = new Animation<TextureRegion>(0.15f, frames[0]);
		anim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
		setSize(55, 55);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Time advances only while the actor is drawn, so the animation pauses whenever it is not.
		stateTime += Gdx.graphics.getDeltaTime();
		float x = getX();
		float y = getY();
		// Scaling happens about the actor's origin, so with the default origin the bomb grows up
		// and to the right of its position.
		float scaleX = 2;
		float scaleY = 2;
		float rotation = getRotation();
		batch.draw(anim.getKeyFrame(stateTime, true), x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, rotation);
	}
}
