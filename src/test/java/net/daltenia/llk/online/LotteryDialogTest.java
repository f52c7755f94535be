package net.daltenia.llk.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.Probe;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.LotteryDialog;
import net.daltenia.llk.actor.client.RoomListBottomBar;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.screen.MenuScreen;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: the daily lottery dialog at login spins to the server's bingoIndex and pays the win. */
@RunWith(RobolectricTestRunner.class)
public class LotteryDialogTest {
	@Test
	public void spinStopsAtBingoIndexShowsTheWinAndUpdatesCoins() {
		Device device = new Device();
		assertTrue(device.until(MenuScreen.class, 30));
		device.tap(584, 145);
		assertTrue(device.until(RoomListScreen.class, 5));
		assertTrue(device.until(() -> device.find("您有 1 抽奖机会") != null, 10));
		LotteryDialog dialog = (LotteryDialog) device.find("您有 1 抽奖机会").getParent();
		ServerAction.Lottery[] reply = new ServerAction.Lottery[1];
		Receiver.getReceiver().addObserver((o, arg) -> {
			if (arg instanceof ServerAction.Lottery)
				reply[0] = (ServerAction.Lottery) arg;
		});

		// A refused spin gives the chance back and frees the wheel.
		int id = Gamer.getGamer().getId();
		GameServer.setLottery(id, 0, 0);
		device.tap(398, 288);
		assertTrue(device.until(() -> reply[0] != null, 10));
		assertTrue(device.until(() -> device.find("您有 1 次抽奖机会") != null, 5));
		assertFalse((Boolean) Probe.get(dialog, "isPlay"));
		GameServer.setLottery(id, 1, 10000);
		reply[0] = null;

		device.tap(398, 288);
		assertTrue(device.until(() -> reply[0] != null && device.find("X" + reply[0].getWinCount()) != null, 15));
		// stop angles of the five segments, for bingoIndex 2-3, 4-5, 6-7, 8-9, 10-11
		int[] stop = { 666, 594, 522, 450, 378 };
		Group wheel = Probe.get(dialog, "wheelGroup");
		assertEquals(-stop[reply[0].getBingoIndex() / 2 - 1], wheel.getRotation(), 0.01f);
		assertEquals(String.valueOf(GameServer.coins(id)), RoomListBottomBar.labelCoins.getText().toString());
		assertEquals(GameServer.coins(id), Gamer.getGamer().getGameMoney());
		assertNotNull(device.find("您有 0 次抽奖机会"));

		// with no chance left, a tap on the wheel closes the dialog (and asks for a payment)
		assertTrue(device.until(() -> !(Boolean) Probe.get(dialog, "isPlay"), 10));
		int observers = Receiver.getReceiver().countObservers();
		device.tap(398, 288);
		assertNull(dialog.getStage());
		// and no longer hears the server
		assertEquals(observers - 1, Receiver.getReceiver().countObservers());
	}
}
