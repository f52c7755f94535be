/*
 * Opens the slot machine by dragging the lobby gallery and tapping a tile, then checks CoinPane's
 * bet steps and limit, a spin's total against GameServer, and where each reel stops. Private
 * fields of the pane and the reels are read through Probe.
 */
package net.daltenia.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.List;

import net.daltenia.llk.action.server.ServerAction;
import net.daltenia.llk.actor.BetCoinLabel;
import net.daltenia.llk.actor.CoinPane;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.TigerPane;
import net.daltenia.llk.graphics.JLabel;
import net.daltenia.llk.screen.Online;
import net.daltenia.llk.screen.TigerScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J28: the slot machine through the lobby's 5th tile and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TigerTest {
	@After
	public void reset() {
		GameServer.lotteryOnLogin = true;
	}

	@Test
	public void betPromptSpinAndTheServersTotal() {
		Device device = Online.lobby();
		device.drag(700, 220, 300, 220);
		device.waitFor(1);
		device.tap(480, 220);
		assertTrue(device.screen() instanceof TigerScreen);
		CoinPane cp = Probe.get(device.screen(), "coinPane");
		BetCoinLabel bet = Probe.get(cp, "betLabel");
		ConfirmDialog dialog = Probe.get(cp, "dialog");
		JLabel coins = Probe.get(cp, "coinLabel");
		int id = Gamer.getGamer().getId();

		// max bets all the coins; one step more opens the recharge prompt
		assertEquals(1000, bet.getCoins());
		device.tap(99, 30);
		// The max button bets every coin the player has, 10000 here.
		assertEquals(10000, bet.getCoins());
		// A step above the maximum opens the recharge ConfirmDialog instead of raising the bet.
		device.tap(547, 30);
		assertTrue(dialog.getParent() != null && dialog.isVisible());
		device.waitFor(0.5f);
		device.tap((Actor) dialog.getCancelButton());
		device.waitFor(0.5f);
		assertFalse(dialog.isVisible());
		device.tap(224, 30);
		device.tap(224, 30);
		// Two taps on the lower button take 10000 down to 8000, so one step is 1000.
		assertEquals(8000, bet.getCoins());

		device.tap(693, 37);
		// The bet leaves the pane at once: 10000 - 8000 = 2000.
		assertEquals("2000", coins.getText());
		int total = -1;
		// Up to 900 frames, checked before each one; total is set only when the reels report
		// stopped and the client's coins match the server's.
		for (int i = 0; i < 30 * 30 && total < 0; i++, device.frame())
			if (cp.getScrollState() && Gamer.getGamer().getGameMoney() == GameServer.coins(id))
				total = GameServer.coins(id);
		assertTrue("the reels stop and the total arrives", total >= 0);
		// a win shows the multiplier sign, a loss its phrase
		assertTrue(((Actor) Probe.get(cp, total > 2000 ? "multi" : "lose")).getParent() == cp);
		device.waitFor(6);
		assertEquals(String.valueOf(total), coins.getText());
		// each reel's window shows the symbol at the server's awardIndex, every symbol at full size
		ServerAction.YaoYaoLe yao = ((TigerScreen) device.screen()).yao;
		for (int r = 0; r < 3; r++) {
			TigerPane reel = Probe.get(cp, "tp" + (r + 1));
			List<Image> images = Probe.get(reel, "images");
			for (Image i : images)
				assertEquals(reel.getActor().getHeight(), i.getHeight(), 0);
			// awardIndex picks the image for reel r; its stage y must match the reel window's
			// within half a pixel.
			Image shown = images.get(yao.getAwardIndex(r));
			assertEquals(reel.getActor().localToStageCoordinates(new Vector2()).y,
					shown.localToStageCoordinates(new Vector2()).y, 0.5f);
		}
	}
}
