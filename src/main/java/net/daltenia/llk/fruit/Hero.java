/*
 * Animates a head and three trailing cells around a 22-cell rectangular loop. A background thread
 * advances a step counter, maps it to screen positions, and draw paints those positions each
 * frame. While idle the runner crawls one cell per 400 ms. After setGameDest and startRun it
 * speeds up, cruises, slows down, blinks the head, and then calls the screen's handleHeroStop on
 * the render thread.
 */
package net.daltenia.llk.fruit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Random;

import net.daltenia.llk.api.MusicController;

public class Hero extends Actor {
	private float marginLeft = 48;
	private float marginBottom = 171;
	
	private TextureRegion texture = null;

	public boolean playing = false;
	private int totalRun = 0;
	/**
	 * Index 0 is the head, and indexes 1 to 3 each trail it by one more cell.
	 */
	private float[][] point = new float[4][];
	private boolean isDrawOther = true;
	private int spriteWidth = 52;
	
	private boolean loop = true;
	private boolean flash = false;
	private boolean nextShow = false;
	private int currentRun = 0;
	private int realDest = 0;
	private	boolean	jump = false;
	private Random random;
	MusicController mc = MusicController.getController();
	
	private FruitScreen fs;
	private volatile Thread runThread;
	private Music goMusic;
	private int	gameDest;
	
	public Hero(FruitScreen fs) {
		
		this.fs = fs;
		texture = fs.getTexture("s");
		random = new Random();
		setIndex(0);
		go();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// While flashing, the head is drawn only on every other frame, because nextShow flips
		// after each call.
		if (!flash || (flash && nextShow)) {
			batch.draw(texture, point[0][0], point[0][1]);	
		}
		nextShow = !nextShow;

		if (isDrawOther) {
			for (int i = 1; i < point.length; i++) {
				batch.draw(texture, point[i][0], point[i][1]);
			}
		}
		super.draw(batch, parentAlpha);
	}
	
	public void setIndex(int index) {
		for (int i = 0; i < point.length; i++) {
			// Negative cells wrap to the end of the loop, so index 1 fills cells 1, 0, 21 and 20.
			int cell = index - i;
			if (cell < 0) {
				cell += 22;
			}
			point[i] = getXY(cell);
		}
	}

	private float[] getXY(int index) {
		float[] ret = new float[2];
		float gapY = 3;
		float gapX= 3;
		
		
		// Cells 0–4 go up the left side, 5–10 right along the top, 11–14 down the right side and
		// 15–21 left along the bottom, in 55-pixel steps. For example, cell 12 lands at x 433, y
		// 336.
		if (index < 5) {
			ret[0] = marginLeft;
			ret[1] = marginBottom + index * (spriteWidth + gapY);
		} else if (index < 11) {
			ret[0] = marginLeft + (index - 4) * (spriteWidth + gapX);
			ret[1] = marginBottom + 4 * (spriteWidth + gapY);
		} else if (index < 15) {
			ret[0] = marginLeft + 7 * (spriteWidth + gapX);
			ret[1] = marginBottom + (4 - (index - 11)) * (spriteWidth + gapY);
		} else {
			ret[0] = marginLeft + (7 - (index - 15)) * (spriteWidth + gapX);
			ret[1] = marginBottom;
		}
		return ret;
	}

	public int	getCurrentIndex(){
		return totalRun % 22;
	}
	public synchronized void setGameDest(int dest) {
		// totalRun is cut to its current cell, so gameDest becomes 110 plus dest, five laps later.
		// With dest 3 from cell 5, the run takes 108 steps and stops on cell 3. A jump stops on
		// cell 2 first and lands on realDest afterwards.
		totalRun = getCurrentIndex();
		jump = random.nextFloat() < 0.2;
		if(jump){
			realDest = dest;
			gameDest = totalRun + 22 - getCurrentIndex() + 88 + 2; //多跑2步，给还原留时间
		}else{
			gameDest = totalRun + 22 - getCurrentIndex() + 88 + dest;
		}
		currentRun = 0;
	}
	
	private void go() {
		runThread = new Thread() {
			@Override
			public void run() {
				// A thread that startRun has replaced ends here, so only one steps the hero.
				while (loop && runThread == this) {
					try {
						// Locked so setGameDest cannot reset totalRun in the middle of these
						// increments.
						synchronized (Hero.this) {
							totalRun ++;
							currentRun ++;
						}
						setIndex(getCurrentIndex());
						if(playing){
							// The stop is detected only by exact equality, so gameDest has to lie
							// ahead of totalRun when playing starts.
							if(gameDest == totalRun){
								// Clearing loop ends this thread once the stop sequence below has
								// finished.
								stopRun();
								isDrawOther = false;
								flash = true;
								if (jump) {
									Thread.sleep(800);
									for (int i = 0; i < 6; i++) {
										mc.playRunSound();
										setIndex(random.nextInt(22));
										Thread.sleep(800);
									}
									totalRun = realDest;
									setIndex(realDest);
									Thread.sleep(800);
								}else {
									Thread.sleep(1500);
								}
								isDrawOther = true;
								flash = false;
								// Handed to the render thread, after the head has blinked and the
								// trail is shown again.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										fs.handleHeroStop();
									}
								});
							}else if(currentRun < 10){ //刚开始跑，速度越来越快
								// Steps 1 to 9 wait from 140 ms down to 60 ms.
								Thread.sleep(150 - currentRun*10);
								mc.playRunSound();
							}else if(gameDest - totalRun <= 10){//到10格的时候开始逐渐减速
								// With 10 cells left the wait is 100 ms, and it grows by 30 ms per
								// cell to 370 ms with one cell left.
								Thread.sleep(100 + (10 - gameDest + totalRun)*30);
								mc.playRunSound();
							}else {
								Thread.sleep(30);
								if(nextShow){//播放声音错开点，听起来节奏要紧凑
									mc.playRunSound();
								}
								nextShow = !nextShow;
							}
						}else{
							Thread.sleep(400);
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		runThread.start();
	}
	
	public void jump(){
		
	}
	public void stopRun() {
		loop = false;
		playing = false;
	}

	/**
	 * Setting runThread to a new thread makes the previous one exit at its next loop check.
	 */
	public void startRun() {
		loop = true;
		playing = true;
		go();
	}
}
