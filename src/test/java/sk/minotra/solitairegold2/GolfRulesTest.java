/*
 * Checks Golf on the running app. The deal must put 7 × 5 = 35 cards face up in the columns, 1 on
 * the foundation and 16 in the stock, which is 52 in all. Next it sets a small position with Table
 * and plays column tops by taps and keys, then the stock. Five cards reach the foundation at 40
 * each, ending in a win while the stock still holds cards.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.minotra.solitairegold2.GameDriver.*;
import static sk.minotra.solitairegold2.Table.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenGame;

/** Golf: a column's top card onto the foundation one rank up or down, by tap and keys; the stock; win with the columns cleared. */
@RunWith(AppTestRunner.class)
public class GolfRulesTest {

	@Test
	public void columnsOntoTheFoundation() throws Exception {
		Table t = new Table(Game.GAMETYPE_GOLF);
		CardStack stock = stack("stock", 0), found = stack("foundation", 0);
		CardStack[] col = new CardStack[7];
		for (int i = 0; i < 7; i++) {
			col[i] = stack("tableau", i);
			assertEquals(5, col[i].num_faceup);
		}
		assertEquals(1, found.num_total);
		assertEquals(16, stock.num_total);
		t.app.save("golf_deal.png");

		t.clear();
		t.put(found, 0, card(C, 7));
		t.put(col[0], 0, card(S, 6), card(H, 8));
		t.put(col[1], 0, card(S, 9));
		t.put(col[2], 0, card(D, 5));
		t.rest(stock, card(D, 4));
		t.put(stock, 0, card(D, 4));
		t.done();
		t.tap(col[1]);
		t.waitSettled();
		// 9 and 7 differ by two ranks, so the tap is refused.
		assertEquals("9 is not next to 7", 1, col[1].num_total);
		t.tap(col[0]);
		t.waitSettled();
		assertEquals(card(H, 8), top(found));
		assertEquals(40, Game.game_score);
		t.keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		// The key path reaches column 1, and its 9 goes onto the 8.
		assertEquals("9 on 8, whatever the suit", card(S, 9), top(found));
		t.tap(stock);
		t.waitSettled();
		// The stock's card is laid onto the 9 without the rank rule.
		assertEquals("the stock turns its card onto the foundation", card(D, 4), top(found));
		assertEquals(120, Game.game_score);
		t.app.save("golf_play.png");
		t.tap(col[2]);
		t.waitSettled();
		// Column 0 still holds its 6, so the game goes on.
		assertEquals(ScreenGame.STATUS_PLAY, t.screenStatus());
		t.tap(col[0]);
		// The 6 onto the 5 of diamonds clears the last column. Five cards at 40 each give 200.
		assertTrue("cleared columns win, cards left in the stock", t.app.waitFor(() -> t.screenStatus() == ScreenGame.STATUS_WIN, 5000));
		assertTrue(stock.num_total > 0);
		assertEquals(200, Game.game_score);
	}
}
