/*
 * Holds the state of a pair-matching card board and applies its rules, reporting each change to
 * Observers. The int grid stores 0 for an empty cell and a card kind above 0 otherwise; Vector2.x
 * is the row and Vector2.y the column. start() must run before clicks or searches, since it builds
 * the grid. clickMatrix pairs two clicked cells of one kind, canDelete searches for a link with at
 * most two turns and leaves its turning points in corner1 and corner2, and delete turns those into
 * a path. Observers get String events, or an ArrayList of path points for a removed or hinted
 * pair.
 */
package net.daltenia.llk.api;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Random;

import net.daltenia.llk.Const;

public class GameModel extends Observable {
	private int data[][];
	/**
	 * Card kinds are drawn from 1..cardCount, so this must be at least the kind count initData
	 * asks for (level+5 for levels 1–17, else 7).
	 */
	private int cardCount = 22;
	private int level = 1;
	private int rows = 7;
	private int cols = 9 ;
	private int total;
	/**
	 * Turning points of the last link found by canDelete: both null for a straight link, only
	 * corner1 for one turn, and a row of -1 or rows, or a column of -1 or cols, when the link runs
	 * outside the board.
	 */
	private Vector2 corner1, corner2;
	private Vector2 selectedCell;
	/**
	 * Cards left on the board: set to four times the kind count in initData, lowered by one per
	 * cell in delete(Vector2), raised by two in addOne; zero ends the game in clickMatrix.
	 */
	private int leaving;
	private int historyRecord;
	private Vector2 frameLocation;
	private Thread demoThread;
	private boolean bPlaying;
	/**
	 * Below zero start() shuffles at random; otherwise LevelSort arranges the cards for this level
	 * and sub-level.
	 */
	private int subLevel = -1;
	public GameModel(int rows, int cols, int cardCount){
		this.rows = rows;
		this.cols = cols;
		this.cardCount  = cardCount;
	}
	public void start() {
		int source[] = initData();
		if (subLevel < 0) {
			randomSort();
		} else {
			data = LevelSort.sort(source, level, subLevel);
		}
		selectedCell = null;
		bPlaying = true;

	}
	public void cancelSelect() {
		selectedCell = null;
	}
	/**
	 * Cell that last changed the selection; a non-matching click on this same cell does nothing.
	 */
	Vector2 lastClicked;
	
	private boolean canDelete(Vector2 p1, Vector2 p2) {

		// A cell cannot pair with itself, so clicking the selected cell again never removes it.
		if (p1.equals(p2))
			return false;
		if (data[(int) p1.x][(int) p1.y] != data[(int) p2.x][(int) p2.y]
				|| data[(int) p1.x][(int) p1.y] == 0
				|| data[(int) p2.x][(int) p2.y] == 0)
			return false;
		// Cleared so delete can tell from which corners are set how many turns the link has.
		corner1 = null;
		corner2 = null;

		// Searches run from fewest turns to most, so the link with the fewest turns is the one
		// stored.
		if (noCorner(p1, p2))
			return true;
		if (oneCorner(p1, p2))
			return true;
		if (twoCorner(p1, p2))
			return true;
		return false;
	}
	
