/*
 * Flies a prop picture from one point to another: showAnima picks the prop's row in a six-row
 * sprite sheet, mirrors it when heading right, tilts it toward the target and moves the group over
 * the given duration. When the move ends, the group removes itself from its parent and runs the
 * optional callback.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import net.daltenia.llk.LLK;

public class PropAnima extends Group {
	
	/**
	 * Loaded once from the asset manager and shared by every instance.
	 */
	private static Texture texture;
	private Image image;
	
	public PropAnima() {
		if (texture == null) {
			texture = LLK.assetManager.get("data/play/prop_anim.png", Texture.class);
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
	}
	
	public void showAnima(int itemType, float duration, final Vector2 from, final Vector2 to, final Runnable run) {
		// Dropping the earlier image lets one instance be reused for another flight.
		if (image != null) {
			image.remove();
		}
		
		// row of the prop in the animation sheet
		int index = 0;
		// Types 1, 2 and 3 map to rows 2, 4 and 3; any other type uses row 0.
		if (itemType == 3) {
			index = 3;
		} else if (itemType == 2) {
			index = 4;
		} else if (itemType == 1) {
			index = 2;
		}
		Sprite sprite = new Sprite(texture);
		// Each call splits the sheet into fresh regions, so the flip below does not carry over to
		// later calls.
		TextureRegion[][] regions = sprite.split(texture.getWidth(), texture.getHeight()/6);
		
		double r = 0;
		if (to.x > from.x) {
			regions[index][0].flip(true, false);
		}
		// The sign of the tilt depends on where the target lies both horizontally and vertically;
		// with equal heights r stays 0.
		if (from.y > to.y) {
			r = Math.atan(Math.abs(from.y-to.y)/Math.abs(to.x-from.x));
			r = Math.toRadians(r);
			if (from.x > to.x) {
				r = Math.toDegrees(180/Math.PI * r);
			} else {
				r = -Math.toDegrees(180/Math.PI * r);
			}
		} else if (from.y < to.y) {
			r = Math.atan(Math.abs(from.y-to.y)/Math.abs(to.x-from.x));
			r = Math.toRadians(r);
			if (from.x > to.x) {
				r = -Math.toDegrees(180/Math.PI * r);
			} else {
				r = Math.toDegrees(180/Math.PI * r);
			}
		}
		System.out.println("r = "+r);
		image = new Image(regions[index][0]);
		
		addActor(image);
		setPosition(from.x, from.y);
		// The near-instant rotation sets the tilt before the move begins.
		RotateToAction rotateTo = Actions.rotateTo((float)r, 0.01f);
		MoveToAction moveTo = Actions.moveTo(to.x, to.y, duration);
		SequenceAction seq = Actions.sequence(rotateTo, moveTo, Actions.run(new Runnable() {
			@Override
			public void run() {
				remove();
				if (run != null) {
					run.run();
				}
			}
		}));
		addAction(seq);
	}
	
}
