package net.daltenia.llk;

import static net.daltenia.llk.LobbyServicesTest.await;
import static net.daltenia.llk.LobbyServicesTest.file;
import static net.daltenia.llk.LobbyServicesTest.lobby;
import static net.daltenia.llk.LobbyServicesTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.io.ByteArrayInputStream;
import java.util.Random;

import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.FloatWindow;
import net.daltenia.llk.actor.MessageDialog;
import net.daltenia.llk.actor.ShareDialog;
import net.daltenia.llk.screen.HelpScreen;
import net.daltenia.llk.screen.LotteryScreen;
import net.daltenia.llk.screen.PlayerInfoScreen;
import net.daltenia.llk.screen.RoomListScreen;
import net.daltenia.llk.screen.ShareScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J24 avatar, J25 help, J26 share, J29 lucky wheel, J30 free coins, J31 world horn. */
@RunWith(RobolectricTestRunner.class)
public class LobbyExtrasTest {
	@Test
	public void helpScrollsAndShareStartsSmsAndWeibo() {
		Device device = lobby();
		device.tap(740, 35);
		assertTrue(device.screen() instanceof HelpScreen);
		device.tap(400, 240); // the guide picture goes on a tap
		assertNull(Probe.get(device.screen(), "iHelp"));
		ScrollPane rules = null;
		for (Actor a : device.stage().getActors())
			if (a instanceof ScrollPane)
				rules = (ScrollPane) a;
		assertTrue(rules.getMaxY() > 0); // longer than the pane: it scrolls
		assertEquals(700, Probe.<Label>get(device.screen(), "label").getWidth(), 0); // the rules fill its width
		device.tap((Actor) Probe.get(device.screen(), "backButton"));
		assertTrue(device.screen() instanceof RoomListScreen);

		device.tap(640, 35);
		assertTrue(device.screen() instanceof ShareScreen);
		device.tap((Actor) Probe.get(device.screen(), "wb"));
		Intent i = shadowOf(device.activity).getNextStartedActivity();
		assertEquals("com.sina.weibo", i.getComponent().getPackageName());
		device.tap((Actor) Probe.get(device.screen(), "dx"));
		i = shadowOf(device.activity).getNextStartedActivity();
		assertEquals("com.android.mms", i.getComponent().getPackageName());
		assertTrue(i.getStringExtra(Intent.EXTRA_TEXT).contains("点击下载：http://share.example/?r=game/link&id=5"));

		// The share dialog's button shares by SMS too (it passed no channel and crashed).
		device.tap((Actor) Probe.get(device.screen(), "backButton"));
		ShareDialog dialog = new ShareDialog();
		device.stage().addActor(dialog);
		device.tap((Actor) Probe.get(dialog, "shareBt"));
		i = shadowOf(device.activity).getNextStartedActivity();
		assertEquals("com.android.mms", i.getComponent().getPackageName());
	}

	@Test
	public void freeCoinsAfterTheCountdownThenAWorldHorn() {
		Device device = lobby();
		Gamer gamer = Gamer.getGamer();
		FloatWindow fw = FloatWindow.getFloat();
		fw.countdown = 2; // the countdown's last seconds
		await(device, "点击领取");
		int coins = gamer.getGameMoney();
		device.tap(774, 362); // the floating icon opens its panel
		device.tap((Actor) Probe.get(fw, "linqu"));
		await(device, "领取成功，获得500金币");
		assertEquals(coins + 500, gamer.getGameMoney());
		device.tap(200, 100); // a tap on the light takes it and the text away
		assertNull(device.find("领取成功，获得500金币"));

		device.tap(fw.rankBtn); // the horn: Android's input dialog, "发送" is its negative button
		device.waitFor(0.3f);
		device.type("大家好");
		device.dialog(false);
		for (int n = 0; n < 90 && FloatWindow.bigSay.getY() != 444; n++)
			device.frame();
		assertEquals(444, FloatWindow.bigSay.getY(), 0.5f); // the banner on top
		assertEquals("大家好", FloatWindow.bigSay.text.getMessage());
		assertEquals(coins + 500 - 5000, gamer.getGameMoney());
		device.tap(774, 362); // the panel closes
	}

