/*
 * Has the stub GameServer push three messages to a logged-in lobby and checks what each one does.
 * A recharge raises the coins in Gamer and on the bottom bar and shows a toast. A type-2 chat
 * lands in Notice's marquee list. A kick from inside a room returns to the lobby shown before.
 */
package net.daltenia.llk.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.Probe;
import net.daltenia.llk.actor.client.RoomListBottomBar;
import net.daltenia.llk.api.online.Notice;
import net.daltenia.llk.screen.Online;
import net.daltenia.llk.screen.OnlineScreen;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J32: the server's pushes: Recharge, Chat of type 2 (marquee) and ExitRoom. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Test
	public void rechargeMarqueeAndExitRoomPushes() {
		Device device = Online.lobby();
		RoomListScreen lobby = (RoomListScreen) device.screen();
		assertTrue(device.until(() -> Probe.get(lobby, "gallery") != null, 10));
		int id = Gamer.getGamer().getId();

		GameServer.recharge(id, 5000);
		// Pushes arrive off the render thread, so each effect is polled with until rather than
		// asserted at once.
		assertTrue(device.until(() -> "充值成功，获得5000金币".equals(ShadowToast.getTextOfLatestToast()), 5));
		assertEquals(GameServer.coins(id), Gamer.getGamer().getGameMoney());
		assertTrue(device.until(() -> RoomListBottomBar.labelCoins.getText().toString().equals("" + GameServer.coins(id)), 5));

		GameServer.pushMarquee("今晚八点双倍金币");
		// The list is fetched once and then polled, which relies on Notice keeping the same list
		// object.
		List<Notice.NoticeItem> items = Probe.get(Notice.getNotice(), "marqueeMessage");
		assertTrue(device.until(() -> items.stream().anyMatch(i -> i.content.equals("今晚八点双倍金币")), 5));

		// The tap at (100, 220) enters a room, and the kick is sent only once OnlineScreen is up.
		device.tap(100, 220);
		assertTrue(device.until(OnlineScreen.class, 10));
		GameServer.kick(id);
		assertTrue(device.until(RoomListScreen.class, 10));
		// The screen must be the earlier lobby object, not a newly built one.
		assertEquals(lobby, device.screen());
	}
}
