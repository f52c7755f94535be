/*
 * Shows an integer as a row of digit images cut from one strip, split into 33x42 cells whose first
 * row holds 0 to 9. Every change through addCoins, reduceCoins or setCoins rebuilds the row.
 */
package net.daltenia.llk.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.daltenia.llk.graphics.JTexture;

public class BetCoinLabel extends Group {

	private int coins;
	private TextureRegion[][] tr;
	private Table table;
	public BetCoinLabel(int initCoins) {
		this.coins = initCoins;
		JTexture texture = new JTexture("tiger/slot_number_add.png");
		tr = TextureRegion.split(texture, 33, 42);
		table = new Table();
		initData();
	}

	/**
	 * Resets the table and adds one Image per decimal character. For example, 305 gives tr[0][3],
	 * tr[0][0] and tr[0][5] in order. A negative count produces a '-' character, for which getPic
	 * returns null.
	 */
	private void initData() {
		char[]c = String.valueOf(coins).toCharArray();
		table.reset();
		table.setBounds(0, 0, 400, 42);
		for(char d:c){
			Image img = new Image(getPic(d));
			table.add(img);
		}
		addActor(table);
	}

	/**
	 * Maps a digit character to column c-'0' of the strip's first row. Any other character matches
	 * no case and returns null.
	 */
	private TextureRegion getPic(char c) {
		TextureRegion t = null;
		switch (c) {
			case '0' :
				t = tr[0][0];
				break;
			case '1' :
				t = tr[0][1];
				break;
			case '2' :
				t = tr[0][2];
				break;
			case '3' :
				t = tr[0][3];
				break;
	
			case '4' :
				t = tr[0][4];
				break;
	
			case '5' :
				t = tr[0][5];
				break;
	
			case '6' :
				t = tr[0][6];
				break;
	
			case '7' :
				t = tr[0][7];
				break;
	
			case '8' :
				t = tr[0][8];
				break;
	
			case '9' :
				t = tr[0][9];
				break;
		}
		return t;
	}

	public void setCoinsPosition(float x, float y) {
		setPosition(x, y);
	}

	public void addCoins(int add) {
		coins += add;
		initData();
	}

	public void reduceCoins(int amount) {
		coins -= amount;
		initData();
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int i) {
		this.coins = i;
		initData();
	}
}
