/*
 * Drives the app from a saved voyage that already stands on its centre marble through both
 * outcomes of the centre game, then into the season choice. continueAtCentre stores a board built
 * in memory by SeasonsRulesTest.toCentre under seasons.conf, reaches the continue menu from either
 * the main or the play menu, and opens the seasons screen past its welcome status. The test loses
 * season 0's centre game and checks that the voyage ends with nothing unlocked. It then wins
 * summer's centre game and checks that autumn can be chosen and started while winter stays locked.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sk.minotra.solitairegold2.AppDriver.field;
import static sk.minotra.solitairegold2.SeasonsModeTest.text;

import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.rms.RMSConnect;
import sk.minotra.solitairegold2.screen.ScreenMenu;
import sk.minotra.solitairegold2.screen.ScreenSeason;
import sk.minotra.solitairegold2.util.Rectangle;

/** The centre marble's game: a loss ends the voyage, a win unlocks the next season in the season choice. */
@RunWith(AppTestRunner.class)
public class SeasonsUnlockTest {

	/** The season's own board background shows at the left edge. */
	static void assertSeasonArt(AppDriver app, String season) {
		// The expected colour is one pixel of the 800x480 background asset, at x 5 and mid-height
		// 240, rather than the whole image. Both colours are compared as hex strings, so a failure
		// message shows readable values.
		int expected = BitmapFactory.decodeStream(SeasonsUnlockTest.class.getResourceAsStream("/800x480/season_bg_" + season + ".png")).getPixel(5, 240);
		assertEquals(season, Integer.toHexString(expected), Integer.toHexString(app.screen.getPixel(5, 240)));
	}

	/** Continues a saved voyage that has reached its centre marble. */
	static void continueAtCentre(AppDriver app, int season) {
		// The voyage is saved before any menu tap, so the continue screen offers this
		// centre-marble board.
		new RMSConnect("seasons.conf", SeasonsRulesTest.toCentre(season)).save();
		// On the first call the app is on the main menu. After a finished voyage the test waits
		// for STATUS_PLAY, so a later call starts on the play menu and taps the slider to reach
		// the continue status.
		if (app.menuStatus() == ScreenMenu.STATUS_MAIN)
			app.enterPlayMode(2);
		else {
			app.tapComponent(ScreenMenu.COMP_ID_SLIDER);
			app.waitForMenu(ScreenMenu.STATUS_CONTINUE);
		}
		assertEquals(ScreenMenu.STATUS_CONTINUE, app.menuStatus());
		app.tapComponent(ScreenMenu.COMP_ID_LSK);
		assertTrue(app.waitForScreen(ScreenSeason.class));
		// The loop taps at most ten times, so a screen stuck in its welcome status fails at the
		// next wait rather than looping forever.
		for (int i = 0; i < 10 && SeasonsModeTest.status(app) == ScreenSeason.STATUS_WELCOME; i++)
			SeasonsModeTest.tapOn(app);
		SeasonsModeTest.waitDialog(app);
		// Lets 800 ms of frames pass after the dialog appears, before the caller taps or saves a
		// screenshot.
		app.run(800);
	}

	@Test
	public void theCentreGameEndsTheVoyageOrWinsAndUnlocksTheNextSeason() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		// Season 0's centre game is given up, and the voyage counts that as a loss.
		continueAtCentre(app, 0);
		SeasonsModeTest.tapOn(app);
		app.giveUpGame();
		SeasonsModeTest.waitDialog(app);
		// The dialog is compared with text 100 after runs of whitespace are collapsed to one
		// space. Store slot 4 holds the voyage, so its absence shows the ended voyage was dropped.
		assertEquals(Seasons.VOYAGE_GAME_OVER, RMSObjects.seasons.getVoyageStatus());
		assertEquals(text(100).replaceAll("\\s+", " "), SeasonsModeTest.dialogText(app));
		assertFalse("the ended voyage is no longer kept", RMSObjects.rmsConnects[4].isExist());
		assertEquals(0, RMSObjects.settings.seasonsUnlocked);
		SeasonsModeTest.tapDialog(app);
		assertTrue(app.waitForMenu(ScreenMenu.STATUS_PLAY));
		// After the dialog the shared Seasons object is back at the spin status, ready for the
		// next continue.
		assertEquals(Seasons.VOYAGE_SPIN_MARBLE, RMSObjects.seasons.getVoyageStatus());

		continueAtCentre(app, 1);
		app.save("seasons_summer.png");
		// currentSeason 1 is summer, as its background art confirms.
		assertEquals(1, RMSObjects.seasons.currentSeason);
		assertSeasonArt(app, "summer");

		SeasonsModeTest.tapOn(app);
		app.winGame();
		SeasonsModeTest.waitDialog(app);
		assertEquals(Seasons.VOYAGE_GAME_WON, RMSObjects.seasons.getVoyageStatus());
		assertEquals(text(98), SeasonsModeTest.dialogText(app));
		// Winning summer's centre game raises seasonsUnlocked to 2, one past the season just won.
		// The stored voyage is dropped as after a loss.
		assertEquals(2, RMSObjects.settings.seasonsUnlocked);
		assertFalse("the finished voyage is no longer kept", RMSObjects.rmsConnects[4].isExist());
		SeasonsModeTest.tapDialog(app);
		assertTrue(app.waitForMenu(ScreenMenu.STATUS_PLAY));

		app.tapComponent(ScreenMenu.COMP_ID_SLIDER);
		assertTrue(app.waitForMenu(ScreenMenu.STATUS_PLAY_SEASONS_CHOICE));
		app.save("seasons_choice.png");
		// A null rectangle for button 4 stands for the locked winter entry, while button 3
		// (autumn) has one.
		Rectangle[] rects = field(app.topScreen(), "rect_comp");
		assertTrue(rects[ScreenMenu.COMP_ID_BUTTON3] != null);
		assertNull("winter is still locked", rects[ScreenMenu.COMP_ID_BUTTON4]);
		assertEquals(text(93), ((String[]) field(app.topScreen(), "comp_label"))[2]);
		app.tapComponent(ScreenMenu.COMP_ID_BUTTON3);
		assertTrue(app.waitForScreen(ScreenSeason.class));
		SeasonsModeTest.waitDialog(app);
		app.run(800);
		app.save("seasons_autumn.png");
		assertEquals(2, RMSObjects.seasons.currentSeason);
		assertEquals(Seasons.VOYAGE_SPIN_MARBLE, RMSObjects.seasons.getVoyageStatus());
		// seasonGames holds three games per season, starting at index 3 * season, so index 6 is
		// autumn's first game. The top strip shows that game's name, text 75 plus its type.
		assertTrue(((String) field(field(app.topScreen(), "strip_top"), "text")).contains(text(75 + Seasons.seasonGames[6])));
		assertSeasonArt(app, "autumn");
	}
}