	public void clickMatrix(Vector2 p) {
		// Clicks outside the grid, when no game is running, or on an empty cell are ignored.
		if ((p.x < 0) || (p.y < 0) || (p.x >= rows) || (p.y >= cols)) {
			System.out.println("clickMatrix: p.y=" + p.y + ",p.x=" + p.x);
			return;
		}
		if (!bPlaying) {
			System.out.println("clickMatrix: bPlaying = " + bPlaying);
			return;
		}
		if (isEmpty(p)) {
			System.out.println("clickMatrix: empty p");
			return;
		}

		if (selectedCell == null) {
			System.out.println("clickMatrix: selectedCell = " + selectedCell);
			selectedCell = p;
			lastClicked = p;
		} else {
			// delete must follow canDelete directly, because it reads the corners canDelete just
			// stored and solutionCount below overwrites them.
			if (canDelete(selectedCell, p)) {
				System.out.println("clickMatrix: canDelete = true");
				delete(selectedCell, p, true);
				selectedCell = null;
			} else if (!lastClicked.equals(p)) {
				System.out.println("clickMatrix: selectedCell convert");
				selectedCell = p;
				notifyResizeLastClick();
				lastClicked = p;
			}
		}

		// These checks run after every accepted click. Once the board is cleared solutionCount is
		// 0 as well, so a refresh event follows finished.
		if (leaving == 0) {
			bPlaying = false;
			notifyFinished();
		}
		
		// With no removable pair left the remaining cards are reshuffled in place; the new layout
		// is not checked here.
		if (solutionCount() == 0) {
			refresh();
			notifyRefresh();
			return;
		}
	}

	private void notifyResizeLastClick() {
		setChanged();
		notifyObservers("resizeLast");
	}
	private void notifyRefresh() {
		setChanged();
		notifyObservers("refresh");
	}
	private void notifyNoSolution() {
		setChanged();
		notifyObservers("nosolution");
	}
	private void notifyDemoFinished() {
		setChanged();
		notifyObservers("demofinished");
	}	
	private void notifyFinished() {
		setChanged();
		notifyObservers("finished");
	}

	private void delete(Vector2 p) {
		data[(int) p.x][(int) p.y] = 0;
		leaving--;
	}

	/**
	 * Builds the ordered path p1, corners, p2 from the corners left by canDelete, clears both
	 * cells when bDelete is true, and sends the path; with false it only shows a hint.
	 */
	private void delete(Vector2 p1, Vector2 p2, boolean bDelete) {
		ArrayList<Vector2> path = new ArrayList<Vector2>();
		if (corner1 == null) {
			path.add(p1);
			path.add(p2);
		} else if (corner2 == null) {
			path.add(p1);
			path.add(corner1);
			path.add(p2);
		} else {
			// twoCorner's column-first search stores the corner next to p2 as corner1. Example: p1
			// (0,0), p2 (4,3), corner1 (2,3), corner2 (2,0); p1 shares neither row nor column with
			// (2,3), so they swap, giving (0,0), (2,0), (2,3), (4,3).
			if (!((p1.x == corner1.x) || (p1.y == corner1.y))) {
				Vector2 pt = corner1;
				corner1 = corner2;
				corner2 = pt;
			}
			path.add(p1);
			path.add(corner1);
			path.add(corner2);
			path.add(p2);
		}
		if (bDelete) {
			delete(p1);
			delete(p2);
		}
		notifyEffect(path);
	}

	public int getCols() {
		return cols;
	}

	/**
	 * Collects the cells on p's row reachable in a straight line, scanning left then right until
	 * the edge or an occupied cell; pg counts as empty, so a link can end on it and the scan goes
	 * on past it.
	 */
	private ArrayList<Vector2> getHSpaces(Vector2 p, Vector2 pg) {
		ArrayList<Vector2> ps = new ArrayList<Vector2>();
		int dif = 1;

		while ((p.y - dif >= 0)
				&& ((data[(int) p.x][(int) p.y - dif] == 0) || (pg
						.equals(new Vector2((int) p.x, (int) p.y - dif))))) {
			ps.add(new Vector2((int) p.x, (int) p.y - dif++));
		}
		dif = 1;
		while ((p.y + dif < cols)
				&& ((data[(int) p.x][(int) p.y + dif] == 0) || (pg
						.equals(new Vector2((int) p.x, (int) p.y + dif))))) {
			ps.add(new Vector2((int) p.x, (int) p.y + dif++));
		}
		return ps;
	}

	/**
	 * Returns the live grid, so writes by the caller change the game.
	 */
	public int[][] getMaps() {
		return data;
	}

