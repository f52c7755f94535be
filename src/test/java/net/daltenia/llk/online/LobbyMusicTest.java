/*
 * Goes from the menu to the lobby and back to check that the lobby's music button stops and
 * restarts the background music. It also checks that the choice is stored under openmusic and that
 * a re-entered lobby shows the button for the stored state. Music state is read through Probe from
 * MusicController's bgMusic field, which is null while music is off.
 */
package net.daltenia.llk.online;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import net.daltenia.llk.LLK;
import net.daltenia.llk.Probe;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.screen.MenuScreen;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J12: the lobby's music toggle stops and starts the music and keeps the choice; J13 without the
 * server's exit dialog: BACK returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LobbyMusicTest {
	@Test
	public void musicToggleStopsStartsAndKeepsTheChoice() {
		// Keeps the login from bringing up a lottery dialog over the lobby's buttons.
		GameServer.lotteryOnLogin = false;
		Device device = new Device();
		assertTrue(device.until(MenuScreen.class, 30));
		MusicController music = MusicController.getController();
		assertTrue(((Music) Probe.get(music, "bgMusic")).isPlaying());
		// (584, 145) is the menu's online button and (751, 445) the lobby's music toggle, both in
		// stage coordinates.
		device.tap(584, 145);
		assertTrue(device.until(RoomListScreen.class, 5));
		RoomListScreen lobby = (RoomListScreen) device.screen();
		assertTrue(device.until(() -> Probe.get(lobby, "gallery") != null, 10));

		device.tap(751, 445);
		assertNull(Probe.get(music, "bgMusic"));
		// With true as the fallback, this passes only if false was actually written.
		assertFalse(LLK.prefs.getBoolean("openmusic", true));

		device.back();
		assertTrue(device.until(MenuScreen.class, 5));
		device.tap(584, 145);
		assertTrue(device.until(RoomListScreen.class, 5));
		// Open visible and Close hidden is how the new lobby shows the stored off choice.
		assertTrue(((Button) Probe.get(device.screen(), "btnMusicOpen")).isVisible());
		assertFalse(((Button) Probe.get(device.screen(), "btnMusicClose")).isVisible());
		assertNull(Probe.get(music, "bgMusic"));

		device.tap(751, 445);
		assertTrue(((Music) Probe.get(music, "bgMusic")).isPlaying());
		// With false as the fallback, this passes only if true was written back.
		assertTrue(LLK.prefs.getBoolean("openmusic", false));
	}
}
