package net.daltenia.llk.screen;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Field;
import java.util.Observable;

import net.daltenia.llk.Probe;
import net.daltenia.llk.actor.client.CensusDialog;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.client.Sender;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

/** Test driver for the online room: the lobby, a room tile, prepare, a board played to its results. */
public class Online {
	/** A fresh app at the lobby, logged in; the lottery offer is off. */
	public static Device lobby() {
		GameServer.lotteryOnLogin = false;
		Device d = new Device();
		assertTrue(d.until(MenuScreen.class, 30));
		d.tap(584, 145);
		assertTrue(d.until(RoomListScreen.class, 5));
		d.waitFor(4);
		return d;
	}

	/** After a test: the JVM (and its connection) outlives the app, so its screens stop observing. */
	static void drop() throws Exception {
		for (Class<?> c : new Class<?>[] { Receiver.class, Sender.class }) {
			Field f = c.getDeclaredField(c.getSimpleName().toLowerCase());
			f.setAccessible(true);
			if (f.get(null) != null)
				((Observable) f.get(null)).deleteObservers();
		}
	}

	/** Taps room tile 1..3 and waits for its screen, past the first-visit guide. */
	static OnlineScreen enter(Device d, int room) {
		d.tap(100 + 210 * (room - 1), 220);
		assertTrue(d.until(OnlineScreen.class, 5));
		d.waitFor(1.5f);
		d.tap(400, 100);
		return (OnlineScreen) d.screen();
	}

	/** Prepares and waits for the board the stand-in starts with a bot. */
	static GameModel start(Device d, OnlineScreen s) {
		d.tap(Probe.<Actor>get(s, "prepareBtn"));
		for (int i = 0; i < 90 && s.getPlayPanel() == null; i++)
			d.frame();
		Local.settle(d);
		return s.getGameModel();
	}

	/** Removes pairs by taps until the results dialog is up. */
	static CensusDialog play(Device d, GameModel m) {
		for (int i = 0; i < 60 && !on(d, CensusDialog.dialog); i++) {
			Local.settle(d);
			Vector2[] p = Local.pair(m);
			if (p != null) {
				Local.tap(d, p[0]);
				Local.tap(d, p[1]);
			}
			d.waitFor(0.2f);
		}
		assertTrue(on(d, CensusDialog.dialog));
		return CensusDialog.dialog;
	}

	static boolean on(Device d, Actor a) {
		return a != null && a.getStage() == d.stage();
	}

	/** The first visible actor of that class on the stage, or null. */
	static <T extends Actor> T find(Group g, Class<T> c) {
		for (Actor a : g.getChildren()) {
			if (c.isInstance(a) && a.isVisible())
				return c.cast(a);
			if (a instanceof Group) {
				T t = find((Group) a, c);
				if (t != null)
					return t;
			}
		}
		return null;
	}
}
