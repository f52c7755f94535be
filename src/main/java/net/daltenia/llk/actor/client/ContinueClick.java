package net.daltenia.llk.actor.client;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.LLK;
import net.daltenia.llk.actor.ProgressBar;

/**
 * 用于提示玩家连接成功个数
 * 
 */
public class ContinueClick extends Group {

	private int maxClick = 0;// 最长连击次数
	private int currentClick = 0;// 当前击中次数
	private Timer timer;
	private ProgressBar progressBar;
	private int totalTime = 4 * 1000;// 4s
	private int passTime = 0;

	public ContinueClick() {
		progressBar = new ProgressBar(LLK.getTexture("data/play/online/lianji2.png"), LLK.getTexture("data/play/online/lianji1.png"));
		addActor(progressBar);
		setWidth(progressBar.getWidth());
	}

	public synchronized void resetBar() {
		setProgress(0);
		currentClick = 0;
	}

	/**
	 * Each click cancels the running countdown and restarts the 4 s window. maxClick counts the
	 * links after the first click, so three quick clicks give 2.
	 */
	public synchronized void addClick() {
		if (timer != null) {
			timer.cancel();
		}

		setProgress(0);
		currentClick++;
		if (currentClick > 1) {
			maxClick = Math.max(currentClick - 1, maxClick);
		}
		System.out.println("[maxclick]" + maxClick);
		passTime = 0;
		startTimer();
	}

	private void startTimer() {
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Ticks every 200 ms. For example, 10 ticks give progress 0.5. On the 21st tick p
				// exceeds 1, the chain resets and the timer stops; the next addClick starts a new
				// one. A tick and a click take turns on this object.
				synchronized (ContinueClick.this) {
					passTime += 200;
					float p = (float) passTime / totalTime;
					if (p > 1) {
						resetBar();
						timer.cancel();
					} else {
						setProgress(p);
					}
				}
			}
		}, 0, 200);
	}

	/**
	 * Timer ticks run off the render thread, so the bar is updated through postRunnable.
	 */
	private void setProgress(final float p) {
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {
				progressBar.setProgress(p);
			}
		});
	}

	public int getMaxClick() {
		return maxClick;
	}

	public void setMaxClick(int maxClick) {
		this.maxClick = maxClick;
	}

}