	public int getRows() {
		return rows;
	}

	public Vector2 getSelectedCell() {
		return selectedCell;
	}

	/**
	 * Same as getHSpaces along p's column, scanning toward row 0 first, then toward the last row.
	 */
	private ArrayList<Vector2> getVSpaces(Vector2 p, Vector2 pg) {
		ArrayList<Vector2> ps = new ArrayList<Vector2>();
		int dif = 1;

		while ((p.x - dif >= 0)
				&& ((data[(int) p.x - dif][(int) p.y] == 0) || (pg
						.equals(new Vector2((int) p.x - dif, (int) p.y))))) {
			ps.add(new Vector2((int) p.x - dif++, (int) p.y));
		}
		dif = 1;
		while ((p.x + dif < rows)
				&& ((data[(int) p.x + dif][(int) p.y] == 0) || (pg
						.equals(new Vector2((int) p.x + dif, (int) p.y))))) {
			ps.add(new Vector2((int) p.x + dif++, (int) p.y));
		}
		return ps;
	}

	/**
	 * Allocates a new grid of the current size and lays each chosen kind four times into the first
	 * cells in row-major order, leaving the rest 0. Example: level 1 on 7x9 picks 6 kinds, 24
	 * cards, filling rows 0–1 and the first 6 cells of row 2.
	 */
	private int[] initData() {
	
		int nums[];
		data = new int[rows][cols];
		switch (level) {
		case 1: 
			nums = numberSelector(1, cardCount, 6);
			break;
		case 2: 
			nums = numberSelector(1, cardCount, 7);
			break;			
		case 3: 
			nums = numberSelector(1, cardCount, 8);
			break;			
		case 4: 
			nums = numberSelector(1, cardCount, 9);
			break;			
		case 5: 
			nums = numberSelector(1, cardCount, 10);
			break;
		case 6: 
			nums = numberSelector(1, cardCount, 11);
			break;			
		case 7: 
			nums = numberSelector(1, cardCount, 12);
			break;			
		case 8: 
			nums = numberSelector(1, cardCount, 13);
			break;			
		case 9: 
			nums = numberSelector(1, cardCount, 14);
			break;
		case 10: 
			nums = numberSelector(1, cardCount, 15);
			break;			
		case 11: 
			nums = numberSelector(1, cardCount, 16);
			break;			
		case 12: 
			nums = numberSelector(1, cardCount, 17);
			break;			
		case 13: 
			nums = numberSelector(1, cardCount, 18);
			break;
		case 14: 
			nums = numberSelector(1, cardCount, 19);
			break;			
		case 15: 
			nums = numberSelector(1, cardCount, 20);
			break;			
		case 16: 
			nums = numberSelector(1, cardCount, 21);
			break;			
		case 17: 
			nums = numberSelector(1, cardCount, 22);
			break;																					
		default:
			nums = numberSelector(1, cardCount, 7);
			break;
		}

		// Cell i goes to row i/cols, column i%cols with kind nums[i/4]; with 9 columns, i = 10
		// lands at (1,1) holding nums[2]. Four times the kind count must fit in rows*cols.
		int ret[] = new int[nums.length * 4];
		for (int i = 0; i < nums.length * 4; i++) {
			ret[i] = data[i / cols][i % cols] = nums[i / 4];
		}

		leaving = total = nums.length * 4;

		return ret;
	}

	private boolean isEmpty(Vector2 p) {

		return data[(int) p.x][(int) p.y] == 0;

	}

	private boolean noCorner(Vector2 p1, Vector2 p2) {

		// A straight link: p2 is among p1's free cells on the same row or column.
		return getHSpaces(p1, p2).contains(p2) || getVSpaces(p1, p2).contains(p2);

	}

	private void notifyEffect(ArrayList<Vector2> path) {
		setChanged();
		notifyObservers(path);
	}

