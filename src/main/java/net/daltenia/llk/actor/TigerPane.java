/*
 * A slot-machine reel: a scroll pane over a one-column table of the given images. Each step
 * appends the next image in the cycle as a new row and scrolls so that the visible window follows
 * it. A background thread sleeps between steps and posts each step to the render thread, because
 * the table must be changed there. currentIndex counts the steps since the reset, and isScroll
 * reports whether a thread is still stepping. dispose releases the texture of every region.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.Random;

public class TigerPane implements Disposable{
	private ArrayList<Image> images=new ArrayList<Image>();
	private ArrayList<TextureRegion> regions;
	private Table table;
	private ScrollPane scrollPane;
	private ThreadRun scrollRun;
	/**
	 * Index of the image in the table's last row; it wraps from images.size()-1 back to 0.
	 */
	private int lastIndex=0;
	private int currentIndex=0;
	private boolean isScroll=false;
	/**
	 * Cleared by stopScroll to end a scrollTo loop early.
	 */
	public boolean loop;
	public Thread thread;
	public Timer timer;
	
	public TigerPane(ArrayList<TextureRegion> regions) {
		this.regions=regions;
		for(TextureRegion m:regions){
			Image img=new Image(m);
			images.add(img);
		}
		table=new Table();
		scrollPane=new ScrollPane(table);
		scrollPane.setClamp(false);
		// Flick scrolling is off, so the user cannot drag the reel.
		scrollPane.setFlickScroll(false);
		scrollPane.setOverscroll(false, false);
		scrollPane.setForceScroll(false, false);
		scrollRun=new ThreadRun();
		initPane();
	}
	private void initPane(){
		// With fewer than three images the table stays empty.
		if(images.size()>=3){
			table.add(images.get(0));
			table.row();
			table.add(images.get(1));
			table.row();
			table.add(images.get(2));
			lastIndex=2;
		}
	}
	public void reset() {
		// Posted work runs on the render thread in order, so this reset runs before any step the
		// scroll thread posts after it.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				table.reset();
				initPane();
			}
		});
	}
	/**
	 * Same stepping as scrollTo, but the thread is not kept and its loop does not check loop, so
	 * stopScroll cannot end it early.
	 */
	public void scrollToTimer(final int position,final int rounds) {
		timer=new Timer();
		// The steps sleep, so the task runs on its own thread: the engine timer would run it on
		// the render thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int total=0;
				currentIndex = 0;
				reset();
				System.out.println("---------------------reset------------------");
				currentIndex %=images.size();
				int sTimes=0;
				Random random=new Random();
				// currentIndex was just set to 0. With 5 images, position 3 and rounds 2 this gives
				// 3+10 = 13 steps.
				if(position>currentIndex){
					sTimes=position-currentIndex+images.size()*rounds;
				}else if(position<currentIndex){
					sTimes=images.size()-currentIndex+position+images.size()*rounds;
				}else if(position==currentIndex){
					sTimes=images.size()*rounds;
				}
				total=sTimes;
				int rand=random.nextInt(3)+15;
				System.out.println(Thread.currentThread().getName()+": scroll from crruent :"+currentIndex);
				System.out.println(Thread.currentThread().getName()+": scroll to postion :"+position);
				while (sTimes > 0) {
					isScroll=true;
					// Integer division: with total=13, total/3*2=8, so steps 13 down to 9 (five
					// steps) use the slower (rand+2)*10 ms sleep of 170 to 190 ms, and the rest
					// use 150 to 170 ms.
					if(sTimes>total/3*2){
						try {
						  Thread.sleep((rand+2)*10);
						} catch (InterruptedException e) {
						  e.printStackTrace();
						}
					}else{
						try {
						  Thread.sleep(rand*10);
						} catch (InterruptedException e) {
						  e.printStackTrace();
						}
					}
					
					Gdx.app.postRunnable(scrollRun);
					sTimes--;
					// Counts steps since the reset without wrapping, so getCurrentIndex can exceed
					// images.size().
					currentIndex+=1; 
				}
				isScroll=false;
			}
		}).start();
	}
	
	public void scrollTo(final int position,final int rounds) {
		thread = new Thread() {
			@Override
			public void run() {
				int total=0;
				loop=true;
				currentIndex = 0;
				reset();
				System.out.println("---------------------reset------------------");
				currentIndex %=images.size();
				int sTimes=0;
				Random random=new Random();
				if(position>currentIndex){
					sTimes=position-currentIndex+images.size()*rounds;
				}else if(position<currentIndex){
					sTimes=images.size()-currentIndex+position+images.size()*rounds;
				}else if(position==currentIndex){
					sTimes=images.size()*rounds;
				}
				total=sTimes;
				int rand=random.nextInt(3)+15;
				System.out.println(Thread.currentThread().getName()+": scroll from crruent :"+currentIndex);
				System.out.println(Thread.currentThread().getName()+": scroll to postion :"+position);
				// If stopScroll interrupts a sleep, the exception is caught and one more step is
				// posted before this check sees loop false.
				while (sTimes > 0 &&loop) {
					isScroll=true;
					if(sTimes>total/3*2){
						try {
						  Thread.sleep((rand+2)*10);
						} catch (InterruptedException e) {
						  e.printStackTrace();
						}
					}else{
						try {
						  Thread.sleep(rand*10);
						} catch (InterruptedException e) {
						  e.printStackTrace();
						}
					}
					
					Gdx.app.postRunnable(scrollRun);
					sTimes--;
					currentIndex+=1; 
				}
				interrupt();
				isScroll=false;
			}
		};
		thread.start();

	}
	
	/**
	 * Goes false once the last step is posted, even though that step may still be waiting on the
	 * render thread.
	 */
	public boolean isScroll(){
		return isScroll;
	}

	private class ThreadRun implements Runnable{
		@Override
		public void run() {
			table.row();
			// Advances to the next image in the cycle, wrapping after the last one.
			lastIndex=lastIndex+1<images.size()?lastIndex+1:0;
			// An image already in the table leaves its old cell empty, so each image fills one row.
			images.get(lastIndex).remove();
			table.add(images.get(lastIndex));
			// The window shows the first of the last three rows: image currentIndex, as after reset().
			scrollPane.scrollTo(scrollPane.getX(), 2 * images.get(lastIndex).getHeight(), 
					scrollPane.getWidth(), scrollPane.getHeight());
		}
	}
	
	/**
	 * The scroll pane to add to a stage; the scrolling happens inside it.
	 */
	public Actor getActor() {
		return scrollPane;
	}
	public int getCurrentIndex(){
		return currentIndex;
	}
	public void setBounds(float x, float y, float width, float height){
		scrollPane.setBounds(x, y, width, height);
	}
	@Override
	public void dispose() {
		for(TextureRegion m:regions){
			m.getTexture().dispose();
		}
	}
	/**
	 * scrollTo must have been called first, since thread is null until then.
	 */
	public void stopScroll() {
		this.loop=false;
		thread.interrupt();
	}
	
}
