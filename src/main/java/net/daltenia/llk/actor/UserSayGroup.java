/*
 * Builds short-lived chat bubbles, either an emote image beside a player's panel or a text message
 * on a background sized to fit it, and animates each one until it is gone. Both init methods place
 * the children at the group's local origin and pass a target point to setAction. setAction slides
 * the group in, blinks it, and then clears and removes it after about 6.6 seconds. getAnimRotateTo
 * supplies a separate endless wobble that can be attached to any actor.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.client.UserPanel;
import net.daltenia.llk.screen.OnlineScreen;
import net.daltenia.llk.tools.Tools;

public class UserSayGroup extends Group {
	private Label.LabelStyle style;

	/**
	 * The anchor is the right edge of the panel, 10 px below its vertical middle, and setAction
	 * lowers it another 5 px. The emote is drawn at half its texture size, and the group adds
	 * itself to the screen's stage.
	 */
	public void initViewFace(OnlineScreen parent,UserPanel up,String faceId) {
		float x = up.getX() + up.getWidth();
		float y = up.getY() + up.getHeight()/2-10; // 向下偏 10
		Texture faceT = LLK.getTexture("data/say/game_face"+ faceId +".png");
		Image faceI = new Image(faceT);
		faceI.setBounds(0, 0, faceT.getWidth() / 2, faceT.getHeight() / 2);
		addActor(faceI);
		setAction(x, y-5);
		parent.stage.addActor(this);
	}
	
	/**
	 * Each cycle tilts to 6 degrees, then -6, 6, -6 and back to 0, at 0.1 s per step, then rests 2
	 * s. One pass lasts 2.5 s and repeats until the action is removed.
	 */
	public RepeatAction getAnimRotateTo() {
		int rotate=6;
		float rotateDuration=0.1f;
		RotateToAction rotateToAction1=Actions.rotateTo(rotate, rotateDuration);
		RotateToAction rotateToAction2=Actions.rotateTo(-rotate, rotateDuration);
		RotateToAction rotateToAction3=Actions.rotateTo(rotate, rotateDuration);
		RotateToAction rotateToAction4=Actions.rotateTo(-rotate, rotateDuration);
		RotateToAction rotateToAction5=Actions.rotateTo(0, rotateDuration);
		DelayAction delayAction=Actions.delay(2);
		SequenceAction sequenceAction = Actions.sequence(rotateToAction1,rotateToAction2, rotateToAction3,rotateToAction4,rotateToAction5,delayAction);
		return Actions.repeat(RepeatAction.FOREVER, sequenceAction);
	}


	public void initViewSay(OnlineScreen parent, float x, float y, String text) {
		// The font is requested with this message's own text at size 16, so each bubble builds a
		// style of its own.
		style = new Label.LabelStyle(Tools.getTextData(16, text), Color.BLACK); // 加载文字

		Texture bgT = LLK.assetManager.get("data/say/say.png", Texture.class);
		bgT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image bgI = new Image(bgT);
		bgI.setPosition(0, 0);
		addActor(bgI);
		// 文字前面留空9像素，下面留空1像素
		Label say = new Label(text, style);
		say.setPosition(9, 1);
		addActor(say);
		// Sizing runs after the label is added, so its width and height are already known. A 9 px
		// left inset plus 7 px on the right gives +16, and 1 px below plus 9 px above gives +10.
		// Unlike initViewFace, this method does not add the group to a stage.
		bgI.setWidth(say.getWidth() + 16);
		bgI.setHeight(say.getHeight() + 10);

		setAction(x, y);
	}

	private void setAction(float x, float y) {
		// 设置聊天不可以触及
		setTouchable(Touchable.disabled);
		// 设置背景位置
		setPosition(x - 20, y);

		// The group starts 20 px left of the target and slides in over 0.8 s. It blinks between
		// half and full opacity four times (3.2 s), holds for 2.6 s, then clears its children and
		// detaches itself. Touch is disabled so the bubble never takes input aimed at actors
		// beneath it.
		SequenceAction pa = Actions.sequence(Actions.moveTo(x, y, .8f), Actions.alpha(.5f, 0.4f), Actions.alpha(1f, 0.4f), Actions.alpha(.5f, 0.4f), Actions.alpha(1f, 0.4f),
				Actions.alpha(.5f, 0.4f), Actions.alpha(1f, 0.4f), Actions.alpha(.5f, 0.4f), Actions.alpha(1f, 0.4f), Actions.delay(2.6f), Actions.run(new Runnable() {
					@Override
					public void run() {
						UserSayGroup.this.clear();
						UserSayGroup.this.remove();
					}
				}));

		addAction(pa);
	}

}
