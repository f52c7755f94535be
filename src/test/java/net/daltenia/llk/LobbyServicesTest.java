package net.daltenia.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.daltenia.llk.action.Common;
import net.daltenia.llk.client.Sender;
import net.daltenia.llk.screen.MsgScreen;
import net.daltenia.llk.screen.Online;
import net.daltenia.llk.screen.PlayerInfoScreen;
import net.daltenia.llk.screen.RankScreen;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.screen.ShopScreen;
import net.daltenia.llk.screen.TaskScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J18 shop, J20 tasks, J21 rank, J22 messages, J23 profile: reached from the lobby's buttons. */
@RunWith(RobolectricTestRunner.class)
public class LobbyServicesTest {
	Device device;
	Gamer gamer;

	/** Boots, taps Online and waits for the login and the room gallery. */
	static Device lobby() {
		Device device = Online.lobby();
		for (int i = 0; i < 300 && device.find("1") == null; i++)
			device.frame();
		assertNotNull(device.find("1"));
		return device;
	}

	/** Runs frames until an actor with that name or text shows, for at most 10 s. */
	static Actor await(Device device, String key) {
		for (int i = 0; i < 300 && device.find(key) == null; i++)
			device.frame();
		assertNotNull(key, device.find(key));
		return device.find(key);
	}

	/** A static field of the stand-in game server: LOCK (held, the server answers only after it), rnd, players. */
	static Object server(String name) throws Exception {
		Field f = GameServer.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** The stand-in's record of this player. */
	static Object serverPlayer() throws Exception {
		return ((Map<?, ?>) server("players")).get(Gamer.getGamer().getId());
	}

	/** The file of an image's texture. */
	static String file(Actor image) {
		return ((FileTextureData) ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture()
				.getTextureData()).getFileHandle().path();
	}

	@Test
	public void shopBuysWithCoinsAndSendsDiamondsToBilling() throws Exception {
		device = lobby();
		gamer = Gamer.getGamer();
		int coins = gamer.getGameMoney(), stock = gamer.getMatch().getPropPrevent();
		synchronized (server("LOCK")) { // the goods list comes after a tab is tapped
			device.tap(340, 35);
			assertTrue(device.screen() instanceof ShopScreen);
			device.tap(Probe.<Actor>get(device.screen(), "boxProp"));
		}
		await(device, "0");
		device.waitFor(1); // the shelf pops in
		device.tap(device.find("0")); // prop 1 (阻挡), one for 500 coins
		await(device, "需要花费500个金币\n\n确定购买吗？");
		device.waitFor(1);
		device.tap(480, 145);
		await(device, String.valueOf(coins - 500));
		assertEquals(coins - 500, gamer.getGameMoney());
		assertEquals(stock + 1, gamer.getMatch().getPropPrevent());

		device.waitFor(1); // the dialog closes
		device.tap(350, 440); // the exchange tab: diamond packs (propType 7) go to billing
		await(device, "18");
		device.waitFor(1);
		device.tap(device.find("18"));
		device.waitFor(0.5f);
		assertEquals("充值没完成！！", ShadowToast.getTextOfLatestToast());
		assertEquals(coins - 500, gamer.getGameMoney());
	}

	@Test
	public void taskAwardUpdatesTheRowAndTheCoins() {
		device = lobby();
		gamer = Gamer.getGamer();
		int coins = gamer.getGameMoney();
		device.tap(440, 35);
		assertTrue(device.screen() instanceof TaskScreen);
		await(device, "每日登录");
		device.tap(590, 324); // the first row's claim button (canGet)
		await(device, "领取成功：1000金币");
		assertNotNull(device.find("已领取"));
		assertEquals(coins + 1000, gamer.getGameMoney());
	}

	@Test
	public void rankTabsAreAskedOnceAndARowShowsThePlayer() {
		device = lobby();
		gamer = Gamer.getGamer();
		device.tap(540, 35);
		assertTrue(device.screen() instanceof RankScreen);
		await(device, "第一名");
		Table table = Probe.get(device.screen(), "table"); // medals: gold, silver, copper
		assertEquals("data/rank/silver.png", file(((Group) table.getChildren().get(1)).getChildren().peek()));
		assertEquals("data/rank/copper.png", file(((Group) table.getChildren().get(2)).getChildren().peek()));
		device.tap(120, 270); // diamonds
		device.waitFor(1);
		device.tap(120, 210); // games won
		device.waitFor(1);
		Map<Integer, ?> cached = Probe.get(device.screen(), "allRow");
		assertEquals(3, cached.size());
		Object coins = cached.get(3);
		device.tap(120, 330); // coins again: from the cache
		device.waitFor(1);
		assertSame(coins, cached.get(3));
		device.tap(500, 290); // the first row: the richest player (a bot, 老王)
		assertTrue(((Label) await(device, "昵称：老王  性别: 男\n等级：熟手  金币：20000\n胜利：8  失败：0  胜率：100%\n"
				+ "交友宣言：这个人很懒，什么都没写\n上次登录时间：")).isVisible());
	}

	@Test
	public void messagesAreListed() throws Exception {
		device = lobby();
		gamer = Gamer.getGamer();
		String text = "恭喜您在本周的对战排行榜中名列前茅，系统奖励您5000金币和两张抽奖券，请注意查收。"
				+ "下周的排行榜将于周一零点开始统计，高级场的胜局计双倍积分，连击越多积分越高，欢迎继续挑战！";
		synchronized (server("LOCK")) {
			Probe.<List<Common.MessageItem>>get(serverPlayer(), "inbox").add(Common.MessageItem.newBuilder()
					.setContent(text).setSender("系统").setRecvTime("2026-01-01 08:00").build());
		}
		device.tap(681, 445);
		assertTrue(device.screen() instanceof MsgScreen);
		await(device, "发送者：系统");
		assertNotNull(device.find("欢迎来到连连看！新手礼包：10000金币，每种道具3个。"));
		Label three = (Label) await(device, text.substring(0, 40) + "\n" + text.substring(40, 79) + "\n" + text.substring(79));
		assertTrue(three.getY() >= 0 && three.getTop() <= three.getParent().getHeight()); // three lines inside their row
	}

	@Test
	public void profileEditsAreKeptByTheServer() {
		device = lobby();
		gamer = Gamer.getGamer();
		Sender.getSender().sendEditUserInfo(gamer.getId(), gamer.getNickName(), "", 2); // an empty sign
		device.tap(40, 33);
		assertTrue(device.screen() instanceof PlayerInfoScreen);
		assertTrue(device.until(() -> Probe.get(device.screen(), "penSign") != null, 10)); // the pen still comes
		device.tap(150, 165); // the nickname: Android's input dialog, "确定" is its negative button
		device.waitFor(0.3f);
		device.type("阿九");
		device.dialog(false);
		await(device, "阿九");
		device.tap(Probe.<Actor>get(device.screen(), "penSign")); // the pen beside the sign
		device.waitFor(0.3f);
		device.type("今天也要加油");
		device.dialog(false);
		await(device, "今天也要加油");
		device.tap(603, 260); // man (a quick-registered player is a woman); sent when leaving
		device.tap(60, 450); // back
		assertTrue(device.until(RoomListScreen.class, 2));
		device.tap(40, 33);
		await(device, "今天也要加油");
		assertTrue(((CheckBox) Probe.get(device.screen(), "man")).isChecked());
		assertNotNull(device.find("阿九"));
		assertEquals("阿九", gamer.getNickName());
	}
}
