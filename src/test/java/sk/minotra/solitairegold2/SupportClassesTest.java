/*
 * Checks text wrapping, key mapping, record store save and load, skin panel painting and rectangle
 * maths. The first four need the running app's fonts, sprites, activity and stores. One test
 * therefore launches the app once and calls them in turn, while the rectangle test needs no
 * launch.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.component.Dialog;
import sk.minotra.solitairegold2.graphics.GFont;
import sk.minotra.solitairegold2.rms.RMSConnect;
import sk.minotra.solitairegold2.text.PreparedText;
import sk.minotra.solitairegold2.util.Keys;
import sk.minotra.solitairegold2.util.Rectangle;

/** The rules that the text, key, store and rectangle classes give their callers. */
@RunWith(AppTestRunner.class)
public class SupportClassesTest {

	/** One launch of the app (one per JVM) serves the text, key and store rules. */
	@Test
	public void textKeysAndStoresInTheRunningApp() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		textWrapsAtWidthAndLineBreaks();
		androidKeysBecomeMidpKeysAndActions(app);
		storeSavedThenLoadedAgain();
		skinPanelTwoTilesTallKeepsCornersAndClip();
	}

	/** A panel two skin tiles tall has no side edges: its corners still paint, and the caller's clip comes back. */
	private void skinPanelTwoTilesTallKeepsCornersAndClip() {
		// Paints a panel 3 tiles wide and 2 tall into a bitmap 8 tiles each way. Afterwards the
		// clip must still span the whole bitmap, and a pixel half a tile in from the panel's
		// bottom right must not be transparent.
		javax.microedition.lcdui.game.Sprite skin = ResGfx.resSprites[ResGfx.SPR_DIALOG];
		int w = skin.getWidth(), h = skin.getHeight();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8 * w, 8 * h, android.graphics.Bitmap.Config.ARGB_8888);
		javax.microedition.lcdui.Graphics g = new javax.microedition.lcdui.Graphics(new android.graphics.Canvas(b), 8 * w, 8 * h);
		sk.minotra.solitairegold2.graphics.Rendering2D.paintImageFromSkin3HV(g, skin, new Rectangle(0, 0, 3 * w, 2 * h));
		assertEquals(8 * w, g.getClipWidth());
		assertEquals(8 * h, g.getClipHeight());
		assertTrue("the bottom right corner shows", b.getPixel(3 * w - w / 2, 2 * h - h / 2) != 0);
	}

	private void textWrapsAtWidthAndLineBreaks() {
		GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
		assertEquals("Play", ResLang.resTexts.getHashedString(ResLang.TEXT_PLAY));

		Dialog dialog = new Dialog(ResGfx.resSprites[ResGfx.SPR_DIALOG], 400, 240, 10, 2);
		// The text width is ten sprite widths less a margin on each side. words grows one "wrap"
		// at a time while it fits, so any further word must start a new line.
		int width = 10 * ResGfx.resSprites[ResGfx.SPR_DIALOG].getWidth() - 2 * ResGfx.TextMargin;
		String words = "wrap";
		while (font.stringWidth(words + " wrap") <= width)
			words += " wrap";
		// The two extra words overflow onto line two, and the newline forces "end" onto a third.
		dialog.setText(font, words + " wrap wrap\nend", false);
		Vector<?> lines = AppDriver.field(dialog, "text");
		assertEquals(3, lines.size());
		assertEquals(words, lines.elementAt(0));
		assertEquals("wrap wrap", lines.elementAt(1));
		assertEquals("end", lines.elementAt(2));

		PreparedText text = new PreparedText(font);
		// With line height lowered by 2, the three lines, the empty one included, measure 3 *
		// (height - 2).
		text.setLineHeightCorrection(-2);
		text.prepareText("a\n\nb", 100);
		assertArrayEquals(new String[] {"a", "", "b"}, text.separateTextToLines("a\n\nb", 100));
		assertEquals(3 * (font.getHeight() - 2), text.getTextHeight());
	}

	private void androidKeysBecomeMidpKeysAndActions(AppDriver app) {
		// Down and up events go through the activity, so action 1 is set while DPAD_UP is held and
		// cleared on release.
		app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertTrue(Keys.isActionPressed(1));
		app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertFalse(Keys.isActionPressed(1));
		app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The Android menu key presses MIDP code -6, which counts as the left soft key; -7 is the
		// right one.
		assertTrue(Keys.isKeyPressed(-6) && Keys.isFKLeftCode(-6) && Keys.isFKRightCode(-7));
		app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

		// Each row is an action followed by two key codes. Each code must trigger that action and
		// none of the others; the middle codes are Android's DPAD_UP to DPAD_CENTER (19 to 23).
		int[][] actionKeys = {{1, 19, 9}, {2, 20, 15}, {3, 21, 11}, {4, 22, 13}, {5, 23, 12}};
		for (int[] a : actionKeys) {
			for (int action = 1; action <= 5; action++) {
				assertEquals(action == a[0], Keys.isActionGeneratedByKey(action, a[1]));
				assertEquals(action == a[0], Keys.isActionGeneratedByKey(action, a[2]));
			}
		}
	}

	private void storeSavedThenLoadedAgain() {
		Settings saved = new Settings();
		saved.soundsOn = false;
		saved.updateStatisticsWin(3, 500, 90);
		// test.conf starts absent, and create then save make it exist. After the load check,
		// delete removes it again.
		RMSConnect store = new RMSConnect("test.conf", saved);
		assertFalse(store.isExist());
		store.create();
		store.save();
		assertTrue(store.isExist());

		Settings loaded = new Settings();
		// A fresh Settings, loaded through a new connection with the same name, gets back the
		// sound flag and game 3's best score and time.
		new RMSConnect("test.conf", loaded).load();
		assertFalse(loaded.soundsOn);
		assertEquals(500, loaded.getStatisticValue(Settings.STATISTICS_BEST_SCORE, 3));
		assertEquals(90, loaded.getStatisticValue(Settings.STATISTICS_BEST_TIME, 3));

		store.delete();
		assertFalse(store.isExist());
	}

	@Test
	public void rectanglesMeetOnlyWhereTheyOverlap() {
		// Rectangle takes x, y, width and height. The left and top edges lie inside, but x 30 (10
		// + 20) is outside.
		Rectangle r = new Rectangle(10, 10, 20, 20);
		assertTrue(r.contains(10, 10));
		assertFalse(r.contains(30, 10));
		// x 20 to 60, y 0 to 15 meets x 10 to 30, y 10 to 30 in x 20 to 30, y 10 to 15, which is
		// (20, 10, 10, 5). A rectangle starting at x 30 only touches the edge, so the result is
		// null.
		Rectangle overlap = r.getIntersectsRectangle(new Rectangle(20, 0, 40, 15));
		assertArrayEquals(new int[] {20, 10, 10, 5}, new int[] {overlap.x, overlap.y, overlap.width, overlap.height});
		assertNull(r.getIntersectsRectangle(new Rectangle(30, 10, 5, 5)));
	}
}
