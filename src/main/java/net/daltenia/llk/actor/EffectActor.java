package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.daltenia.llk.LLK;

/**
 * 连连看消除时的动态效果
 */
public class EffectActor extends Actor {
	/**
	 * The sheet is one row of 8 equal frames, each a sheet width divided by 8 wide.
	 */
	private int size = 8;
	private Animation<TextureRegion> animation;
	SpriteBatch batch;
	float stateTime;
	TextureRegion currentFrame;

	public EffectActor() {
		// Load the sprite sheet as a Texture
		Texture bombSheet = LLK
				.getTexture("data/play/online/bomb_anim.png");

		// Use the split utility method to create a 2D array of TextureRegions.
		// This is
		// possible because this sprite sheet contains frames of equal size and
		// they are
		// all aligned.
		TextureRegion[][] tmp = TextureRegion.split(bombSheet,
				bombSheet.getWidth() / size, bombSheet.getHeight());

		// Place the regions into a 1D array in the correct order, starting from
		// the top
		// left, going across first. The Animation constructor requires a 1D
		// array.
		TextureRegion[] bombFrames = new TextureRegion[size];
		int index = 0;
		for (int i = 0; i < size; i++) {
			Sprite sp = new Sprite(tmp[0][i]);
			sp.setSize(97, 105);
			sp.setOrigin(sp.getWidth() / 2, sp.getHeight() / 2);
			sp.setRotation(180);
			bombFrames[index++] = sp;
		}

		// Initialize the Animation with the frame interval and array of frames
		animation = new Animation<TextureRegion>(0.1f, bombFrames);
		// At 0.1 s per frame, the 8 frames make a 0.8 s cycle.
		animation.setPlayMode(Animation.PlayMode.LOOP);

		// Instantiate a SpriteBatch for drawing and reset the elapsed animation
		// time to 0
		batch = new SpriteBatch();
		stateTime = 0f;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Time advances only while draw is called, so the animation pauses when the actor isn't
		// drawn.
		stateTime += Gdx.graphics.getDeltaTime();
		currentFrame = animation.getKeyFrame(stateTime, true);
		// Drawn at the actor's own bounds, turned by the frame's rotation about the actor's origin;
		// with the default 0x0 size, nothing shows until a size is set.
		batch.draw(currentFrame, getX(), getY(), getOriginX(), getOriginY(), getWidth(),
				getHeight(), 1, 1, ((Sprite) currentFrame).getRotation());
	}

	@Override
	public boolean remove() {
		// The effect ends when it leaves its parent: its own batch is released then.
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
		return super.remove();
	}

}
