/*
 * Checks BACK in the lobby when the stub GameServer sends the exit dialog at login. Each BACK
 * flips the dialog's visibility while the lobby stays the current screen. The dialog's see-you
 * button leaves for the menu.
 */
package net.daltenia.llk.online;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import net.daltenia.llk.Probe;
import net.daltenia.llk.screen.MenuScreen;
import net.daltenia.llk.screen.Online;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13 with Login.openExitDlg: BACK toggles the exit dialog; "see you" returns to the menu. */
@RunWith(RobolectricTestRunner.class)
public class LobbyExitTest {
	@Test
	public void backTogglesTheExitDialogAndSeeYouGoesToTheMenu() {
		// Set before Online.lobby() logs in, because the flag is applied at login.
		GameServer.exitDialogOnLogin = true;
		Device device = Online.lobby();
		RoomListScreen lobby = (RoomListScreen) device.screen();
		assertTrue(device.until(() -> Probe.get(lobby, "gallery") != null, 10));

		device.back();
		Group dialog = Probe.get(lobby, "exitDialog");
		assertSame(device.stage(), dialog.getStage());
		assertTrue(dialog.isVisible());
		device.back();
		assertFalse(dialog.isVisible());
		// Hiding the dialog must not leave the lobby, unlike BACK without the dialog in
		// LobbyMusicTest.
		assertSame(lobby, device.screen());
		device.back();
		assertTrue(dialog.isVisible());

		// The wait lets the shown dialog settle before its button is tapped.
		device.waitFor(0.5f);
		device.tap((Button) Probe.get(lobby, "btnExitSeeYou"));
		assertTrue(device.until(MenuScreen.class, 5));
	}
}
