package net.daltenia.llk.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.daltenia.llk.Gamer;
import net.daltenia.llk.LLK;
import net.daltenia.llk.Probe;
import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.client.Gallery;
import net.daltenia.llk.actor.client.GalleryItem;
import net.daltenia.llk.actor.client.MarqueeText;
import net.daltenia.llk.actor.client.RoomListBottomBar;
import net.daltenia.llk.client.Receiver;
import net.daltenia.llk.screen.MenuScreen;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: the menu's Online button opens the lobby: register, log in, rooms, marquee, pop-up notice. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
	@Test
	public void onlineRegistersLogsInAndShowsRoomsMarqueeAndNotice() {
		Device device = new Device();
		assertTrue(device.until(MenuScreen.class, 30));
		device.tap(584, 145);
		assertTrue(device.until(RoomListScreen.class, 5));
		RoomListScreen lobby = (RoomListScreen) device.screen();
		Gamer gamer = Gamer.getGamer();
		assertTrue(device.until(() -> Probe.get(lobby, "gallery") != null, 10));

		// registered on this first run, the account kept in the preferences, then logged in
		assertFalse(LLK.prefs.getString("userName").isEmpty());
		assertEquals(LLK.prefs.getString("userName"), gamer.getUserName());
		assertEquals(LLK.prefs.getString("password"), gamer.getPassword());
		assertTrue(gamer.isLogin());
		assertEquals(String.valueOf(GameServer.coins(gamer.getId())), RoomListBottomBar.labelCoins.getText().toString());

		// a tile per room (ids 1, 2, 3), then Fruit, Tiger, Lottery
		List<String> tiles = new ArrayList<String>();
		for (GalleryItem item : ((Gallery) Probe.get(lobby, "gallery")).getAllItem()) {
			Image image = Probe.get(item, "titleImage");
			tiles.add(((AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name);
		}
		assertEquals(List.of("room1", "room2", "room3", "room4", "room6", "room5"), tiles);

		// the marquee runs the notices of type 2
		MarqueeText marquee = Probe.get(lobby, "marqueeNotice");
		assertTrue(device.until(() -> !marquee.getMessage().isEmpty(), 5));
		assertTrue(marquee.getMessage(), marquee.getMessage().contains("连连看") || marquee.getMessage().contains("金币"));

		// a notice of another type pops up with its text, '$' as line breaks
		GameServer.pushNotice();
		assertTrue(device.until(() -> device.find("系统公告\n欢迎来到连连看！\n每天登录都可以领取奖励。") != null, 5));
		assertNotNull(Probe.get(lobby, "messageDialog"));

		// a login the server refuses (a wrong password) reaches the screens too
		List<Object> heard = new CopyOnWriteArrayList<Object>();
		Receiver.getReceiver().addObserver((o, arg) -> heard.add(arg));
		gamer.setPassword("wrong");
		GameServer.dropAll();
		assertTrue(device.until(() -> heard.stream().anyMatch(
				a -> a instanceof ServerAction.Login && !((ServerAction.Login) a).getCheckResult()), 10));
	}
}
