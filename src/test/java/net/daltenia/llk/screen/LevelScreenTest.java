/*
 * Tests the local level list through Local's driver, which boots the app with given preferences
 * and opens the list. Each tile is identified by the textures of its child images, compared with
 * textures loaded from data/level/. One test pages through two pages of 15 tiles. The other buys
 * locked levels with diamonds, checks the passlevel preference, and clears the bought level to
 * unlock the next one.
 */
package net.daltenia.llk.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

import net.daltenia.llk.LLK;
import net.daltenia.llk.Probe;
import net.daltenia.llk.Settings;
import net.daltenia.llk.actor.ConfirmDialog;
import net.daltenia.llk.actor.MessageDialog;
import net.daltenia.llk.stub.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelScreenTest {
	/**
	 * Every child of a tile is cast to an Image with a TextureRegionDrawable, and any other child
	 * throws ClassCastException.
	 */
	private static List<Texture> textures(Group g) {
		List<Texture> t = new ArrayList<>();
		for (Actor a : g.getChildren())
			t.add(((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture());
		return t;
	}

	private static Texture asset(String name) {
		// Returns the Texture the asset manager already loaded, so it matches what a tile's image
		// draws.
		return LLK.assetManager.get("data/level/" + name + ".png", Texture.class);
	}

	@Test
	public void pagesOfLevelsWithTheirStarsAndLocks() throws Exception {
		// The asserts below read "1|1$3,1|2$1" as level 1 at 3 stars and level 2 at 1 star. Tile 2
		// therefore shows only the locked icon2.
		Device d = Local.boot("passlevel", "1|1$3,1|2$1");
		Local.levels(d);
		// items holds only the current page, and Local.item finds tiles by levelData[3], their
		// overall index.
		assertEquals(15, Probe.<List<?>>get(d.screen(), "items").size());
		assertTrue(textures(Local.item(d, 0)).containsAll(List.of(asset("icon1"), asset("star3"), asset("1"))));
		assertTrue(textures(Local.item(d, 1)).containsAll(List.of(asset("icon1"), asset("star1"), asset("2"))));
		assertEquals(List.of(asset("icon2")), textures(Local.item(d, 2)));
		Actor next = Probe.get(d.screen(), "btnNext"), prev = Probe.get(d.screen(), "btnPrev");
		assertTrue(next.isVisible() && !prev.isVisible());

		// After next, the page holds tiles 15 to 29 and next hides, so this is the last page.
		d.tap(next);
		assertEquals(15, Probe.<List<?>>get(d.screen(), "items").size());
		assertNotNull(Local.item(d, 15));
		assertNotNull(Local.item(d, 29));
		assertTrue(textures(Local.item(d, 15)).containsAll(List.of(asset("icon2"))));
		assertTrue(!next.isVisible() && prev.isVisible());
		d.tap(prev);
		assertNotNull(Local.item(d, 0));
		assertTrue(next.isVisible() && !prev.isVisible());
	}

	@Test
	public void aLockedLevelOpensForTwoDiamonds() throws Exception {
		// Two diamonds buy exactly one locked level, which leaves 0 for the second attempt below.
		Device d = Local.boot("_diamond", 2);
		Local.levels(d);
		d.tap(Local.item(d, 1));
		ConfirmDialog confirm = Probe.get(d.screen(), "confirmDialog");
		// The half-unit waits let the dialog finish showing or hiding before it is checked or
		// tapped.
		d.waitFor(0.5f);
		assertTrue(confirm.isVisible());
		d.tap(confirm.getCancelButton());
		d.waitFor(0.5f);
		assertFalse(confirm.isVisible());
		// levelData[2] of -1 marks a locked tile. After a purchase it becomes 0, meaning open with
		// no stars.
		assertEquals(-1, (int) Local.item(d, 1).levelData[2]);

		d.tap(Local.item(d, 1));
		d.waitFor(0.5f);
		d.tap(confirm.getOkButton());
		d.waitFor(0.5f);
		assertEquals(0, Settings.getDiamond());
		assertEquals(0, (int) Local.item(d, 1).levelData[2]);
		assertTrue(textures(Local.item(d, 1)).containsAll(List.of(asset("icon1"), asset("star0"))));
		// The purchase is saved as level 2 with 0 stars.
		assertTrue(Local.pref("passlevel").contains("1|2$0"));

		// With fewer than 2 diamonds the level stays locked and a message says so.
		d.tap(Local.item(d, 2));
		d.waitFor(0.5f);
		d.tap(confirm.getOkButton());
		d.waitFor(0.5f);
		assertEquals(-1, (int) Local.item(d, 2).levelData[2]);
		MessageDialog message = Probe.get(d.screen(), "messageDialog");
		assertTrue(message.hasParent());
		assertNotNull(d.find("钻石不足，请充值!"));
		d.tap(Probe.<Actor>get(message, "closeButton"));
		assertFalse(message.hasParent());

		// The bought level counts as reached: 3 stars on it open the one after.
		Local.clear(d, Local.open(d, 1), 5);
		assertTrue(Local.pref("passlevel").contains("1|3$0"));
	}
}
