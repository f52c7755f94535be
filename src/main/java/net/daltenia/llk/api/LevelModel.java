/*
 * Keeps the table of selectable level and sub-level pairs together with the star counts from the
 * player's pass history, and serves it either a page at a time or one entry at a time. A single
 * instance is made on the first getModel call. Each entry is four numbers: level, sub-level, stars
 * or -1 when there is no record, and its index in the table.
 */
package net.daltenia.llk.api;

import java.util.ArrayList;
import java.util.HashMap;

import net.daltenia.llk.Gamer;

public class LevelModel {
	public static final int showMax = 15;
	private static LevelModel model = null;
	/**
	 * Rows are {level, sub-level}; currentLevel and each entry's fourth field are indices into
	 * this table.
	 */
	private	int [][]level = {{1,1},{1,2},{1,3},
		                {2,1},{2,2},{2,3},
		                {3,1},{3,2},{3,3},
		                {4,1},{4,2},{4,3},
		                {5,1},{5,2},{5,3},
		                {6,1},{6,2},{6,3},
		                {7,1},{7,2},{7,3},
		                {8,1},{8,2},{8,3},
		                {9,1},{9,2},{9,3},
		                {10,1},{10,2},{10,3},
		                {11,1}
	};
	private int currentPage = 0;
	private int currentLevel = 0;
	private final int maxPage = 2;
	private HashMap<String, Integer> levelHistory;
	private int winLevel;
	private LevelModel() {
		// History keys have the form level|sub; an empty history gets 1|1 at 0 stars, so the first
		// entry shows 0 rather than -1.
		levelHistory = Gamer.getGamer().getPassLevel();
		if (levelHistory.size() < 1)
			levelHistory.put("1|1", 0);
		// Example: a history of 3 entries gives winLevel 2.
		winLevel = levelHistory.size() - 1;
	}
	public static LevelModel getModel() {
		if (model == null) {
			model = new LevelModel();
		}
		return model;
	}
	public void nextPage() {
		currentPage++;
	}
	public void prevPage() {
		currentPage--;
	}
	public int getWinLevel() {
		return this.winLevel;
	}
	public void setWinLevel(int winLevel) {
		this.winLevel = winLevel;
	}
	public ArrayList<Integer[]> getPageData() {
		ArrayList<Integer[]> pageData = new ArrayList<Integer[]>();
		// Page p covers table indices p*15 through p*15+14; with maxPage 2 only pages 0 and 1
		// yield entries, later pages an empty list.
		if (currentPage < maxPage) {
			for (int i = currentPage*showMax; i < (currentPage+1)*showMax && i < level.length; i++) {

				Integer []data = new Integer[4];
				data[0] = level[i][0];
				data[1] = level[i][1];
				Integer star = levelHistory.get(data[0] + "|" + data[1]);
				if (star != null)
					data[2] = star;
				else
					data[2] = -1;					
				data[3] = i;
				pageData.add(data);		
			}
		}
		return pageData;
	}
	/**
	 * Stays within the table; at the last index it does nothing.
	 */
	public void nextLevel() {
		if (currentLevel < level.length - 1)
			currentLevel++;
	}
	public void prevLevel() {
		if (currentLevel > 0)
			currentLevel--;
	}
	public int[] getLevelData() {
		int[] data= new int[4];
		data[0] = level[currentLevel][0];
		data[1] = level[currentLevel][1];
		Integer star = levelHistory.get(data[0] + "|" + data[1]);
		if (star != null)
			data[2] = star;
		else
			data[2] = -1;

		data[3] = currentLevel;
		return data;
	}
	public boolean hasNextPage() {
		return currentPage < maxPage - 1;
	}
	public boolean hasPrevPage() {
		return currentPage > 0;
	}
	public boolean hasNextLevel() {
		return currentLevel < level.length - 1;
	}
	public int getCurrentLevel() {
		return currentLevel;
	}
	public void setCurrentLevel(int i) {
		this.currentLevel = i;
		
	}

}
