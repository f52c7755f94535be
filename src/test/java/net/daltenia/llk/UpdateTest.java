/*
 * Drives the update check under Robolectric. A Device boots the app against the stub UpdateServer,
 * and each test sets the server's offered version before the Device is created. Frames are then
 * pumped until the update dialog or an installer intent shows up. The @After hook puts the offer
 * back to the app's own version, so a later test sees no update unless it asks for one. The last
 * test calls HttpRequest directly against a local JDK HttpServer to check redirects and the reply
 * body.
 */
package net.daltenia.llk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import cn.dalbemex.android.http.HttpRequest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.example.downnewversion.DownloadNewVersion;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.daltenia.llk.screen.MenuScreen;
import net.daltenia.llk.stub.Device;
import net.daltenia.llk.stub.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8 and J9: the update check's reply, its dialog and the download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Runs after every test, pass or fail, because the offered version is static state on
	 * UpdateServer that outlives a single test.
	 */
	@After
	public void offerOwnVersion() {
		UpdateServer.setOfferedVersion(UpdateServer.APP_VERSION);
	}

	/** Waits up to 10 s for the update dialog. */
	private static Dialog updateDialog(Device device) {
		// Each frame advances the app once. The 300-frame cap is what the Javadoc counts as 10 s,
		// which is 1/30 s a frame. The loop stops as soon as a dialog exists and returns null if
		// none appeared.
		for (int i = 0; i < 300 && Device.dialog() == null; i++)
			device.frame();
		return Device.dialog();
	}

	@Test
	public void replyShowsOnlineAndAnEmptyUrlOpensNoDialog() {
		Settings.showOnline = false; // its start value: only the reply may turn it on
		Device device = new Device();
		assertTrue(device.until(MenuScreen.class, 30));
		Button online = Probe.get(device.screen(), "onlineBtn");
		// assertSame on the stage shows the button was added to the running stage, not merely
		// built.
		assertSame(device.stage(), online.getStage());
		assertNull(Device.dialog());
	}

	@Test
	public void newerVersionOpensTheDialogAndCancelClosesIt() {
		// APP_VERSION + 1 makes the offer newer than the app by one, the case that must open the
		// dialog. It has to be set before new Device() starts the check.
		UpdateServer.setOfferedVersion(UpdateServer.APP_VERSION + 1);
		Device device = new Device();
		Dialog dialog = updateDialog(device);
		assertNotNull(dialog);
		device.dialog(false);
		assertFalse(dialog.isShowing());
		// The wait gives a wrongly started download or install time to surface, so the absence of
		// a started activity means something.
		device.waitFor(2);
		assertNull(shadowOf(device.activity).getNextStartedActivity());
	}

	@Test
	public void okDownloadsTheFileAndStartsTheInstaller() {
		UpdateServer.setOfferedVersion(UpdateServer.APP_VERSION + 1);
		Device device = new Device();
		assertNotNull(updateDialog(device));
		// Answering true starts an asynchronous download, so frames are pumped until an activity
		// is started, capped at 300 frames.
		device.dialog(true);
		Intent install = null;
		for (int i = 0; i < 300 && install == null; i++) {
			device.frame();
			install = shadowOf(device.activity).getNextStartedActivity();
		}
		File apk = new File(Environment.getExternalStorageDirectory(), "apk/llk-7.apk");
		assertNotNull(install);
		// ACTION_VIEW with the package-archive MIME type hands an APK to Android's installer. Its
		// data path must be the file just written, and 4096 bytes is the full length the stub
		// serves.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(4096, apk.length());

		// a server that sends the file without a Content-Length: the end of the stream ends it
		File apk8 = new File(apk.getParent(), "llk-8.apk");
		// DownloadNewVersion is driven directly here. setAutoInstall(true) is called after
		// download() starts, yet the installer intent is still expected.
		DownloadNewVersion download = new DownloadNewVersion(device.activity,
				"http://127.0.0.1:" + UpdateServer.port() + "/apk/llk-8.apk?chunked", apk8.getPath());
		download.download();
		download.setAutoInstall(true);
		install = null;
		for (int i = 0; i < 300 && install == null; i++) {
			device.frame();
			install = shadowOf(device.activity).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(apk8.getPath(), install.getData().getPath());
		// The same 4096 bytes as the sized download, so the chunked stream lost nothing.
		assertEquals(4096, apk8.length());
	}

	@Test
	public void aRelativeRedirectAndARevalidatePageAreFollowed() throws Exception {
		// Port 0 lets the system choose a free port, read back below through
		// getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "no-cache, must-revalidate".getBytes(StandardCharsets.UTF_8);
			// /a answers 302 with the relative Location "b", which resolves against /a to /b.
			// Every other path gets 200 and a body that reads like a Cache-Control value.
			if (ex.getRequestURI().getPath().equals("/a")) {
				ex.getResponseHeaders().set("Location", "b");
				// A length of -1 tells HttpServer that no response body follows.
				ex.sendResponseHeaders(302, -1);
			} else {
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
			ex.close();
		});
		server.start();
		// The listener runs on another thread, so it writes into an array the lambda can reach and
		// counts the latch down when done.
		Object[] got = new Object[2];
		CountDownLatch done = new CountDownLatch(1);
		new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/a", (code, data, flag) -> {
			got[0] = code;
			got[1] = data;
			done.countDown();
		}).connect();
		// await gives up after 10 s instead of hanging. The server is stopped before the asserts
		// so that a failure still frees the port.
		boolean answered = done.await(10, TimeUnit.SECONDS);
		server.stop(0);
		assertTrue("the listener is called", answered);
		// A 200 with the /b body proves the redirect was followed, not reported back as a 302.
		assertEquals(200, got[0]);
		assertEquals("no-cache, must-revalidate", got[1]);
	}
}
