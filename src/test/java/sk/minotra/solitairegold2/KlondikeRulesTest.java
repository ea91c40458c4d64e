/*
 * Checks three-card Klondike on the running app. First the stock is turned through in packs of
 * three until the waste holds all 24 cards, then it is turned back. Next it sets a tableau
 * position with Table and tries moves that are refused and allowed, by taps and drags.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static sk.minotra.solitairegold2.GameDriver.*;
import static sk.minotra.solitairegold2.Table.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Klondike (3 cards): stock to waste three at a time and back; the tableau's colour, rank and King rules; score. */
@RunWith(AppTestRunner.class)
public class KlondikeRulesTest {

	@Test
	public void stockWasteAndTableau() throws Exception {
		Table t = new Table(Game.GAMETYPE_KLONDIKE3);
		CardStack stock = stack("stock", 0), waste = stack("waste", 0);
		// The id of the stock's top card before any turn.
		int first = stock.last_card;
		t.tap(stock);
		t.waitSettled();
		// 24 stock cards less the 3 turned.
		assertEquals(21, stock.num_total);
		assertEquals(3, waste.num_total);
		// The pack is turned over whole, so the old top card lies at the bottom of the waste.
		assertEquals("the three turn over as a pack", first, waste.first_card);
		t.app.save("klondike_waste.png");
		// Seven more taps make 8 × 3 = 24 cards turned.
		for (int i = 0; i < 7; i++) {
			t.tap(stock);
			t.waitSettled();
		}
		assertEquals(24, waste.num_total);
		t.tap(stock);
		t.waitSettled();
		assertEquals("the empty stock takes the waste back", 24, stock.num_total);
		// The waste goes back reversed, so the first card turned is on top of the stock again.
		assertEquals(first, stock.last_card);

		CardStack[] tab = new CardStack[7];
		for (int i = 0; i < 7; i++)
			tab[i] = stack("tableau", i);
		t.clear();
		t.put(tab[0], 0, card(S, 8));
		t.put(tab[1], 0, card(H, 7));
		t.put(tab[2], 0, card(C, 7));
		t.put(tab[4], 0, card(D, 12));
		t.put(tab[5], 1, card(H, 2), card(C, 13));
		t.rest(stock);
		t.done();
		t.tapMove(tab[2], tab[0]);
		assertEquals("black on black is refused", card(C, 7), top(tab[2]));
		t.tapMove(tab[1], tab[0]);
		assertEquals(card(H, 7), top(tab[0]));
		assertEquals("one card stacked in the tableau", 10, Game.game_score);
		t.drag(tab[4], tab[3]);
		// Only the King from column 5 may fill the empty column 3.
		assertEquals("a Queen may not fill an empty column", 0, tab[3].num_total);
		t.drag(tab[5], tab[3]);
		assertEquals(card(C, 13), top(tab[3]));
		assertEquals("the uncovered card turns over", 1, tab[5].num_faceup);
		t.app.save("klondike_rules.png");
	}
}
