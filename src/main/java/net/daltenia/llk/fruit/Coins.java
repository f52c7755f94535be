/*
 * A scene2d actor that loops a coin animation. Once setAction is called, it drops 130 units on an
 * easing curve and then hides itself. FruitScreen reuses a set of these for its payout effect by
 * repositioning them, calling setAction and making them visible again.
 */
package net.daltenia.llk.fruit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.utils.Disposable;

public class Coins extends Actor implements Disposable{
	private Texture texture;
	private Animation<TextureRegion> animation;
	private float stateTime;
	public Coins(FruitScreen fs){
		TextureRegion tr = fs.getTexture("coin");
		// The coin region is cut into 50x50 cells, and only the first row becomes frames, 0.1 s
		// each.
		TextureRegion[][] frames = tr.split(50, 50);
		animation = new Animation<TextureRegion>(0.1f, frames[0]);
		// A random start in 0..1 s keeps the coins out of phase with each other.
		stateTime = (float) Math.random();
	}
	public void setStateTime(float s){
		this.stateTime = s;
	}
	public void setAction(){
		MoveToAction mta = new MoveToAction();
		mta.setDuration(1.2f);
		mta.setInterpolation(new Interpolation.ExpOut(0.8f, 0.1f));
		// Target is relative to wherever the coin sits when this is called, so the position must
		// be set first.
		mta.setPosition(getX(), getY() - 130);
		addAction(Actions.sequence(mta, Actions.run(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
				
			}
		})));
	}
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Advances by the frame delta on each draw, so the animation only progresses while the
		// actor is being drawn.
		stateTime += Gdx.graphics.getDeltaTime();
		batch.draw(animation.getKeyFrame(stateTime , true), getX(), getY());
	}
	@Override
	public void dispose() {
		texture.dispose();
		
	}

}
