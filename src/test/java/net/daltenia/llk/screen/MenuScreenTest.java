/*
 * Drives the real app through Device to check the main menu's BACK handling and its audio. The
 * first test opens the quit confirm with BACK and cancels it. It then confirms while a
 * SecurityManager turns System.exit into an exception, so the JVM survives and the activity's
 * finishing can still be checked. The audio tests count the sounds recorded by Robolectric's
 * shadow SoundPool while one pair on level 1 is linked. One runs with music on by default, the
 * other with the openmusic preference off.
 */
package net.daltenia.llk.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.Vector2;

import android.media.SoundPool;
import android.os.Looper;

import java.security.Permission;
import java.util.List;

import net.daltenia.llk.Probe;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.api.GameModel;
import net.daltenia.llk.api.MusicController;
import net.daltenia.llk.stub.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {
	@Test
	public void backOnTheMenuAsksBeforeLeaving() throws Exception {
		Device d = Local.boot();
		d.back();
		d.waitFor(0.5f);
		ConfirmDialog confirm = Probe.get(d.screen(), "confirmDialog");
		assertTrue(confirm.isVisible() && d.find("您真的忍心退出吗？") != null);
		d.tap(confirm.getCancelButton());
		d.waitFor(0.5f);
		assertFalse(confirm.isVisible());
		assertFalse(d.activity.isFinishing());

		// Yes asks libGDX to finish the activity and then ends the process: the exit is caught here.
		d.back();
		d.waitFor(0.5f);
		String exit = null;
		// Every permission is allowed, so installing the manager and other checks pass; only exit
		// throws, carrying its status, so the tap below ends in the catch instead of stopping the
		// JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			d.tap(confirm.getOkButton());
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			// Reset in finally, so a failing tap leaves no manager in place for later tests.
			System.setSecurityManager(null);
		}
		assertEquals("exit 0", exit);
		// Runs the tasks still queued on the main looper before isFinishing is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(d.activity.isFinishing());
	}

	private static int played() {
		SoundPool pool = Probe.get(Gdx.audio, "soundPool");
		return Probe.<List<?>>get(Shadows.shadowOf(pool), "playedSounds").size();
	}

	/** Plays level 1's first linkable pair; returns the sounds played meanwhile. */
	private static int linkAPair(Device d) {
		Local.levels(d);
		GameModel m = Local.open(d, 0);
		Vector2[] p = Local.pair(m);
		int before = played();
		Local.tap(d, p[0]);
		Local.tap(d, p[1]);
		assertEquals(22, m.getLeave());
		return played() - before;
	}

	@Test
	public void musicLoopsAndTilesSound() throws Exception {
		Device d = Local.boot();
		MusicController c = MusicController.getController();
		assertTrue(Probe.<Music>get(c, "bgMusic").isPlaying());
		// The count is taken around the two taps only, so sounds played while booting and opening
		// the level are left out.
		assertEquals(3, linkAPair(d));
		assertTrue(Probe.get(c, "soundSelect") != null && Probe.get(c, "soundLink") != null);
		d.back();
	}

	@Test
	public void theMusicPreferenceSilencesThem() throws Exception {
		Device d = Local.boot("openmusic", false);
		MusicController c = MusicController.getController();
		assertNull(Probe.get(c, "bgMusic"));
		// With openmusic false no background music exists and the taps play no sound, so the
		// difference is 0.
		assertEquals(0, linkAPair(d));
		d.back();
	}
}
