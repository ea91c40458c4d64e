/*
 * Checks Settings' statistics and achievement bookkeeping, its save and load round trip, and
 * Common's time and score formats, all without touching the UI. Statistics are read with page -1
 * for all games or a game type index for one game. Calendar and seasons counters are set directly
 * to see which achievements they complete. The store test saves a changed Settings into a byte
 * array and loads those bytes into a fresh one.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.Settings.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules under the achievements and statistics pages, the settings store, and the shown formats. */
@RunWith(AppTestRunner.class)
public class SettingsRulesTest {

	@Test
	public void statisticsOverAllGamesAndAchievements() {
		Settings s = new Settings();
		// The arguments are game type, score and seconds, so 45 s completes the under-a-minute
		// achievement.
		s.updateStatisticsWin(11, 500, 45); // Eight Off, the last game
		assertEquals(1, s.getStatisticValue(STATISTICS_COMPLETED, -1));
		assertTrue("win a game", s.isAchievementComplete(0));
		assertTrue("under a minute", s.isAchievementComplete(10));
		s.updateStatisticsWin(0, 300, 200);
		s.updateStatisticsWin(0, 200, 100);
		s.updateStatisticsGiveUp(3, 50);
		assertEquals(4, s.getStatisticValue(STATISTICS_PLAYED, -1));
		assertEquals("best score of all", 500, s.getStatisticValue(STATISTICS_BEST_SCORE, -1));
		assertEquals("shortest win of all", 45, s.getStatisticValue(STATISTICS_BEST_TIME, -1));
		// Page 0 sees only game 0's two wins, so its best time is the shorter 100, not the overall
		// 45.
		assertEquals(100, s.getStatisticValue(STATISTICS_BEST_TIME, 0));
		// Score total: 500 + 300 + 200 + 50 = 1050, so the give-up's 50 counts as score. Time
		// total: 45 + 200 + 100 = 345.
		assertEquals(1050, s.getStatisticValue(STATISTICS_TOTAL_SCORE, -1));
		assertEquals(345, s.getStatisticValue(STATISTICS_TOTAL_TIME, -1));
		assertTrue("still under a minute", s.isAchievementComplete(10));
		assertFalse(s.isAchievementComplete(1));
		assertFalse("every game", s.isAchievementComplete(11));
		// Types 0 and 11 are already won, so winning 1 to 10 completes every game. Wins reach 13,
		// past the 10 needed.
		for (int g = 1; g < 11; g++)
			s.updateStatisticsWin(g, 10, 90);
		assertTrue("every game", s.isAchievementComplete(11));
		assertTrue("10 wins", s.isAchievementComplete(2) && s.isAchievementComplete(4));
		// Achievements 7, 14 and 20 are met by these counter values, while 8, 15 and 21 need more.
		s.ach_calendar_played = 10;
		s.ach_calendar_score = 10000;
		s.seasonsUnlocked = 2;
		assertTrue(s.isAchievementComplete(7) && s.isAchievementComplete(14) && s.isAchievementComplete(20));
		assertFalse(s.isAchievementComplete(8) || s.isAchievementComplete(15) || s.isAchievementComplete(21));
		assertFalse(s.isAchievementComplete(32));

		s.soundsOn = false;
		// reset clears statistics and achievements but leaves soundsOn as it was and tutorial[11]
		// set.
		s.reset();
		assertEquals(0, s.getStatisticValue(STATISTICS_PLAYED, -1));
		assertFalse(s.isAchievementComplete(0) || s.isAchievementComplete(19));
		assertTrue(s.tutorial[11] && !s.soundsOn);
	}

	@Test
	public void settingsStoreKeepsEverySavedValue() throws Exception {
		Settings s = new Settings();
		s.soundsOn = false;
		s.seasonsOn = false;
		s.sentMessages = true;
		s.seasonsWelcome = false;
		s.tutorial[11] = false;
		s.seasonsUnlocked = 3;
		s.updateStatisticsWin(11, 700, 30);
		s.ach_calendar_played = 4;
		s.ach_calendar_score = 900;
		s.ach_hint_used = true;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Save and load go through an in-memory byte array, so the round trip needs no record
		// store.
		s.save(new DataOutputStream(bytes), "settings.conf");
		Settings l = new Settings();
		l.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), "settings.conf");
		assertFalse(l.soundsOn || l.seasonsOn || l.seasonsWelcome || l.tutorial[11]);
		// tutorial[10] is never changed, so this also checks that clearing slot 11 leaves its
		// neighbour alone.
		assertTrue(l.sentMessages && l.tutorial[10] && l.ach_hint_used);
		assertEquals(3, l.seasonsUnlocked);
		assertEquals(700, l.getStatisticValue(STATISTICS_BEST_SCORE, 11));
		assertEquals(30, l.getStatisticValue(STATISTICS_TOTAL_TIME, 11));
		assertEquals(4, l.ach_calendar_played);
		assertEquals(900, l.ach_calendar_score);
	}

	@Test
	public void timeAndScoreFormats() {
		// Times under an hour show as zero-padded minutes and seconds. 3725 s is 1 h 2 min 5 s, so
		// it gains an unpadded hour field.
		assertEquals("00:00", Common.timeToString(0));
		assertEquals("00:09", Common.timeToString(9));
		assertEquals("01:05", Common.timeToString(65));
		assertEquals("10:00", Common.timeToString(600));
		assertEquals("1:02:05", Common.timeToString(3725));
		// Scores group thousands with a space and pad inner groups to three digits, so 1010
		// becomes "1 010".
		assertEquals("999", Common.scoreToString(999));
		assertEquals("1 010", Common.scoreToString(1010));
		assertEquals("1 005 000", Common.scoreToString(1005000));
		assertEquals("12 345", Common.scoreToString(12345));
	}
}
