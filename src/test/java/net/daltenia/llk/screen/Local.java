package net.daltenia.llk.screen;

import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.Probe;
import net.daltenia.llk.actor.PlayPanel;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.api.LevelModel;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.stub.Device;

import org.robolectric.RuntimeEnvironment;

/** Test driver for the local game: a fresh install, level tiles, board cells, pairs by the game's own rule. */
public class Local {
	/** A freshly installed game with the given preferences (key, value, ...), at the menu. */
	public static Device boot(Object... prefs) throws Exception {
		// The JVM outlives each test's app: drop the singletons a new process would not have.
		for (Class<?> c : new Class<?>[] { Gamer.class, LevelModel.class, MusicController.class, LevelScreen.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive())
					set(null, f, null);
		SharedPreferences.Editor e = RuntimeEnvironment.getApplication().getSharedPreferences("sh-llk", 0).edit();
		for (int i = 0; i < prefs.length; i += 2)
			if (prefs[i + 1] instanceof String)
				e.putString((String) prefs[i], (String) prefs[i + 1]);
			else if (prefs[i + 1] instanceof Integer)
				e.putInt((String) prefs[i], (Integer) prefs[i + 1]);
			else
				e.putBoolean((String) prefs[i], (Boolean) prefs[i + 1]);
		e.commit();
		Device d = new Device();
		assertTrue(d.until(MenuScreen.class, 30));
		return d;
	}

	static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("sh-llk", 0).getAll().get(key) + "";
	}

	/** The menu's Local button, then the level list. */
	static void levels(Device d) {
		d.tap(Probe.<Button>get(d.screen(), "localBtn"));
		assertTrue(d.until(LevelScreen.class, 5));
		d.waitFor(1.5f);
	}

	static LevelScreen.LevelItem item(Device d, int index) {
		for (LevelScreen.LevelItem i : Probe.<ArrayList<LevelScreen.LevelItem>>get(d.screen(), "items"))
			if (i.levelData[3] == index)
				return i;
		return null;
	}

	/** Taps the level tile with that index and waits for its board. */
	static GameModel open(Device d, int index) {
		d.tap(item(d, index));
		assertTrue(d.until(LocalScreen.class, 5));
		settle(d);
		return Probe.get(d.screen(), "gameModel");
	}

	/** Runs frames until the panel has placed every tile (it ignores taps until then). */
	public static void settle(Device d) {
		PlayPanel p = Probe.get(d.screen(), "playPanel");
		for (int i = 0; i < 300 && Probe.<Thread>get(p, "initThread").isAlive(); i++)
			d.frame();
		d.frame();
	}

	static Actor card(Device d, Vector2 c) {
		return Probe.<Actor[][]>get(Probe.get(d.screen(), "playPanel"), "cards")[(int) c.x][(int) c.y];
	}

	/** Taps the board cell (row, column) where the panel draws it. */
	public static void tap(Device d, Vector2 c) {
		PlayPanel p = Probe.get(d.screen(), "playPanel");
		d.tap(p.getX() + c.y * 60 + 27.5f, p.getY() + c.x * 60 + 27.5f);
	}

	/** A pair the game's own rule would link on this board, or null. */
	public static Vector2[] pair(GameModel live) {
		final Vector2[] found = new Vector2[2];
		GameModel copy = copy(live);
		copy.addObserver((o, arg) -> {
			if (arg instanceof ArrayList<?>) {
				ArrayList<?> path = (ArrayList<?>) arg;
				found[0] = (Vector2) path.get(0);
				found[1] = (Vector2) path.get(path.size() - 1);
			}
		});
		return copy.showTip() ? found : null;
	}

	private static GameModel copy(GameModel live) {
		GameModel copy = new GameModel(live.getRows(), live.getCols(), 22);
		copy.setLevel(1);
		copy.setSubLevel(1);
		copy.start();
		for (int i = 0; i < live.getRows(); i++)
			System.arraycopy(live.getMaps()[i], 0, copy.getMaps()[i], 0, live.getCols());
		return copy;
	}

	/** Clears the board pair by pair; before the last pair the clock is stopped at usedSeconds. */
	static void clear(Device d, GameModel m, float usedSeconds) throws Exception {
		for (int i = 0; i < 100 && m.getLeave() > 0; i++) {
			settle(d);
			Vector2[] p = pair(m);
			if (p == null)
				continue;
			if (m.getLeave() == 2) {
				Probe.<java.util.Timer>get(d.screen(), "gameTimer").cancel();
				d.frame();
				set(d.screen(), "useTime", usedSeconds);
			}
			tap(d, p[0]);
			tap(d, p[1]);
		}
		d.waitFor(1.5f);
	}

	static void set(Object o, String name, Object v) throws Exception {
		set(o, o.getClass().getDeclaredField(name), v);
	}

	private static void set(Object o, Field f, Object v) throws Exception {
		f.setAccessible(true);
		f.set(o, v);
	}
}
