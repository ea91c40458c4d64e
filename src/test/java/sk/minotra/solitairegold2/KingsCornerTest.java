package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenGame;

/** King's Corner: filling the grid (court cards only in their slots), removing tens and pairs of ten, the win. */
@RunWith(AppTestRunner.class)
public class KingsCornerTest {

	static CardStack slot(int i) {
		return GameDriver.stack("tableau", i);
	}

	/** The full grid's twelve court slots filled, plus the given stacks, in phase 2 (removing). */
	static void removing(GameDriver d, String... more) {
		ArrayList<String> deal = new ArrayList<>(Arrays.asList("3:KH", "4:JH", "5:JD", "6:KD", "7:QH", "10:QD", "11:QS", "14:QC", "15:KS",
				"16:JS", "17:JC", "18:KC"));
		deal.addAll(Arrays.asList(more));
		d.deal(deal.toArray(new String[0]));
		GameDriver.set(Game.class, "kc_phase1", false);
	}

	/** A tap that picks a card up, then a tap on a second card. */
	static void pair(GameDriver d, int a, int b) {
		d.tap(slot(a));
		assertTrue(d.app.waitFor(() -> GameDriver.stack("mover", 0).num_total == 1, 5000));
		d.tap(slot(b));
		d.settle();
	}

	@Test
	public void fillRemoveAndWin() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_KINGSCORNER);
		CardStack waste = GameDriver.stack("waste", 0), fnd = GameDriver.stack("foundation", 0);
		d.deal("0:-3H -7D", "1:KS");
		for (int i : new int[] {5, 1, 4})
			d.tap(slot(i));
		d.settle();
		assertEquals("a King fits no centre, Jack or Queen slot", GameDriver.v("KS"), GameDriver.top(waste));
		d.tap(slot(3));
		d.settle();
		assertEquals(GameDriver.v("KS"), GameDriver.top(slot(3)));
		assertEquals("the next card is turned", GameDriver.v("7D"), GameDriver.top(waste));
		assertEquals(100, Game.game_score);
		d.app.key(KeyEvent.KEYCODE_DPAD_DOWN);
		d.app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.settle();
		assertEquals("a 7 fits any slot", GameDriver.v("7D"), GameDriver.top(slot(7)));

		removing(d, "8:10C", "9:3H", "12:7S", "13:6D", "1:2C", "0:-4H");
		d.tap(slot(5));
		d.settle();
		assertEquals(1, fnd.num_total);
		pair(d, 6, 10);
		assertEquals("3 and 6 stay", GameDriver.v("3H"), GameDriver.top(slot(6)));
		assertEquals(1, fnd.num_total);
		pair(d, 6, 9);
		assertEquals(3, fnd.num_total);
		assertEquals(3 * 20 + 12 * 100, Game.game_score);
		// Nothing more adds up to ten: filling goes on.
		d.tap(slot(5));
		d.settle();
		assertEquals(GameDriver.v("2C"), GameDriver.top(slot(5)));

		String[] fill = new String[38];
		Arrays.fill(fill, "2H");
		removing(d, "2:" + String.join(" ", fill), "8:4S", "9:6S");
		pair(d, 5, 6);
		assertTrue(d.app.waitFor(() -> d.status() == ScreenGame.STATUS_WIN, 10000));
		assertEquals(40 * 20 + 12 * 100, Game.game_score);
	}
}
