/*
 * Drives the fruit machine from the lobby's tile through bets, a spin, a double-up and a collect,
 * checking the screen's private labels against GameServer's coin count after each step. The text
 * helper reads a Label field through Probe. The idleWithWin helper runs frames until a round ends
 * with a win. The @After step puts GameServer's static lotteryOnLogin back, so a change made here
 * cannot carry into the next test.
 */
package net.daltenia.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.fruit.FruitScreen;
import net.daltenia.llk.screen.Online;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J27: the fruit machine through the lobby's 4th tile and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FruitTest {
	@After
	public void reset() {
		GameServer.lotteryOnLogin = true;
	}

	String text(Object screen, String label) {
		return ((Label) Probe.get(screen, label)).getText().toString();
	}

	/**
	 * Checks before each frame, with device.frame() in the loop's update, and allows seconds * 30
	 * frames, so 40 s gives 1200 frames; a round that ends with "0" keeps it looping and ends in
	 * false.
	 */
	boolean idleWithWin(Device device, Object fs, float seconds) {
		for (int i = 0; i < seconds * 30; i++, device.frame())
			if ((Boolean) Probe.get(fs, "play") && !text(fs, "currentLabel").equals("0"))
				return true;
		return false;
	}

	@Test
	public void betsSpinDoubleUpAndCollectKeepTheServersCoins() {
		Device device = Online.lobby();
		device.tap(730, 220);
		assertTrue(device.screen() instanceof FruitScreen);
		Object fs = device.screen();
		device.waitFor(2);
		assertNotNull("rolling notices", device.find("欢迎来到水果王国，押中就赢！"));
		int id = Gamer.getGamer().getId();

		// at most 900 on one fruit; then 100 on each other fruit: every cell of the ring pays
		for (int i = 0; i < 10; i++)
			device.tap(87, 47);
		// Nine taps reach 900 on the first fruit and the tenth is refused with this toast.
		assertEquals("单个下注不能超过900", ShadowToast.getTextOfLatestToast());
		for (int i = 1; i < 8; i++)
			device.tap(87 + 56 * i, 47);
		// Cell 0 is the one at x 87 and cell 7 the one at 87 + 56 * 7 = 479.
		assertEquals("900", ((Label[]) Probe.get(fs, "betLabel"))[0].getText().toString());
		assertEquals("100", ((Label[]) Probe.get(fs, "betLabel"))[7].getText().toString());
		// totalLabel holds the coins left, not the bets: 900 + 7 * 100 = 1600 bet leaves 8400.
		assertEquals("8400", text(fs, "totalLabel"));

		device.tap(647, 254);
		device.waitFor(1);
		device.tap(87, 47); // a bet while the light runs does not stop it
		assertTrue("the light stops and the win shows", idleWithWin(device, fs, 40));
		int win = Integer.parseInt(text(fs, "currentLabel"));
		// The server already counts the win before collect: 8400 left plus the win shown.
		assertEquals(8400 + win, GameServer.coins(id));
		assertNotNull("fruit music", Probe.get(MusicController.getController(), "fruitW"));
		MusicController.getController().playFruitLoseSound();
		assertNotSame("the lose sound is not the win sound", LLK.assetManager.get("fruit/win.mp3", Sound.class),
				Probe.get(MusicController.getController(), "fruitLoseSound"));

		// double-up on big: the number stops, then the label holds 0 or twice the win
		device.tap(586, 197);
		device.waitFor(1);
		// Right after the big tap, play is false while the double-up number runs; the loop below
		// waits up to 450 frames for it to turn true.
		assertTrue(!(Boolean) Probe.get(fs, "play"));
		for (int i = 0; i < 30 * 15 && !(Boolean) Probe.get(fs, "play"); i++)
			device.frame();
		int doubled = Integer.parseInt(text(fs, "currentLabel"));
		// A win of 200, for example, must become 0 or 400.
		assertTrue(doubled == 0 || doubled == 2 * win);
		assertEquals(8400 + doubled, GameServer.coins(id));

		// collect: the win joins the coins
		device.tap(740, 315);
		assertEquals("0", text(fs, "currentLabel"));
		assertEquals(String.valueOf(8400 + doubled), text(fs, "totalLabel"));
		assertEquals(GameServer.coins(id), Gamer.getGamer().getGameMoney());
	}
}
