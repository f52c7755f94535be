/*
 * Wraps a TextureRegion in an Image, sizes the group to the image, and puts the image origin at
 * its center so rotations pivot around the middle. addAnimation adds a wobble that repeats
 * forever: a 0.1 s pause, then turns to 5, -5, 5 and -5 degrees, each over 1 s, then the pause
 * again.
 */
package net.daltenia.llk.actor.client;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 每个Item的信息
 * 
 * 
 */
public class GalleryItem extends Group {

	private Image titleImage;

	public GalleryItem(TextureRegion title) {
		setImage(title);
	}

	private void setImage(TextureRegion title) {
		titleImage = new Image(title);
		// The casts drop fractions, so a 100.7-wide region gives a 100-wide image.
		int w = (int) titleImage.getWidth();
		titleImage.setBounds(0, 0, w, (int) titleImage.getHeight());
		addActor(titleImage);
		setWidth(titleImage.getWidth());
		setHeight(titleImage.getHeight());

		titleImage.setOrigin(titleImage.getWidth() / 2, titleImage.getHeight() / 2);
	}

	private void addAnimation() {
		int rotate = 5;
		float rotateDuration = 1;
		RotateToAction rotateToAction1 = Actions.rotateTo(rotate, rotateDuration);
		RotateToAction rotateToAction2 = Actions.rotateTo(-rotate, rotateDuration);
		RotateToAction rotateToAction3 = Actions.rotateTo(rotate, rotateDuration);
		RotateToAction rotateToAction4 = Actions.rotateTo(-rotate, rotateDuration);

		DelayAction delayAction = Actions.delay(0.1f);
		SequenceAction sequenceAction = Actions.sequence(delayAction, rotateToAction1, rotateToAction2, rotateToAction3, rotateToAction4, delayAction);
		// A count of -1 makes the repeat endless.
		RepeatAction repeatAction = Actions.repeat(-1, sequenceAction);
		titleImage.addAction(repeatAction);
	}
}