	// Picks count distinct random numbers from the range [min, max].
	private int[] numberSelector(int min, int max, int count) {
		// Removing each pick from the list keeps the picks distinct; a count above max-min+1 makes
		// nextInt get 0 and throw.
		int[] ret = new int[count];
		ArrayList<Integer> v = new ArrayList<Integer>();
		for (int i = min; i <= max; i++) {
			v.add(i);
		}
		for (int i = 0; i < count; i++) {
			ret[i] = v.remove(new Random().nextInt(v.size()));
		}

		return ret;

	}

	/**
	 * One turn: a free cell on p1's row that sees p2 along its column, or one on p1's column that
	 * sees p2 along its row; that cell becomes corner1.
	 */
	private boolean oneCorner(Vector2 p1, Vector2 p2) {
		for (Vector2 ph : getHSpaces(p1, p2)) {
			if (getVSpaces(ph, p2).contains(p2)) {
				corner1 = ph;
				return true;
			}
		}
		for (Vector2 pv : getVSpaces(p1, p2)) {
			if (getHSpaces(pv, p2).contains(p2)) {
				corner1 = pv;
				return true;
			}
		}
		return false;
	}

	/**
	 * Shuffles every cell, empty ones included, so the card kinds and counts stay while the gaps
	 * move too.
	 */
	private void randomSort() {
		ArrayList<Integer> v = new ArrayList<Integer>();
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[0].length; j++) {
				v.add(new Integer(data[i][j]));
			}
		}
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[0].length; j++) {
				data[i][j] = v.remove(new Random().nextInt(v.size()));
			}
		}
		selectedCell = null;
	}

	public void refresh() {
		randomSort();
	}

	/**
	 * Picks a kind with odds in proportion to its remaining cards, clears the first two cells of
	 * that kind in row-major order and returns them. Returns null on an empty board; if only one
	 * cell holds the kind, it alone is cleared and the second slot stays null.
	 */
	public synchronized Vector2[] autoDeleteOne() {
		Vector2 ret[] = null;
		ArrayList<Integer> v = new ArrayList<Integer>();
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[0].length; j++) {
				if (data[i][j] > 0) {
					v.add(data[i][j]);
				}
			}
		}
		if (v.size() > 0) {
			int value = v.get(new Random().nextInt(v.size())).intValue();
			ret = new Vector2[2];
			for (int i = 0; i < data.length; i++) {
				for (int j = 0; j < data[0].length; j++) {
					if (data[i][j] == value) {
						data[i][j] = 0;
						if (ret[0] != null) {
							ret[1] = new Vector2();
							ret[1].x = i;
							ret[1].y = j;
							return ret;
						} else {
							ret[0] = new Vector2();
							ret[0].x = i;
							ret[0].y = j;
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * Puts one random kind from 1..cardCount on two distinct random empty cells and returns them,
	 * or null when fewer than two cells are empty.
	 */
	public synchronized Vector2[] addOne() {

		ArrayList<Vector2> v = new ArrayList<Vector2>();
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[0].length; j++) {
				if (data[i][j] == 0) {
					Vector2 v2 = new Vector2();
					v2.x = i;
					v2.y = j;
					v.add(v2);
				}
			}
		}

		Vector2 ret[] = null;
		if (v.size() >= 2) {
			ret = new Vector2[2];
			Random random = new Random();
			ret[0] = v.remove(random.nextInt(v.size()));
			ret[1] = v.remove(random.nextInt(v.size()));
			int value = random.nextInt(cardCount) + 1;
			data[(int) ret[0].x][(int) ret[0].y] = value;
			data[(int) ret[1].x][(int) ret[1].y] = value;
			leaving += 2;
		}
		return ret;
	}
	/**
	 * Up to Const.LOCK_MAX distinct occupied cells picked at random; fewer when fewer cards
	 * remain.
	 */
	public ArrayList<Vector2> getLockPoint() {
		ArrayList<Vector2> v = new ArrayList<Vector2>();
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[0].length; j++) {
				if (data[i][j] > 0) {
					Vector2 v2 = new Vector2();
					v2.x = i;
					v2.y = j;
					v.add(v2);
				}
			}
		}
		ArrayList<Vector2> ret = new ArrayList<Vector2>();
		Random random = new Random();
		for (int i = 0; i < Const.LOCK_MAX ; i++) {
			if (v.size() > 0) {
				ret.add(v.remove(random.nextInt(v.size())));
			}
		}
		return ret;
	}

	public void setSelectedCell(Vector2 selectedCell) {
		this.selectedCell = selectedCell;
	}

	/**
	 * Two turns: along p1's row to a free cell, down its column to a second free cell that sees p2
	 * on its row; then the same with the column first. Links that leave the board are left to
	 * checkBoth.
	 */
	private boolean twoCorner(Vector2 p1, Vector2 p2) {
		for (Vector2 ph : getHSpaces(p1, p2)) {
			for (Vector2 pv : getVSpaces(ph, p2)) {
				if (getHSpaces(pv, p2).contains(p2)) {
					corner1 = ph;
					corner2 = pv;
					return true;
				}
			}
		}
		for (Vector2 pv : getVSpaces(p1, p2)) {
			for (Vector2 ph : getHSpaces(pv, p2)) {
				if (getVSpaces(ph, p2).contains(p2)) {
					corner1 = ph;
					corner2 = pv;
					return true;
				}
			}
		}
		return checkBoth(p1, p2);
	}

	// Checks for a path leaving the board along the border on both sides.
	private boolean checkBoth(Vector2 p1, Vector2 p2) {
		boolean empty = true;
		// Cells in different rows can meet past the right or left edge when each row is clear from
		// the cell to that edge; the corners then get column cols or -1.
		if (p1.x != p2.x) {
			for (int i = (int) p1.y + 1; i < cols; i++) {
				if (data[(int) p1.x][i] != 0) {
					empty = false;
					break;
				}
			}
			if (empty) {
				for (int i = (int) p2.y + 1; i < cols; i++) {
					if (data[(int) p2.x][i] != 0) {
						empty = false;
						break;
					}
				}
			}
			if (empty) {
				corner1 = new Vector2();
				corner1.x = p1.x;
				corner1.y = cols;
				corner2 = new Vector2();
				corner2.x = p2.x;
				corner2.y = cols;
				return true;
			}

			empty = true;
			for (int i = (int) p1.y - 1; i >= 0; i--) {
				if (data[(int) p1.x][i] != 0) {
					empty = false;
					break;
				}
			}
			if (empty) {
				for (int i = (int) p2.y - 1; i >= 0; i--) {
					if (data[(int) p2.x][i] != 0) {
						empty = false;
						break;
					}
				}
			}
			if (empty) {
				corner1 = new Vector2();
				corner1.x = p1.x;
				corner1.y = -1;
				corner2 = new Vector2();
				corner2.x = p2.x;
				corner2.y = -1;
				return true;
			}

		}
		// Cells in different columns can meet below or above the board in the same way, with
		// corners in row rows or -1.
		if (p1.y != p2.y) {
			empty = true;
			if (p1.x != rows - 1) {
				for (int i = (int) p1.x + 1; i < rows; i++) {
					if (data[i][(int) p1.y] != 0) {
						empty = false;
						break;
					}
				}
			}
			if (empty && p2.x != rows - 1) {
				for (int i = (int) p2.x + 1; i < rows; i++) {
					if (data[i][(int) p2.y] != 0) {
						empty = false;
						break;
					}
				}
			}
			if (empty) {
				corner1 = new Vector2();
				corner1.x = rows;
				corner1.y = p1.y;
				corner2 = new Vector2();
				corner2.x = rows;
				corner2.y = p2.y;
				return true;
			}

			empty = true;
			if (p1.x != 0) {
				for (int i = (int) p1.x - 1; i >= 0; i--) {
					if (data[i][(int) p1.y] != 0) {
						empty = false;
						break;
					}
				}
			}
			if (empty && p2.x != 0) {
				for (int i = (int) p2.x - 1; i >= 0; i--) {
					if (data[i][(int) p2.y] != 0) {
						empty = false;
					}
				}
			}
			if (empty) {
				corner1 = new Vector2();
				corner1.x = -1;
				corner1.y = p1.y;
				corner2 = new Vector2();
				corner2.x = -1;
				corner2.y = p2.y;
				return true;
			}
		}
		return false;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	private void notifyTimer() {
		setChanged();
		notifyObservers("timer");
	}

	public int getLeave() {
		return leaving;
	}

	public int getHistoryRecord() {
		return historyRecord;
	}
	/**
	 * Tries every ordered pair of cells, so each removable pair is counted as both (a,b) and
	 * (b,a), hence the halving. Overwrites corner1 and corner2 as a side effect.
	 */
	public int solutionCount(){
		int n = 0;
		for (int row1 = 0 ; row1 < rows; row1++) {
			for (int col1 = 0 ; col1 < cols; col1++) {
				Vector2 p1 = new Vector2(row1, col1);
				for (int row2 = 0 ; row2 < rows; row2++) {
					for (int col2 = 0 ; col2 < cols; col2++) {
						Vector2 p2 = new Vector2(row2, col2);
						if (canDelete(p1, p2)) {	
							n++;
						}
					}
				}
			}
		}
		return n/2;
	}
	public boolean showTip(){
		return showTip(false);
	}
	/**
	 * Acts on the first removable pair in row-major order: sends its path as a hint, and removes
	 * the pair as well when bDelete is true. With none, sends nosolution, reshuffles and sends
	 * refresh.
	 */
	private boolean showTip(boolean bDelete) {
		for (int row1 = 0 ; row1 < rows; row1++) {
			for (int col1 = 0 ; col1 < cols; col1++) {
				Vector2 p1 = new Vector2(row1, col1);
				for (int row2 = 0 ; row2 < rows; row2++) {
					for (int col2 = 0 ; col2 < cols; col2++) {
						Vector2 p2 = new Vector2(row2, col2);
						if (canDelete(p1, p2)) {
							delete(p1, p2, bDelete);
							return true;
						}
					}
				}
			}
		}
		notifyNoSolution();
		refresh();
		notifyRefresh();
		return false;
	}
	/**
	 * A background thread shows a hint, waits a second, removes that pair, waits again, until no
	 * cards remain; an interrupt ends it without sending demofinished. It changes the model while
	 * the caller's thread may also use it.
	 */
	public void startDemo() {
		demoThread = new Thread(new Runnable() {
			public void run() {
				while (leaving > 0) {
					showTip(false);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
					showTip(true);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}
				}
				bPlaying = false;
				notifyDemoFinished();
			}
		});
		demoThread.start();
	}
	/**
	 * Needs a prior startDemo. Setting leaving to 0 ends the demo loop even when the interrupt
	 * lands outside a sleep; the loop repeats until the thread has ended.
	 */
	public void stopDemo() {
		while (demoThread.isAlive()) {
			demoThread.interrupt();
			leaving = 0;
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}
	public int getLevel() {
		return level;
	}
	public Vector2 getFrameLocation() {
		return this.frameLocation;
	}
	public void setFrameLocation(Vector2 location) {
		this.frameLocation = location;
		
	}
	/**
	 * New sizes take effect at the next start, when initData allocates the grid.
	 */
	public void setRows(int rows) {
		this.rows = rows;
	}
	public void setCols(int cols) {
		this.cols = cols;
	}
	public int getSubLevel() {
		return subLevel;
	}
	public void setSubLevel(int subLevel) {
		this.subLevel = subLevel;
	}

}
