/*
 * Boots the app and checks that the welcome screen gives way to the menu within 30 seconds.
 */
package net.daltenia.llk;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import net.daltenia.llk.screen.MenuScreen;
import net.daltenia.llk.screen.WelcomeScreen;
import net.daltenia.llk.stub.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void welcomeHandsOverToTheMenuWithItsLocalButton() {
		Device device = new Device();
		assertTrue(device.screen() instanceof WelcomeScreen);
		assertTrue(device.until(MenuScreen.class, 30));
		Button local = Probe.get(device.screen(), "localBtn");
		// The button must sit on the stage the device draws and taps, and be visible there.
		assertSame(device.stage(), local.getStage());
		assertTrue(local.isVisible());
	}
}
