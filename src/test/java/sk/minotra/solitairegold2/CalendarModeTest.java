/*
 * Enters the calendar mode from the main menu, reads the top and bottom strips of the calendar
 * screen, and plays today's game. It moves the selection by keys and taps, gives up the game, and
 * checks the played day's score and counters. It then checks the same strip after a relaunch,
 * which rebuilds the static state from the saved stores.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.minotra.solitairegold2.AppDriver.field;

import android.view.KeyEvent;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenCalendar;
import sk.minotra.solitairegold2.screen.ScreenGame;

/** The calendar mode, from the play menu to a played day whose score survives a restart. */
@RunWith(AppTestRunner.class)
public class CalendarModeTest {

	/**
	 * Reads the shown text of the calendar screen's strip field through reflection.
	 */
	static String strip(AppDriver app, String name) {
		return field(field(app.topScreen(), name), "text");
	}

	@Test
	public void aDayIsChosenPlayedAndKeepsItsScoreAfterARestart() throws Exception {
		LocalDate now = LocalDate.now();
		int today = now.getDayOfMonth();
		AppDriver app = AppDriver.launchToMainMenu();
		app.enterPlayMode(1);
		assertTrue(app.topScreen() instanceof ScreenCalendar);
		app.save("calendar.png");
		assertEquals(now.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + now.getYear(), strip(app, "strip_top"));
		int type = RMSObjects.calendar.getCurrentGameType();
		// The game's name text id is offset by the game type.
		String name = ResLang.resTexts.getHashedString(75 + type);
		assertTrue(type >= 0 && type < 12);
		assertEquals("today is selected and shows its game", name, strip(app, "strip_bottom"));

		// Keys move the selection: a future day is hidden and can't be played.
		boolean future = today < now.lengthOfMonth();
		// On the last day of the month there is no later day, so the selection moves left and the
		// hidden-day check is skipped.
		app.key(future ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
		if (future) {
			assertEquals("?", strip(app, "strip_bottom"));
			app.key(KeyEvent.KEYCODE_DPAD_CENTER);
			app.run(500);
			assertTrue(app.topScreen() instanceof ScreenCalendar);
		}
		// Taps: the first on today's cell selects it, the second plays it. Cells are Monday-first.
		int cell = now.withDayOfMonth(1).getDayOfWeek().getValue() - 1 + today - 1;
		Calendar cal = RMSObjects.calendar;
		// A cell is the calendar's area split into 7 columns and weeks_in_month rows; the tap goes
		// to the cell's centre.
		int w = cal.width() / 7, h = cal.height() / (Integer) field(cal, "weeks_in_month");
		int x = cal.left() + cell % 7 * w + w / 2, y = cal.top() + cell / 7 * h + h / 2;
		app.tap(x, y);
		assertEquals(name, strip(app, "strip_bottom"));
		app.tap(x, y);
		assertTrue(app.waitForScreen(ScreenGame.class));
		assertEquals(type, Game.game_type);
		assertEquals(Game.GAMEMODE_CALENDAR, Game.game_mode);

		// The game ends through the pause menu's give up.
		app.giveUpGame();
		// The score is read right after the result is taken, and it must match both the strip and
		// the settings.
		int score = Game.game_score;
		assertTrue(app.topScreen() instanceof ScreenCalendar);
		app.run(1000);
		app.save("calendar_played.png");
		assertEquals(name + " - " + score, strip(app, "strip_bottom"));
		assertEquals(1, RMSObjects.settings.ach_calendar_played);
		assertEquals(score, RMSObjects.settings.ach_calendar_score);

		// The relaunch clears the static objects, so the count of 1 and the strip text can only
		// come from the saved record stores.
		app = app.relaunch();
		assertEquals(1, RMSObjects.settings.ach_calendar_played);
		app.enterPlayMode(1);
		assertTrue(app.topScreen() instanceof ScreenCalendar);
		app.save("calendar_restarted.png");
		assertEquals(name + " - " + score, strip(app, "strip_bottom"));
	}
}
