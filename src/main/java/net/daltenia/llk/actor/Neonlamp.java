/*
 * Animates seven coloured light images around a rectangular frame. One path runs along the top and
 * down the left side, and the other runs down the right side and along the bottom; both go from
 * (15,9) to (0,0) in 25 steps. A background thread starts a new walk every 500 ms until dispose
 * sets the flag. Each walk runs on its own thread and posts its position changes to the render
 * thread.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.graphics.JTexture;

public class Neonlamp extends Group implements Disposable {

	private ArrayList<JTexture> lights = new ArrayList<JTexture>();
	private Image down, up;
	/**
	 * Both grid coordinates are multiplied by this, so (15,9) lands at (525,315).
	 */
	private int margin = 35;// 灯间距

	/**
	 * Flags index the images list; image i uses slot_light_i, so flag i selects that colour.
	 */
	private final int FLAG_BLUE = 0;// 蓝灯标志
	private final int FLAG_GREEN = 1;// 绿灯标志
	private final int FLAG_RED = 2;// 红灯标志
	private final int FLAG_YELLOW = 3;// 黄灯标志
	private final int FLAG_PURPLE = 4;// 紫灯标志
	private final int FLAG_PINK = 5;// 粉灯标志
	private final int FLAG_CYAN = 6;// 青灯标志
	/**
	 * Entries are {grid x, grid y, colour flag}. map1 and map2 have 25 entries each and are read
	 * at the same index.
	 */
	private int[][] map1 = { { 15, 9, FLAG_GREEN }, { 14, 9, FLAG_RED },
			{ 13, 9, FLAG_PURPLE }, { 12, 9, FLAG_PINK }, { 11, 9, FLAG_BLUE },
			{ 10, 9, FLAG_GREEN }, { 9, 9, FLAG_RED }, { 8, 9, FLAG_PURPLE },
			{ 7, 9, FLAG_YELLOW }, { 6, 9, FLAG_CYAN }, { 5, 9, FLAG_PINK },
			{ 4, 9, FLAG_BLUE }, { 3, 9, FLAG_GREEN }, { 2, 9, FLAG_RED },
			{ 1, 9, FLAG_PURPLE }, { 0, 9, FLAG_GREEN }, { 0, 8, FLAG_BLUE },
			{ 0, 7, FLAG_GREEN }, { 0, 6, FLAG_RED }, { 0, 5, FLAG_PURPLE },
			{ 0, 4, FLAG_YELLOW }, { 0, 3, FLAG_CYAN }, { 0, 2, FLAG_PINK },
			{ 0, 1, FLAG_BLUE }, { 0, 0, FLAG_GREEN }, };

	private int[][] map2 = { { 15, 9, FLAG_GREEN }, { 15, 8, FLAG_BLUE },
			{ 15, 7, FLAG_GREEN }, { 15, 6, FLAG_RED },
			{ 15, 5, FLAG_PURPLE }, { 15, 4, FLAG_YELLOW }, { 15, 3, FLAG_CYAN },
			{ 15, 2, FLAG_PINK }, { 15, 1, FLAG_BLUE }, { 15, 0, FLAG_GREEN },
			{ 14, 0, FLAG_RED }, { 13, 0, FLAG_PURPLE },
			{ 12, 0, FLAG_PINK }, { 11, 0, FLAG_BLUE }, { 10, 0, FLAG_GREEN },
			{ 9, 0, FLAG_RED }, { 8, 0, FLAG_PURPLE },
			{ 7, 0, FLAG_YELLOW }, { 6, 0, FLAG_CYAN }, { 5, 0, FLAG_PINK },
			{ 4, 0, FLAG_BLUE }, { 3, 0, FLAG_GREEN }, { 2, 0, FLAG_RED },
			{ 1, 0, FLAG_PURPLE }, { 0, 0, FLAG_GREEN }, };

	private ArrayList<Image> images;

	/**
	 * volatile because dispose writes it on one thread and the spawner thread reads it.
	 */
	private volatile boolean disposed;

	public Neonlamp(final int x, final int y) {
		images = new ArrayList<Image>();
		for (int i = 0; i < 7; i++) {
			JTexture jt = new JTexture("tiger/slot_light_" + i + ".png");
			lights.add(jt);
			Image img = new Image(jt);
			this.images.add(img);
			this.addActor(img);
		}
		this.setPosition(x, y);
		// Starts the threads right away; they keep spawning walks until dispose.
		startRun();
	}

	public void timer() {
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				for (int i = 0; i < map1.length; i++) {
					down = images.get(map1[i][2]);
					down.setPosition(map1[i][0] * margin, map1[i][1] * margin);
					up = images.get(map2[i][2]);
					up.setPosition(map2[i][0] * margin, map2[i][1] * margin);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				timer.cancel();
				timer();
			}
		}, 200L);
	}

	private void startRun() {

		new Thread() {
			@Override
			public void run() {
				// A walk lasts 25 * 190 = 4750 ms while a new one starts every 500 ms, so about
				// ten walks overlap, all moving the same seven images.
				while (!disposed) {
					startPosition();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private void startPosition() {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < map1.length; i++) {
					// Final copies of the current entries are taken because i changes before the
					// posted runnable runs.
					final int[] downPos = map1[i];
					final int[] upPos = map2[i];
					// The lights move on the render thread.
					Gdx.app.postRunnable(new Runnable() {
						public void run() {
							Image down = images.get(downPos[2]);
							down.setPosition(downPos[0] * margin, downPos[1] * margin);
							Image up = images.get(upPos[2]);
							up.setPosition(upPos[0] * margin, upPos[1] * margin);
						}
					});
					try {
						Thread.sleep(190);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				this.interrupt();
			}

		}.start();

	}

	@Override
	public void dispose() {
		// The spawner stops; a walk already running ends after its 25 steps.
		disposed = true;
		for (JTexture jt : lights) {
			jt.dispose();
		}
	}

}
