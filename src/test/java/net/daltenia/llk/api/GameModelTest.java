package net.daltenia.llk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The link rule: two equal tiles go when a path of at most two turns through empty cells joins them. */
public class GameModelTest {
	private List<?> path;

	/** Level 1's model with its board replaced by the cells given as row, column, value. */
	private GameModel board(int... cells) {
		GameModel m = new GameModel(6, 11, 22);
		m.setLevel(1);
		m.setSubLevel(1);
		m.start();
		for (int[] row : m.getMaps())
			Arrays.fill(row, 0);
		for (int i = 0; i < cells.length; i += 3)
			m.getMaps()[cells[i]][cells[i + 1]] = cells[i + 2];
		m.addObserver((o, arg) -> path = arg instanceof List ? (List<?>) arg : path);
		return m;
	}

	/** Taps (r1, c1) then (r2, c2); the link's points, or null when none was drawn. */
	private List<?> tap(GameModel m, int r1, int c1, int r2, int c2) {
		path = null;
		m.clickMatrix(new Vector2(r1, c1));
		m.clickMatrix(new Vector2(r2, c2));
		return path;
	}

	@Test
	public void straightOneTurnTwoTurnsAndAroundTheEdge() {
		GameModel m = board(2, 2, 1, 2, 6, 1);
		assertEquals(2, tap(m, 2, 2, 2, 6).size());
		assertEquals(0, m.getMaps()[2][2] + m.getMaps()[2][6]);

		assertEquals(List.of(new Vector2(1, 2), new Vector2(1, 7), new Vector2(4, 7)),
				tap(board(1, 2, 1, 4, 7, 1), 1, 2, 4, 7));

		// Both one-turn corners taken: the path turns twice inside the board.
		assertEquals(4, tap(board(2, 2, 1, 4, 5, 1, 2, 5, 7, 4, 2, 8), 2, 2, 4, 5).size());

		// Walled in on the inside, the pair on the left edge links outside the board.
		List<?> p = tap(board(1, 0, 1, 4, 0, 1, 2, 0, 5, 1, 1, 6, 4, 1, 7), 1, 0, 4, 0);
		assertEquals(List.of(new Vector2(1, 0), new Vector2(1, -1), new Vector2(4, -1), new Vector2(4, 0)), p);
	}

	@Test
	public void blockedOrUnequalTilesStay() {
		// A 1 walled in on four sides, a free 1 elsewhere, and a pair of 9s so the board is not stuck.
		GameModel m = board(2, 5, 1, 1, 5, 5, 3, 5, 6, 2, 4, 7, 2, 6, 8, 4, 8, 1, 5, 9, 9, 5, 10, 9);
		assertNull(tap(m, 2, 5, 4, 8));
		assertEquals(new Vector2(4, 8), m.getSelectedCell());
		assertNull(tap(m, 5, 9, 4, 8));
		assertEquals(1, m.getMaps()[2][5]);
		assertEquals(1, m.getMaps()[4][8]);
		assertEquals(9, m.getMaps()[5][9]);
	}
}
