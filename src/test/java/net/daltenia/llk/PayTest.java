/*
 * Buys diamond packs from the offline level screen's pay dialog, switching the billing SDK's
 * static Purchase.paid. While unpaid, the first pack and an EnvBridge.MMPay call each give only
 * the failure toast and leave Settings' diamonds at 0. Once paid, each of the five images adds its
 * pack.
 */
package net.daltenia.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import mm.purchasesdk.Purchase;

import net.daltenia.llk.screen.LevelScreen;
import net.daltenia.llk.screen.MenuScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J5 (and J19's shared path): diamond packs through the billing SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@After
	public void reset() {
		// Both flags are static, so they are set back for the tests that follow.
		Purchase.paid = false;
		UpdateServer.setShowOnline(1);
	}

	@Test
	public void packUnpaidKeepsTheDiamondsAndPaidAddsThePack() {
		// The offline build: the update reply's showOnline 0 keeps the level screen's pay button.
		UpdateServer.setShowOnline(0);
		Device device = new Device();
		assertTrue(device.until(MenuScreen.class, 30));
		device.tap((Actor) Probe.get(device.screen(), "localBtn"));
		assertTrue(device.screen() instanceof LevelScreen);
		device.tap((Actor) Probe.get(device.screen(), "payButton"));
		Object dialog = Probe.get(device.screen(), "payDialog");
		assertNotNull(device.find("钻石:0"));

		device.tap((Actor) Probe.get(dialog, "img1"));
		device.waitFor(0.5f);
		assertEquals("充值没完成！！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Settings.getDiamond());

		// J19's pay codes take the same bridge and SDK path.
		int toasts = ShadowToast.shownToastCount();
		LLK.envBridge.changeScreen(EnvBridge.MMPay, Settings.getPayCode(10));
		device.waitFor(0.5f);
		// Counting toasts proves this call showed one of its own; the same text was already left
		// by the tap above.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("充值没完成！！", ShadowToast.getTextOfLatestToast());

		Purchase.paid = true;
		int total = 0;
		// Sizes of img1 to img5 in order; all five add up to 77, the count the label must show.
		int[] packs = { 2, 5, 10, 20, 40 };
		for (int i = 0; i < packs.length; i++) {
			device.tap((Actor) Probe.get(dialog, "img" + (i + 1)));
			device.waitFor(0.5f);
			total += packs[i];
			assertEquals("充值" + packs[i] + "钻石成功！", ShadowToast.getTextOfLatestToast());
			assertEquals(total, Settings.getDiamond());
		}
		assertNotNull(device.find("钻石:" + total));
	}
}
