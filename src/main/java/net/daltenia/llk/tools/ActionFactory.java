/*
 * Builds libGDX scene2d action chains that fade, scale and move an actor, optionally ending with a
 * Runnable. Each method creates new actions and returns the outer sequence for the caller to add
 * to an actor.
 */
package net.daltenia.llk.tools;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/*
 * 效果工厂类
 * 
 * scales : 缩放效果
 * minusAction : 渐显渐隐效果
 * delayTime : 渐显、停留、渐隐效果
 * moveAction : 缩放移动效果
 */
public class ActionFactory {
	private static ActionFactory	factory;

	// 存在线程安全问题
	public static ActionFactory instance() {
		if (factory == null) {
			factory = new ActionFactory();
		}
		return factory;
	}

	/*
	 * 缩小 -> 放大至 max -> 复原 -> run;
	 */
	public Action scales(float maxX, float maxY, final Runnable run) {
		ScaleToAction st2 = Actions.scaleTo(maxX, maxY, 0.8f);
		ScaleToAction st1 = Actions.scaleTo(0.9f, 0.9f, 0.8f);
		ScaleToAction st3 = Actions.scaleTo(1.0f, 1.0f, 0.8f);

		SequenceAction sqa;
		if (run != null) {
			RunnableAction runA = Actions.run(run);
			// Steps run in sequence order, not declaration order: shrink to 0.9, grow to
			// maxX/maxY, then settle at 1.0. Each takes 0.8 s, so run fires after 2.4 s.
			sqa = Actions.sequence(st1, st2, st3, runA);
		} else {
			sqa = Actions.sequence(st1, st2, st3);
		}
		return sqa;
	}

	/*
	 * 渐显 in 后渐隐 out，最后 run
	 */
	public Action minusAction(final Runnable run, float in, float out) {
		AlphaAction ain = Actions.fadeIn(in);
		AlphaAction aout = Actions.fadeOut(out);

		SequenceAction sqa;
		// A null run leaves out the callback step. Total time is in + out, e.g. 0.5 + 1.0 gives
		// 1.5 s.
		if (run != null) {
			RunnableAction runaction = Actions.run(run);
			sqa = Actions.sequence(ain, aout, runaction);
		} else {
			sqa = Actions.sequence(ain, aout);
		}
		return sqa;
	}

	/*
	 * 渐显 inTime 后，停留 delay，然后渐隐 outtime，最后 run
	 */
	public Action delayTime(float delay, float inTime, float outTime,
			final Runnable run) {
		DelayAction delayAction = Actions.delay(delay);
		AlphaAction ain = Actions.fadeIn(inTime);
		AlphaAction aout = Actions.fadeOut(outTime);

		SequenceAction sqa;

		if (run != null) {
			RunnableAction runActions = Actions.run(run);
			// The hold sits between the fades, so inTime 0.3, delay 2 and outTime 0.5 fire run
			// after 2.8 s.
			sqa = Actions.sequence(ain, delayAction, aout, runActions);
		} else {
			sqa = Actions.sequence(ain, delayAction, aout);
		}
		return sqa;
	}

	/*
	 * 同时渐显、缩放、移动；然后同时渐隐、缩放、移动走，最后 run
	 */
	public Action moveAction(float x, float y, final Runnable run) {
		AlphaAction ain = Actions.fadeIn(0.1f);
		AlphaAction aout = Actions.fadeOut(1.5f);
		ScaleToAction stIn1 = Actions.scaleTo(1f, 1f, 0.5f);
		ScaleToAction stIn2 = Actions.scaleTo(3f, 3f, 0.5f);

		ScaleToAction stOt1 = Actions.scaleTo(1f, 1f, 0.5f);
		ScaleToAction stOt2 = Actions.scaleTo(3f, 3f, 0.5f);

		SequenceAction sacIn = Actions.sequence(stIn1, stIn2);
		// Entry grows from 1 to 3 over 1 s. Exit lists stOt2 first, so it goes from 3 back to 1
		// and ends at normal size.
		SequenceAction sacOt = Actions.sequence(stOt2, stOt1);

		// With x 480 and y 800, the actor moves in to (260, 400) and then out to (190, 760).
		MoveToAction moveIn = Actions.moveTo(x / 2f + 20, y / 2f, 0.75f);
		MoveToAction moveOt = Actions.moveTo(x / 2f - 50, y - 40f, 0.75f);

		// A parallel step lasts as long as its longest child, so entry takes 1 s (the scale pair)
		// and exit takes 1.5 s (the fade-out).
		ParallelAction ain2 = Actions.parallel(ain, sacIn, moveIn);
		ParallelAction aout2 = Actions.parallel(aout, sacOt, moveOt);

		RunnableAction runaction = Actions.run(run);

		SequenceAction sqAction = Actions.sequence(ain2, aout2, runaction);
		return sqAction;
	}

}
