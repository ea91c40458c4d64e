package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.fx.SoundManager;
import sk.minotra.solitairegold2.screen.ScreenCalendar;
import sk.minotra.solitairegold2.screen.ScreenGame;
import sk.minotra.solitairegold2.screen.ScreenSeason;

/** Settings, statistics, achievement counters, a saved game, the calendar month and the seasons progress survive a restart. */
@RunWith(AppTestRunner.class)
public class PersistenceTest {

	static void enter(AppDriver app, Class<?> screen) {
		assertTrue(app.waitFor(() -> screen.isInstance(app.topScreen()), 10000));
		app.run(1000);
	}

	/** The seasons board and voyage, as one comparable text. */
	static String voyage() {
		Seasons s = RMSObjects.seasons;
		return java.util.Arrays.deepToString((byte[][]) AppDriver.field(s, "marbleStatus")) + AppDriver.field(s, "voyageRing")
				+ "/" + AppDriver.field(s, "voyageMarble") + "/" + s.currentSeason + "/" + s.getVoyageStatus();
	}

	static void leftKeyTo(AppDriver app, int status) {
		app.key(KeyEvent.KEYCODE_MENU);
		assertTrue(app.waitFor(() -> (int) AppDriver.field(app.topScreen(), "status") == status, 10000));
	}

	static void dealt(AppDriver app) {
		assertTrue(app.waitFor(() -> (int) AppDriver.field(RMSObjects.game_quickplay, "game_state") != Game.GAMESTATE_INITIAL_DEAL, 15000));
	}

	/** The cards of the game and how they lie on each other (card_list's low 14 bits; the rest is layout). */
	static String deal() {
		StringBuilder b = new StringBuilder();
		for (int c : Game.card_list)
			b.append(c & 0x3FFF).append(',');
		return b + java.util.Arrays.toString(Game.link_to) + Game.game_type;
	}

	@Test
	public void savedStateSurvivesRestart() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertTrue(app.tapTo(COMP_ID_MENUICON2, STATUS_OPTIONS));
		app.tapComponent(COMP_ID_BUTTON1); // music off
		app.tapComponent(COMP_ID_BUTTON2); // standard screens
		app.back();
		assertTrue(app.waitForMenu(STATUS_MAIN));

		// a calendar game given up: the month, a statistic and an achievement counter
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		PlayMenuTest.slide(app, -150);
		app.tapComponent(COMP_ID_SLIDER);
		enter(app, ScreenCalendar.class);
		String month = java.util.Arrays.toString((int[]) AppDriver.field(RMSObjects.calendar, "game_type"));
		app.key(KeyEvent.KEYCODE_MENU);
		enter(app, ScreenGame.class);
		QuickPlayTest.pause(app);
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PAUSED_GIVEUP));
		assertTrue(app.tapTo(COMP_ID_LSK, STATUS_RESULT));
		app.tapComponent(COMP_ID_LSK);
		enter(app, ScreenCalendar.class);
		app.back();
		assertTrue(app.waitForMenu(STATUS_PLAY));

		// a quick play game saved and quit
		PlayMenuTest.slide(app, 150);
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_PLAY_QUICKPLAY));
		QuickPlayTest.play(app);
		dealt(app);
		QuickPlayTest.pause(app);
		int type = Game.game_type;
		String cards = deal();
		assertTrue(app.tapTo(COMP_ID_BUTTON4, STATUS_PLAY));

		// a seasons voyage spun to its first game
		PlayMenuTest.slide(app, -150);
		PlayMenuTest.slide(app, -150);
		app.tapComponent(COMP_ID_SLIDER);
		enter(app, ScreenSeason.class);
		leftKeyTo(app, ScreenSeason.STATUS_DIALOG); // past the welcome text
		leftKeyTo(app, ScreenSeason.STATUS_READY); // past the spin message, to the board
		app.key(KeyEvent.KEYCODE_DPAD_CENTER); // stops the spin on a game
		assertTrue(app.waitFor(() -> RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].isExist(), 15000));
		String voyage = voyage();

		// a new process starts with the class defaults
		SoundManager.bMusicOn = true;
		Game.game_mode = Game.game_type = 0;
		Game.card_list = null;
		app = app.restart();
		app.tap(400, 240);
		app.tap(400, 240);
		assertTrue(app.waitForMenu(STATUS_MAIN));
		Settings s = RMSObjects.settings;
		assertFalse("music stays off", s.soundsOn || AppDriver.musicPlays());
		assertFalse(s.seasonsOn || s.seasonsWelcome || s.tutorial[type]);
		assertEquals(1, s.getStatisticValue(Settings.STATISTICS_PLAYED, -1));
		assertEquals(1, s.ach_calendar_played);

		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_CONTINUE));
		app.tapComponent(COMP_ID_LSK);
		enter(app, ScreenGame.class);
		dealt(app);
		assertEquals("the saved game goes on", cards, deal());
		QuickPlayTest.pause(app);
		assertTrue(app.tapTo(COMP_ID_BUTTON4, STATUS_PLAY));

		PlayMenuTest.slide(app, -150);
		app.tapComponent(COMP_ID_SLIDER);
		enter(app, ScreenCalendar.class);
		assertEquals("the same month", month, java.util.Arrays.toString((int[]) AppDriver.field(RMSObjects.calendar, "game_type")));
		app.back();
		assertTrue(app.waitForMenu(STATUS_PLAY));

		PlayMenuTest.slide(app, -150);
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_CONTINUE));
		app.tapComponent(COMP_ID_LSK);
		enter(app, ScreenSeason.class);
		assertEquals("the same voyage", voyage, voyage());
	}
}
