/*
 * Counts down once a second from remaining to 0 on a java.util.Timer, posting each text change to
 * the render thread and hiding itself after showing 0.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownActor extends Label {

	private Timer timer;
	public int remaining=6;
	
	public void setTime(int time)
	{
		remaining=time;
	}
	
	public void setVisible(boolean visible)
	{
		// While a countdown runs, every setVisible call, false included, is ignored.
		if(timer==null)
		{
			if(visible)
			{
				timer=new Timer();
				timer.schedule(new TimerTask() {
					public void run() 		
					{
						// Copied before the decrement because the posted runnable runs later;
						// remaining ends at -1, so setTime is needed before the next countdown.
						final int shown=remaining;
						Gdx.app.postRunnable(new Runnable() { public void run() { setText(""+shown); } });
						remaining--;
						if(remaining<=-1)
						{
							timer.cancel();
							timer.purge();
							timer=null;
							Gdx.app.postRunnable(new Runnable() { public void run() { setVisible(false); } });
						}
					}
				}, 0, 1000);
			}
			super.setVisible(visible);
		}
	}
	
	public CountDownActor(CharSequence text, LabelStyle style) {
		super(text, style);
	}

}
