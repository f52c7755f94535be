/*
 * Draws the path between two linked cards as a row of looping animated sprites, one per grid cell
 * the path crosses, and removes itself after 800 ms. points holds the grid coordinates of the
 * path's corners, and panel.getCardPosition turns each cell into a stage position. Removal is
 * scheduled on a java.util.Timer thread and posted back to the render thread, where changes to the
 * actor tree are made.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.daltenia.llk.LLK;
import net.daltenia.llk.api.GameModel;

public class CellLink extends Group {

	private PlayPanel panel;
	private ArrayList<Vector2> points;
	private GameModel model;
	private ArrayList<LinkAnim> anims;
	
	public CellLink(PlayPanel panel, GameModel model, ArrayList<Vector2> points) {
		this.panel  = panel;
		this.points = points;
		anims = new ArrayList<LinkAnim>();
		this.model = model;
		
		setTouchable(Touchable.disabled);
		// Each consecutive pair must share x or y; pairs that share neither add nothing. Both ends
		// are included, so a shared corner gets two overlapping sprites. For example, (1,2)->(1,5)
		// covers y=2..5 and then (1,5)->(4,5) covers x=1..4.
		for(int i=0;i<points.size()-1;i++) {
			Vector2 v1 = points.get(i);
			Vector2 v2 = points.get(i+1);
			if(v1.x==v2.x) {
				int space = (int)Math.abs(v1.y-v2.y) ;
				for(int j=0;j<=space;j++) {
					LinkAnim la = new LinkAnim();
					Vector2 v = new Vector2();
					v.x = v1.x;
					// Steps j cells from v1 toward v2, up or down depending on which end is
					// larger.
					v.y = v1.y<v2.y?(int)v1.y+j:(int)v1.y-j;
					Vector2 p = panel.getCardPosition(v);
					la.setPosition(p.x, p.y);
					addActor(la);
				}
			} else if(v1.y == v2.y) {
				int space = (int)Math.abs(v1.x-v2.x);
				for(int j=0;j<=space;j++) {
					LinkAnim la = new LinkAnim();
					Vector2 v = new Vector2();
					v.x = v1.x<v2.x?(int)v1.x+j:(int)v1.x-j;
					v.y = v1.y;
					Vector2 p = panel.getCardPosition(v);
					la.setPosition(p.x, p.y);
					addActor(la);
				}
			}
		}
		removeOnTime();
	}
	
	private void removeOnTime() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						
						remove();
					}
				});
			}
		}, 800);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);
	}

	/**
	 * Animates a single cell. It requires data/cell_link.png to be loaded in LLK.assetManager
	 * already, since get throws for an unloaded asset.
	 */
	class LinkAnim extends Actor {
		private float stateTime;
		private Animation<TextureRegion> anim;
		
		public LinkAnim() {
			Texture t = LLK.assetManager.get("data/cell_link.png", Texture.class);
			t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			// Splits the texture into 3 columns and 2 rows. Only the first five frames are used,
			// played ping-pong at 0.12 s each.
			TextureRegion[][] tr = TextureRegion.split(t, t.getWidth()/3, t.getHeight()/2);
			TextureRegion[] tr2 = new TextureRegion[5];
			for(int i=0;i<5;i++) {
				// Walks the grid row by row: i=3 gives tr[1][0] and i=4 gives tr[1][1].
				tr2[i] = tr[i/3][i%3];
			}
			
			anim = new Animation<TextureRegion>(0.12f, tr2);
			anim.setPlayMode(Animation.PlayMode.LOOP_PINGPONG);
			setSize(55.0f, 55.0f);
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// stateTime advances only while the sprite is drawn, so each sprite's loop starts at
			// its own first frame.
			stateTime += Gdx.graphics.getDeltaTime();
			batch.draw(anim.getKeyFrame(stateTime, true), getX(), getY(), getWidth(), getHeight());
		}
		
	}
}
