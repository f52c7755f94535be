/*
 * Shows a number as digit images from a ten-column strip, optionally preceded by a coin icon, and
 * disposes the textures it loaded. Callers drive it in order: resetCoin, then optionally addIcon,
 * then setCoin, then initData.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

import net.daltenia.llk.graphics.JTexture;

public class CoinActor extends Group implements Disposable {
	private int coins;
	private ArrayList<JTexture> pic = new ArrayList<>();
	private JTexture coin;
	private Table table;
	private int textWidth;
	private int textHeight;
	TextureRegion[][] textRegion;

	public CoinActor(int coins, int multis, int size) {
		
	}
	
	public CoinActor(int textWidth,int textHeight){
		this.textWidth=textWidth;
		this.textHeight=textHeight;
		JTexture jt = new JTexture("tiger/actions/wrc_num_time.png");
		pic.add(jt);
		textRegion = TextureRegion.split(jt, jt.getWidth()/10, jt.getHeight());
		table = new Table();
	}
	
	public void addIcon(){
		if(coin == null){
			coin = new JTexture("tiger/lob_coin_icon.png");
			pic.add(coin);
		}
		table.add(new Image(coin));
	}
	
	public void resetCoin(){
		if(table != null){
			table.reset();
		}
	}
	public void setCoin(int coins){
		this.coins = coins;
	}
	public void initData(){
		char[] c = String.valueOf(coins).toCharArray();
		for(char i:c){
			// Turns each digit character into its strip column. A '-' from a negative count would
			// make Integer.valueOf throw.
			Image img = new Image(textRegion[0][Integer.valueOf(String.valueOf(i))]);
			table.add(img);
		}
		// Width counts every cell, including the icon, as one textWidth. For example, the icon
		// plus 123 at width 20 gives 80.
		table.setBounds(0,0,table.getCells().size*textWidth,textHeight);
		addActor(table);
	}


	@Override
	public void dispose() {
		// pic holds the digit strip and, once addIcon has run, the single icon texture, so each is
		// disposed once.
		for(JTexture j:pic){
			j.dispose();
		}
	}
	
}
