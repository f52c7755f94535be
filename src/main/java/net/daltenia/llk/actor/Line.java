/*
 * Draws a link path as axis-aligned segments between consecutive points, each one a stretched
 * strip of a single texture. One sprite is used for horizontal segments and a copy rotated 90
 * degrees for vertical ones. Point x holds the row and point y the column, so the column drives
 * screen x and the row drives screen y. End points off the board are pulled 20 units inward by
 * clearBoth, which reads the model's row and column counts. Coordinates are logged on the first
 * draw only.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import net.daltenia.llk.LLK;
import net.daltenia.llk.api.GameModel;

public class Line extends Actor implements Disposable {
	private ArrayList<Vector2> points;
	private Texture texture;
	private boolean show = true;
	private Sprite spriteV, spriteH;
	private GameModel model;

	public Line(ArrayList<Vector2> points, GameModel model) {
		this.points = points;
		this.model = model;
		texture = LLK.assetManager.get("data/line.png", Texture.class);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		spriteH = new Sprite(texture);
		spriteV = new Sprite(texture);
		spriteV.rotate90(true);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		for (int i = 0; i < points.size() - 1; i++) {
			
			Vector2 beginpt = points.get(i);
			Vector2 endpt = points.get(i + 1);
			
			// Column and row swap axes here: point (2,3) gives from_x = getX() + 60*3 + 27 =
			// getX() + 207 and from_y = getY() + 60*2 + 27 = getY() + 147.
			float from_x = this.getX() + 60 * beginpt.y + 27;
			float from_y = this.getY() + 60 * (beginpt.x) + 27;
			float[] begins = clearBoth(beginpt,from_x,from_y);
			from_x = begins[0];
			from_y = begins[1];

			float to_x = this.getX() + 60 * endpt.y + 27;
			float to_y = this.getY() + 60 * (endpt.x) + 27;
			float[] ends = clearBoth(endpt,to_x,to_y);
			to_x = ends[0];
			to_y = ends[1];
			
			if (show) {
				System.out.println("line:" + this.getX() + "," + this.getY() + "," + from_x + "," + from_y + "," + to_x + "," + to_y);
			}
			
			// Equal y means a horizontal segment; any other pair is drawn as vertical. The length
			// is to minus from, so it carries the sign of the direction.
			if (from_y == to_y) {
				// Shifting down by half the texture height centres the strip on the path.
				spriteH.setBounds(from_x, from_y - texture.getHeight() / 2, to_x - from_x, texture.getHeight());
				spriteH.draw(batch, parentAlpha);
			} else {
				spriteV.setBounds(from_x - texture.getHeight() / 2, from_y, texture.getHeight(), to_y - from_y);
				spriteV.draw(batch, parentAlpha);
			}
		}
		
		// Cleared after the first frame, so the coordinate log prints once per Line.
		show = false;
	}
	
	// Pulls end points lying outside the board (row/col -1 or past the last) back toward it
	private float[] clearBoth(Vector2 pt,float x,float y){
		// A row equal to getRows() is one past the last row, so y moves 20 down; row -1 moves 20
		// up. Columns are handled the same way on x.
		if(pt.x==model.getRows()){
			y-=20;
		}else if(pt.x==-1){
			y+=20;	
		}
		if(pt.y==model.getCols()){
			x-=20;
		}else if(pt.y==-1){
			x+=20;	
		}
		return new float[]{x,y};
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void dispose() {
	};
}
