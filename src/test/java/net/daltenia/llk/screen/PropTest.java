package net.daltenia.llk.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.Probe;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.Card;
import net.daltenia.llk.actor.client.PropPanel;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.stub.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J15: props from the PropPanel in room 2, with GamePropHandler's stock and cooldown checks. */
@RunWith(RobolectricTestRunner.class)
public class PropTest {
	@After
	public void drop() throws Exception {
		Online.drop();
	}

	@Test
	public void propsFromThePanel() throws Exception {
		Device d = Online.lobby();
		Gamer g = Gamer.getGamer();
		OnlineScreen s = Online.enter(d, 2);
		GameModel m = Online.start(d, s);
		PropPanel panel = s.getPropPanel();

		// Bomb: one pair off one's own board; a second tap within its 3 s cooldown sends nothing.
		int tiles = tiles(m);
		d.tap(Probe.<Actor>get(panel, "imgBomb"));
		d.tap(Probe.<Actor>get(panel, "imgBomb"));
		d.waitFor(1);
		assertEquals(2, g.getMatch().getPropBomb());
		assertEquals(tiles - 2, tiles(m));
		d.waitFor(3);
		d.tap(Probe.<Actor>get(panel, "imgBomb"));
		d.waitFor(1);
		assertEquals(1, g.getMatch().getPropBomb());

		// Another player's lock locks tiles of this board for 5 s; the clear prop unlocks them.
		int other = s.leftPanel.getAllPlayer().get(1).getId();
		ServerAction.Prop lock = ServerAction.Prop.newBuilder().setIsOk(true).setPlayerId(other).setType(2).build();
		s.update(Receiver.getReceiver(), lock);
		d.waitFor(1.5f);
		assertTrue(locked(s) > 0);
		d.tap(Probe.<Actor>get(panel, "imgCancel"));
		d.waitFor(1);
		assertEquals(2, g.getMatch().getPropCancel());
		assertEquals(0, locked(s));
		s.update(Receiver.getReceiver(), lock);
		d.waitFor(7);
		assertEquals(0, locked(s));

		// Out of stock: a toast, and nothing is sent (the server would answer with its stock of 3).
		g.setMatch(g.getMatch().toBuilder().setPropFlush(0).build());
		d.tap(Probe.<Actor>get(panel, "imgFlush"));
		d.waitFor(1);
		assertEquals("刷新道具不足!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, g.getMatch().getPropFlush());
		assertFalse(panel.labelP5.isVisible());
	}

	private static int tiles(GameModel m) {
		int n = 0;
		for (int[] row : m.getMaps())
			for (int v : row)
				n += v > 0 ? 1 : 0;
		return n;
	}

	private static int locked(OnlineScreen s) {
		int n = 0;
		for (Actor[] row : Probe.<Actor[][]>get(s.getPlayPanel(), "cards"))
			for (Actor a : row)
				if (a instanceof Card && ((Card) a).isLock())
					n++;
		return n;
	}
}
