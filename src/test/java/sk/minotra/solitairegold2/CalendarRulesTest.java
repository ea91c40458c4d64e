/*
 * Checks the calendar's month through its private fields, read by reflection, and through released
 * keys. Each case builds a Calendar and calls reset, which lays out the current month: a game type
 * for every day, blank cells before the 1st and today selected. The selection moves by day and by
 * week and never leaves the month, postScore keeps only the selected day's best score, and a saved
 * record whose month is shifted back by one leaves the fresh scores and types in place when
 * loaded.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.minotra.solitairegold2.AppDriver.field;

import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The calendar's month: its layout, the days' games, future days, the selection and the scores. */
@RunWith(AppTestRunner.class)
public class CalendarRulesTest {

	/**
	 * The 0-based index of the selected day, read from the private field.
	 */
	static int selected(Calendar c) {
		return field(c, "selector");
	}

	@Test
	public void theMonthIsLaidOutMondayFirstWithFutureDaysHidden() {
		LocalDate now = LocalDate.now();
		int days = now.lengthOfMonth(), today = now.getDayOfMonth() - 1;
		// Monday is 1 in java.time, so a month starting on a Wednesday gives 3 - 1 = 2 blank
		// cells.
		int first = now.withDayOfMonth(1).getDayOfWeek().getValue() - 1;
		Calendar c = new Calendar();
		c.reset();
		int[] types = field(c, "game_type");
		int weeks = field(c, "weeks_in_month");
		assertEquals(days, types.length);
		assertEquals("blank cells before the 1st", first, (int) field(c, "selector_offset"));
		// For a 31-day month starting on a Sunday, 6 + 31 = 37 cells need 6 rows of 7.
		assertTrue("the rows hold every day", first + days <= weeks * 7 && weeks <= 6);
		assertEquals("today is selected", today, selected(c));

		int[] count = new int[12];
		for (int t : types)
			count[t]++;
		// For a 31-day month, each of the 12 types falls on 2 or 3 days.
		for (int n : count)
			assertTrue("the 12 games share the days evenly", n == days / 12 || n == days / 12 + 1);

		// Walked day by day with the keys: days up to today show their game, later ones are hidden.
		for (int i = 0; i <= today; i++)
			c.keyReleased(KeyEvent.KEYCODE_DPAD_LEFT);
		// The loop made today + 1 presses from today, one more than needed, so left on the first
		// day must stay at 0.
		assertEquals(0, selected(c));
		for (int d = 0; d < days; d++) {
			assertEquals(d, selected(c));
			// A day after today reports type -1.
			assertEquals(d <= today ? types[d] : -1, c.getCurrentGameType());
			if (d > today)
				assertEquals("?", c.getCurrentGameTypeText());
			// The number 6 key steps right like the pad. The last pass presses it on the last day,
			// which the check after the loop relies on.
			c.keyReleased(KeyEvent.KEYCODE_6);
		}
		assertEquals("right stops at the last day", days - 1, selected(c));
	}

	@Test
	public void weekStepsStayInTheMonthAndADayKeepsItsBestScore() throws Exception {
		Calendar c = new Calendar();
		c.reset();
		int days = ((int[]) field(c, "game_type")).length;
		// The number 4 key steps left, back to the first day.
		while (selected(c) > 0)
			c.keyReleased(KeyEvent.KEYCODE_4);
		c.keyReleased(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("up in the first week stays", 0, selected(c));
		c.keyReleased(KeyEvent.KEYCODE_8);
		c.keyReleased(KeyEvent.KEYCODE_DPAD_DOWN);
		// Two week steps down from day 0, first by the number 8 key and then by the pad, give 7
		// and then 14.
		assertEquals(14, selected(c));
		for (int i = 0; i < 5; i++)
			c.keyReleased(KeyEvent.KEYCODE_DPAD_DOWN);
		// The selection stops at the last week that still holds the day. In a 30-day month, 14 +
		// (29 - 14) / 7 * 7 = 28.
		assertEquals("down past the last week stays", 14 + (days - 1 - 14) / 7 * 7, selected(c));
		// The number 2 key steps one week up, for example from 28 to 21.
		c.keyReleased(KeyEvent.KEYCODE_2);
		int day = selected(c);

		c.postScore(120);
		// A lower score than the stored 120 is ignored.
		c.postScore(80);
		int[] scores = field(c, "game_score");
		assertEquals(120, scores[day]);
		c.postScore(300);
		assertEquals(300, scores[day]);
		for (int d = 0; d < days; d++)
			if (d != day)
				assertEquals("other days stay unplayed", -1, scores[d]);

		// A record kept from another month is not shown in this one.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.save(new DataOutputStream(out), "calendar.conf");
		ByteBuffer record = ByteBuffer.wrap(out.toByteArray());
		// The second int of the record, at byte 4, is moved one back modulo 12, for example 0
		// becomes 11.
		record.putInt(4, (record.getInt(4) + 11) % 12);
		Calendar next = new Calendar();
		next.reset();
		// The types are copied before load, so the comparison still holds if load writes into the
		// same array.
		int[] fresh = ((int[]) field(next, "game_type")).clone();
		next.load(new DataInputStream(new ByteArrayInputStream(record.array())), "calendar.conf");
		for (int s : (int[]) field(next, "game_score"))
			assertEquals(-1, s);
		assertArrayEquals(fresh, field(next, "game_type"));
	}
}
