package net.daltenia.llk.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import net.daltenia.llk.Probe;
import net.daltenia.llk.actor.CellLink;
import net.daltenia.llk.actor.PlayPanel;
import net.daltenia.llk.actor.ResultDialog;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.stub.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalScreenTest {
	@Test
	public void aLinkedPairGoesTheBoardIsRedrawnWhenStuckAndAWinUnlocksTheNextLevel() throws Exception {
		Device d = Local.boot();
		Local.levels(d);
		GameModel m = Local.open(d, 0);
		// Observers hear in reverse order of joining: this one looks at the stage after the screen's turn.
		int[] linkCells = { 0 };
		m.deleteObserver((LocalScreen) d.screen());
		m.addObserver((o, arg) -> {
			Actor top = d.stage().getRoot().getChildren().peek();
			linkCells[0] = top instanceof CellLink ? ((CellLink) top).getChildren().size : 0;
		});
		m.addObserver((LocalScreen) d.screen());
		Vector2[] p = Local.pair(m);
		Actor a = Local.card(d, p[0]), b = Local.card(d, p[1]);
		Local.tap(d, p[0]);
		Local.tap(d, p[1]);
		assertFalse(a.hasParent() || b.hasParent());
		assertEquals(22, m.getLeave());
		assertTrue(linkCells[0] >= 2);

		// Two 1s that link and, in a corner, 2s and 3s crossed so that neither pair links.
		int[][] map = m.getMaps();
		for (int[] row : map)
			java.util.Arrays.fill(row, 0);
		map[4][1] = map[5][1] = 1;
		map[0][1] = map[1][2] = 2;
		map[0][2] = map[1][1] = 3;
		PlayPanel panel = Probe.get(d.screen(), "playPanel");
		// Refreshed twice in a row: the second fill replaces the first, one tile per cell.
		panel.refresh();
		panel.refresh();
		Local.settle(d);
		Local.tap(d, new Vector2(0, 1));
		Local.tap(d, new Vector2(1, 2));
		assertTrue(map[0][1] == 2 && map[1][2] == 2);
		assertTrue(Local.card(d, new Vector2(0, 1)).hasParent() && Local.card(d, new Vector2(1, 2)).hasParent());
		// Removing the 1s leaves no pair: the board is reshuffled and the panel shows the new one.
		Local.tap(d, new Vector2(4, 1));
		Local.tap(d, new Vector2(5, 1));
		Local.settle(d);
		Actor[][] cards = Probe.get(panel, "cards");
		int shown = 0;
		for (int i = 0; i < 6; i++)
			for (int j = 0; j < 11; j++) {
				assertEquals(m.getMaps()[i][j] > 0, cards[i][j] != null && cards[i][j].hasParent());
				shown += cards[i][j] != null ? 1 : 0;
			}
		assertEquals(4, shown);
		assertEquals(4, panel.getChildren().size);

		// A fresh board, cleared with 3 stars: saved, and the next level opens.
		d.back();
		assertTrue(d.until(LevelScreen.class, 5));
		m = Local.open(d, 0);
		Local.clear(d, m, 5);
		ResultDialog dialog = Probe.get(d.screen(), "dialog");
		assertTrue(dialog.isVisible());
		assertTrue(Probe.<Actor>get(dialog, "btnNext").hasParent());
		assertTrue(Local.pref("passlevel").contains("1|1$3"));
		assertTrue(Local.pref("passlevel").contains("1|2$0"));

		// Next level; 2 stars are saved but open nothing and offer no next level.
		d.tap(Probe.<Actor>get(dialog, "btnNext"));
		Local.settle(d);
		assertEquals(2, m.getSubLevel());
		assertEquals(24, m.getLeave());
		Local.clear(d, m, 25);
		assertTrue(Probe.<Actor>get(dialog, "notNext").hasParent());
		d.tap(Probe.<Actor>get(dialog, "notNext"));
		assertTrue(dialog.isVisible());
		assertEquals(2, m.getSubLevel());
		assertTrue(Local.pref("passlevel").contains("1|2$2"));
		assertFalse(Local.pref("passlevel").contains("1|3"));
		d.tap(Probe.<Actor>get(dialog, "btnMenu"));
		assertTrue(d.until(LevelScreen.class, 5));
		d.waitFor(1.5f);
		assertEquals(3, (int) Local.item(d, 0).levelData[2]);
		assertEquals(2, (int) Local.item(d, 1).levelData[2]);
		assertEquals(-1, (int) Local.item(d, 2).levelData[2]);
	}

	@Test
	public void pauseContinueReplayAndRunningOutOfTime() throws Exception {
		Device d = Local.boot();
		Local.levels(d);
		GameModel m = Local.open(d, 0);
		LocalScreen s = (LocalScreen) d.screen();
		ResultDialog dialog = Probe.get(s, "dialog");
		PlayPanel panel = Probe.get(s, "playPanel");
		Vector2 c = Local.pair(m)[0];
		Local.tap(d, c);
		assertEquals(c, m.getSelectedCell());

		d.tap(Probe.<Actor>get(s, "btnPause"));
		d.waitFor(1);
		assertTrue(dialog.isVisible());
		assertFalse(panel.isVisible());
		assertTrue(Probe.<Actor>get(dialog, "btnContinue").hasParent());
		float used = Probe.get(s, "useTime");
		d.waitFor(1);
		assertEquals(used, (float) Probe.get(s, "useTime"), 0);
		d.tap(Probe.<Actor>get(dialog, "btnContinue"));
		d.waitFor(2);
		assertFalse(dialog.isVisible());
		assertTrue(panel.isVisible());
		assertTrue((float) Probe.get(s, "useTime") > used);

		// Replay: a new deal, the clock from 0, and no selection left over from the last round.
		d.tap(Probe.<Actor>get(s, "btnPause"));
		d.waitFor(1);
		d.tap(Probe.<Actor>get(dialog, "btnReplay"));
		assertNull(m.getSelectedCell());
		assertEquals(24, m.getLeave());
		assertTrue(panel.isVisible());
		Local.settle(d);
		assertTrue((float) Probe.get(s, "useTime") < 5);
		Local.tap(d, c);
		assertEquals(c, m.getSelectedCell());

		// The last 10 s sound the alarm; a pause silences it; at 70 s the round is lost.
		d.tap(Probe.<Actor>get(s, "btnPause"));
		d.waitFor(1);
		Local.set(s, "useTime", 61f);
		d.tap(Probe.<Actor>get(dialog, "btnContinue"));
		Music alarm = null;
		for (int i = 0; i < 150 && (alarm == null || !alarm.isPlaying()); i++, d.frame())
			alarm = Probe.get(MusicController.getController(), "alarmSound");
		assertTrue(alarm.isPlaying());
		d.tap(Probe.<Actor>get(s, "btnPause"));
		d.waitFor(1);
		assertFalse(alarm.isPlaying());
		Local.set(s, "useTime", 69.6f);
		d.tap(Probe.<Actor>get(dialog, "btnContinue"));
		for (int i = 0; i < 300 && !dialog.isVisible(); i++)
			d.frame();
		d.waitFor(1);
		assertTrue(dialog.isVisible());
		assertFalse(alarm.isPlaying());
		assertFalse(Probe.<Actor>get(dialog, "btnContinue").hasParent());
		assertFalse(Probe.<Actor>get(dialog, "btnNext").hasParent());
		assertNull(Probe.<Actor>get(dialog, "imgStar"));
		assertFalse(Local.pref("passlevel").contains("1|1$"));
		d.tap(Probe.<Actor>get(dialog, "btnReplay"));
		d.waitFor(1.5f);
		assertFalse(dialog.isVisible());
		assertTrue((float) Probe.get(s, "useTime") < 5);

		// After the loss, a pause shows the pause title again, and a second loss the over title.
		d.tap(Probe.<Actor>get(s, "btnPause"));
		d.waitFor(1);
		assertTrue(Probe.<Actor>get(dialog, "imgPause").hasParent());
		assertFalse(Probe.<Actor>get(dialog, "imgOver").hasParent());
		Local.set(s, "useTime", 69.6f);
		d.tap(Probe.<Actor>get(dialog, "btnContinue"));
		for (int i = 0; i < 300 && !dialog.isVisible(); i++)
			d.frame();
		assertTrue(Probe.<Actor>get(dialog, "imgOver").hasParent());
		assertFalse(Probe.<Actor>get(dialog, "imgPause").hasParent());
		d.tap(Probe.<Actor>get(dialog, "btnReplay"));
		d.waitFor(1.5f);

		// BACK leaves for the level list and stops the clock.
		d.back();
		assertTrue(d.until(LevelScreen.class, 5));
		used = Probe.get(s, "useTime");
		d.waitFor(1);
		assertEquals(used, (float) Probe.get(s, "useTime"), 0);
		assertNotNull(Local.item(d, 0));
	}
}
