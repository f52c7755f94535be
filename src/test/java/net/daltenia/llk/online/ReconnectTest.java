package net.daltenia.llk.online;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.Probe;
import net.daltenia.llk.client.GameClient;
import net.daltenia.llk.screen.Online;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.jboss.netty.channel.Channel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server drops the connection: the client connects and logs in again, keeping the lobby; while
 * the server is down, it keeps trying.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {
	@Test
	public void droppedConnectionLogsInAgain() {
		Device device = Online.lobby();
		RoomListScreen lobby = (RoomListScreen) device.screen();
		assertTrue(device.until(() -> Probe.get(lobby, "gallery") != null, 10));
		Object gallery = Probe.get(lobby, "gallery");
		Channel first = GameClient.getGameClient().getChannel();
		Gamer gamer = Gamer.getGamer();

		GameServer.dropAll();
		assertTrue(device.until(() -> !gamer.isLogin(), 5));
		assertTrue(device.until(gamer::isLogin, 10));
		assertNotSame(first, GameClient.getGameClient().getChannel());
		assertTrue(GameClient.getGameClient().getChannel().isConnected());
		device.waitFor(1);
		assertSame(gallery, Probe.get(lobby, "gallery"));
		assertSame(lobby, device.screen());

		// The server is down for a while: the refused connects keep retrying until it is back.
		GameServer.stop();
		assertTrue(device.until(() -> !gamer.isLogin(), 5));
		device.waitFor(3);
		GameServer.start();
		assertTrue(device.until(gamer::isLogin, 10));
	}
}
