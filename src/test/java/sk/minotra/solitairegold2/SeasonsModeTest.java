/*
 * Drives the seasons mode through the real app: the welcome, the first spin, a relaunch that must
 * restore board, voyage and dialog from saved records, then a won game, a chosen marble and a lost
 * one. Helpers read private state by reflection: the season screen's status and dialog lines, and
 * the Seasons record's voyage and marble board.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sk.minotra.solitairegold2.AppDriver.field;

import android.view.KeyEvent;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.component.Dialog;
import sk.minotra.solitairegold2.screen.ScreenMenu;
import sk.minotra.solitairegold2.screen.ScreenSeason;

/** The seasons mode, from the welcome through a won and a lost game, across a restart. */
@RunWith(AppTestRunner.class)
public class SeasonsModeTest {

	static int status(AppDriver app) {
		return field(app.topScreen(), "status");
	}

	static String text(int id) {
		return ResLang.resTexts.getHashedString(id);
	}

	/** The season dialog's lines as one text. */
	static String dialogText(AppDriver app) {
		Vector<?> lines = field(field(app.topScreen(), "dialog"), "text");
		// Joining the wrapped lines with spaces and collapsing runs of whitespace lets the result
		// match the whole language string, however the dialog wrapped it.
		return String.join(" ", lines.toArray(new String[0])).replaceAll("\\s+", " ");
	}

	static void waitDialog(AppDriver app) {
		assertTrue(app.waitFor(() -> app.topScreen() instanceof ScreenSeason && status(app) == ScreenSeason.STATUS_DIALOG
				&& field(app.topScreen(), "dialog") != null, 15000));
	}

	/** Waits for the season screen's dialog, then taps it. */
	static void tapDialog(AppDriver app) {
		waitDialog(app);
		app.run(800);
		tapOn(app);
	}

	static void tapOn(AppDriver app) {
		Dialog d = field(app.topScreen(), "dialog");
		app.tap(d.rect_dialog.getCenterX(), d.rect_dialog.getCenterY());
	}

	static int[] voyage() {
		Seasons s = RMSObjects.seasons;
		// Voyage status, ring and marble, in that order; ring 3 is the outer ring, where the first
		// spin stops.
		return new int[] {s.getVoyageStatus(), field(s, "voyageRing"), field(s, "voyageMarble")};
	}

	static byte[][] board() {
		return field(RMSObjects.seasons, "marbleStatus");
	}

	@Test
	public void aVoyageMovesOnWithAWinAndALossAndSurvivesARestart() throws Exception {
		AppDriver first = AppDriver.launchToMainMenu();
		first.enterPlayMode(2);
		assertTrue(first.topScreen() instanceof ScreenSeason);
		assertEquals(ScreenSeason.STATUS_WELCOME, status(first));
		assertFalse(RMSObjects.settings.seasonsWelcome);
		first.save("seasons_welcome.png");
		// Taps until the welcome status is left, at most ten times, so a missed tap does not hang
		// the test.
		for (int i = 0; i < 10 && status(first) == ScreenSeason.STATUS_WELCOME; i++)
			tapOn(first);
		waitDialog(first);
		assertEquals(text(97).replaceAll("\\s+", " "), dialogText(first));
		assertEquals(Seasons.VOYAGE_SPIN_MARBLE, RMSObjects.seasons.getVoyageStatus());
		tapDialog(first);
		assertTrue(first.waitFor(() -> status(first) == ScreenSeason.STATUS_READY, 10000));
		first.save("seasons_board.png");
		first.tap(400, 240);

		// The spin stops on an outer marble; the dialog names its game.
		waitDialog(first);
		int[] v = voyage();
		assertEquals(Seasons.VOYAGE_FLASH_CHOICE, v[0]);
		assertEquals(3, v[1]);
		// The marble's board value indexes seasonGames to give its game type, and the dialog text
		// for type t is language string 75 + t.
		int type = Seasons.seasonGames[board()[3][v[2]]];
		String next = text(99) + " " + text(75 + type);
		assertEquals(next, dialogText(first));
		// A row-by-row copy, so the comparison after the relaunch is against the board as it
		// stands now rather than the live array.
		byte[][] saved = java.util.Arrays.stream(board()).map(byte[]::clone).toArray(byte[][]::new);

		// With the voyage saved, entering play mode 2 now opens the continue menu instead of the
		// welcome.
		AppDriver app = first.relaunch();
		app.enterPlayMode(2);
		assertEquals(ScreenMenu.STATUS_CONTINUE, app.menuStatus());
		app.tapComponent(ScreenMenu.COMP_ID_LSK);
		assertTrue(app.waitForScreen(ScreenSeason.class));
		app.run(1500);
		app.save("seasons_restarted.png");
		assertArrayEquals(saved, board());
		assertArrayEquals(v, voyage());
		assertEquals(next, dialogText(app));
		tapDialog(app);
		app.winGame();
		assertTrue(app.topScreen() instanceof ScreenSeason);
		assertEquals(type, Game.game_type);

		// A win marks the marble and offers the numbered marbles next to it.
		assertEquals(3, board()[3][v[2]]);
		assertEquals(Seasons.VOYAGE_CHOOSE_DEST, RMSObjects.seasons.getVoyageStatus());
		assertEquals(text(101).replaceAll("\\s+", " "), dialogText(app));
		tapDialog(app);
		assertTrue(app.waitFor(() -> status(app) == ScreenSeason.STATUS_READY, 10000));
		app.save("seasons_choose.png");
		int[][] dest = field(RMSObjects.seasons, "marbleConnection");
		// The first offered destination; its position is added to the point 400,240 that was
		// tapped to stop the spin.
		int ring = dest[0][0], marble = dest[0][1];
		app.tap(400 + Seasons.marblePositions[ring][marble * 2], 240 + Seasons.marblePositions[ring][marble * 2 + 1]);
		tapDialog(app);
		assertArrayEquals(new int[] {Seasons.VOYAGE_FLASH_CHOICE, ring, marble}, voyage());

		// A loss further in marks the marble and goes back to choose again; a digit key chooses.
		app.giveUpGame();
		assertTrue(app.topScreen() instanceof ScreenSeason);
		assertEquals(4, board()[ring][marble]);
		// After the loss the voyage is back on the outer marble won first, choosing a destination
		// again.
		assertArrayEquals(new int[] {Seasons.VOYAGE_CHOOSE_DEST, 3, v[2]}, voyage());
		tapDialog(app);
		assertTrue(app.waitFor(() -> status(app) == ScreenSeason.STATUS_READY, 10000));
		// Copied before the key press, so the expectation is the first entry offered now, which
		// KEYCODE_1 picks.
		int[] other = ((int[][]) field(RMSObjects.seasons, "marbleConnection"))[0].clone();
		app.key(KeyEvent.KEYCODE_1);
		assertArrayEquals(new int[] {Seasons.VOYAGE_FLASH_CHOICE, other[0], other[1]}, voyage());
	}
}