	@Test
	public void luckyWheelStopsAtTheServersIndexThenAsksForARecharge() throws Exception {
		Device device = lobby();
		Gamer gamer = Gamer.getGamer();
		device.drag(700, 200, 100, 200); // the gallery's sixth tile
		device.tap(device.find("6"));
		assertTrue(device.screen() instanceof LotteryScreen);
		boolean voucher = gamer.getLottery() > 0;
		int coins = gamer.getGameMoney();
		((Random) server("rnd")).setSeed(2); // the stand-in's next bingoIndex: 6, the bomb
		device.tap(400, 85); // start
		for (int n = 0; n < 1800 && (boolean) Probe.get(device.screen(), "rotating"); n++)
			device.frame();
		int bingo = Probe.get(device.screen(), "bingoIndex"), win = Probe.get(device.screen(), "winCount");
		float turned = -(float) Probe.get(device.screen(), "rotation");
		assertTrue(turned > (bingo - 1) * 36 + 12 && turned < bingo * 36 - 18);
		device.waitFor(0.5f);
		assertNotNull(device.find("X" + win));
		assertEquals(6, bingo);
		assertEquals("data/play/online/bomb.png", file(Probe.<Group>get(device.screen(), "winGroup").getChildren().get(2)));
		assertEquals(coins - (voucher ? 0 : 2000) + win * 500, gamer.getGameMoney());
		device.waitFor(5); // the win panel goes

		GameServer.setLottery(gamer.getId(), 0, 0); // the server has no voucher and too few coins, unknown to the client
		device.tap(400, 85);
		MessageDialog refused = (MessageDialog) await(device, "金币不足2000，不能抽奖").getParent();
		assertTrue(device.until(() -> !(boolean) Probe.get(device.screen(), "rotating"), 2)); // the dial stops
		assertNotNull(device.find("金币数：" + gamer.getGameMoney())); // the lowered label is back
		device.waitFor(1);
		device.tap(Probe.<Actor>get(refused, "closeButton"));

		int left = gamer.getGameMoney();
		gamer.setGameMoney(1999); // no voucher left and too few coins: the client's recharge prompt
		device.tap(400, 85);
		ConfirmDialog prompt = Probe.get(device.screen(), "dialog");
		assertTrue(prompt.hasParent());
		device.waitFor(1);
		device.tap(prompt.getOkButton());
		device.waitFor(0.5f);
		assertEquals("充值没完成！！", ShadowToast.getTextOfLatestToast());
		gamer.setGameMoney(left);
	}

	@Test
	public void avatarBuiltInOrPickedFromTheDevice() throws Exception {
		Device device = lobby();
		synchronized (server("LOCK")) { // the player detail comes after the avatar is tapped
			device.tap(40, 33);
			assertTrue(device.screen() instanceof PlayerInfoScreen);
			device.tap(140, 290);
		}
		await(device, "这个人很懒，什么都没写");
		device.tap(140, 290); // the avatar opens the picker of built-in avatars
		device.tap(await(device, "f:3"));
		device.tap((Actor) Probe.get(device.screen(), "saveAvatar"));
		device.waitFor(0.5f);
		assertEquals("f:3", Gamer.getGamer().getAvatar());

		device.tap(140, 290);
		device.tap((Actor) Probe.get(device.screen(), "localAvatar"));
		Intent chooser = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The picker writes its crop where the app asked, and Android hands back request 16808.
		FileHandle pic = Gdx.files.absolute(Gdx.files.getExternalStoragePath() + MainActivity.picPath.replace("/sdcard", ""));
		pic.writeBytes(Gdx.files.internal("data/coins.png").readBytes(), false);
		device.activity.onActivityResult(16808, Activity.RESULT_OK, new Intent());
		device.frame();
		assertEquals(pic.file(), new java.io.File(PlayerInfoScreen.picPath)); // shown, and kept for the upload
		device.tap((Actor) Probe.get(device.screen(), "saveAvatar"));
		device.waitFor(0.5f);
		assertEquals("", PlayerInfoScreen.picPath); // sent as data; the stand-in takes no uploads
		assertEquals("暂不支持上传头像", ShadowToast.getTextOfLatestToast());

		// a picker that ignores the crop's output writes no file and hands back a content uri
		device.tap(140, 290);
		device.tap((Actor) Probe.get(device.screen(), "localAvatar"));
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(device.activity.getContentResolver()).registerInputStream(picked,
				new ByteArrayInputStream(Gdx.files.internal("data/coins.png").readBytes()));
		device.activity.onActivityResult(16808, Activity.RESULT_OK, new Intent().setData(picked));
		device.frame();
		pic = Gdx.files.absolute(Gdx.files.getExternalStoragePath() + MainActivity.picPath.replace("/sdcard", ""));
		assertEquals(pic.file(), new java.io.File(PlayerInfoScreen.picPath));
		assertEquals(Gdx.files.internal("data/coins.png").length(), pic.length());
	}
}
