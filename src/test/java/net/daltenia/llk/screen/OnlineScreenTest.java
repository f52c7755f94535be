package net.daltenia.llk.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.Probe;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.MessageDialog;
import net.daltenia.llk.actor.UserSayGroup;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14, J16, J17: the online room through its screens and the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreenTest {
	@After
	public void drop() throws Exception {
		Online.drop();
	}

	@Test
	public void roomGameToResultsThenLeave() throws Exception {
		Device d = Online.lobby();
		Gamer g = Gamer.getGamer();
		int coins = g.getGameMoney();
		// Below room 2's limit the tile opens the recharge prompt, not the room.
		g.setGameMoney(100);
		d.tap(310, 220);
		d.waitFor(1);
		ConfirmDialog low = Probe.get(d.screen(), "confirmDialog");
		assertTrue(low.isVisible() && d.screen() instanceof RoomListScreen);
		d.tap(low.getCancelButton());
		d.waitFor(1);
		g.setGameMoney(coins);

		OnlineScreen s = Online.enter(d, 2);
		assertEquals(g.getId(), s.gameDesk.getPlayerList().get(0).getId());
		d.tap(Probe.<Actor>get(s, "changeDeskBtn"));
		d.waitFor(2);
		OnlineScreen moved = (OnlineScreen) d.screen();
		assertNotEquals(s.gameDesk.getId(), moved.gameDesk.getId());

		GameModel m = Online.start(d, moved);
		assertEquals(2, moved.leftPanel.userList.size());
		Online.play(d, m);
		assertNotNull(d.find("300"));
		assertNotNull(d.find("-300"));
		assertEquals(coins + 300, g.getGameMoney());
		assertEquals(coins + 300, GameServer.coins(g.getId()));

		// The results close after 2 s; the desk is ready for the next game.
		d.waitFor(2.5f);
		d.tap(400, 240);
		d.waitFor(1);
		assertTrue(Probe.<Actor>get(moved, "prepareBtn").isVisible());

		// The stand-in deals the desk's second game one level higher; the board holds its tiles.
		d.tap(Probe.<Actor>get(moved, "prepareBtn"));
		assertTrue(d.until(() -> m.getLeave() == g.getTotalCard(), 5));
		Online.play(d, m);
		d.waitFor(2.5f);
		d.tap(400, 240);
		d.waitFor(1);

		d.back();
		d.waitFor(1); // the confirm grows in before its buttons take taps
		d.tap(Probe.<ConfirmDialog>get(moved, "confirmDialog").getOkButton());
		assertTrue(d.until(RoomListScreen.class, 3));
	}

	@Test
	public void chatFacePhraseAndTypedText() throws Exception {
		Device d = Online.lobby();
		OnlineScreen s = Online.enter(d, 2);
		d.tap(Probe.<Actor>get(s, "lianji"));
		d.waitFor(1);
		d.tap(288, 216);
		d.waitFor(1);
		assertNotNull(Online.find(d.stage().getRoot(), UserSayGroup.class));

		// Faces and phrases share a 5 s pause.
		d.waitFor(5);
		d.tap(Probe.<Actor>get(s, "lianji"));
		d.waitFor(1);
		d.tap(354, 280);
		d.waitFor(1);
		d.tap(398, 228);
		d.waitFor(1);
		assertNotNull(d.find("快点啊，我等到花儿都谢了！"));

		d.tap(Probe.<Actor>get(s, "lianji"));
		d.waitFor(1);
		d.tap(398, 330);
		d.waitFor(0.5f);
		d.type("大家好");
		d.dialog(false);
		d.waitFor(1);
		assertNotNull(d.find("大家好"));
	}

	@Test
	public void tapAPlayerShowsDetails() throws Exception {
		Device d = Online.lobby();
		OnlineScreen s = Online.enter(d, 2);
		Online.start(d, s);
		d.tap(60, 310);
		d.waitFor(1);
		MessageDialog m = Online.find(d.stage().getRoot(), MessageDialog.class);
		assertNotNull(m);
		assertTrue(d.print().contains("昵称：小明"));
	}

	@Test
	public void bloodRoomOwnPropsShowTheUsersBlood() throws Exception {
		Device d = Online.lobby();
		OnlineScreen s = Online.enter(d, 3);
		Online.start(d, s);
		Label own = Probe.get(s.leftPanel.userList.get(Gamer.getGamer().getId()), "labelBlood");
		for (String prop : new String[] { "imgPrevent", "imgLock", "imgAdd" }) {
			d.tap(Probe.<Actor>get(s.getPropPanel(), prop));
			d.waitFor(1);
			assertEquals(prop, "100/100", own.getText().toString());
		}
	}

	@Test
	public void lobbyLeftByBackStopsObservingTheServer() throws Exception {
		Device d = Online.lobby();
		int observers = Receiver.getReceiver().countObservers();
		d.back();
		assertTrue(d.until(MenuScreen.class, 5));
		d.tap(584, 145);
		assertTrue(d.until(RoomListScreen.class, 5));
		d.waitFor(2);
		// One lobby observes again, not the old one beside the new: one AccessRoom, one room.
		assertEquals(observers, Receiver.getReceiver().countObservers());
	}
}
