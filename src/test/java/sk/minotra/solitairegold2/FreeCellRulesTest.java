/*
 * Checks FreeCell's rules on the running app. After the deal is checked, it builds a position with
 * Table's clear, put, rest and done, then moves cards by keys, taps and drags. Each check reads
 * the stacks' counts, their top cards or the score. The run move is tried twice, so the number of
 * empty cells decides whether a three-card run may move.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static sk.minotra.solitairegold2.GameDriver.*;
import static sk.minotra.solitairegold2.Table.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** FreeCell: one card a cell; alternate colours down; a run may move when the empty cells allow it. */
@RunWith(AppTestRunner.class)
public class FreeCellRulesTest {

	@Test
	public void cellsAndRuns() throws Exception {
		Table t = new Table(Game.GAMETYPE_FREECELL);
		CardStack[] col = new CardStack[8], cell = new CardStack[4];
		for (int i = 0; i < 8; i++) {
			col[i] = stack("tableau", i);
			// 4 * 7 + 4 * 6 = 52, all of them face up.
			assertEquals(i < 4 ? 7 : 6, col[i].num_faceup);
		}
		for (int i = 0; i < 4; i++) {
			cell[i] = stack("freecell", i);
			assertEquals(0, cell[i].num_total);
		}
		t.app.save("freecell_deal.png");

		// Cells 0-2 taken, so a run of one more than the one empty cell may move.
		t.clear();
		// Column 0 becomes a run of three: the 10 of spades, the 9 of hearts and the 8 of clubs.
		t.run(col[0], S, 10, 10);
		t.run(col[0], H, 9, 9);
		t.run(col[0], C, 8, 8);
		t.put(col[1], 0, card(D, 11));
		t.put(col[2], 0, card(D, 2), card(C, 9));
		t.put(col[3], 0, card(S, 6));
		t.put(cell[2], 0, card(H, 5));
		t.put(col[4], 0, card(H, 3), card(H, 10)); // out of order, so autocomplete is not offered
		for (int i = 5; i < 8; i++)
			t.put(col[i], 0, t.spare(5, 6, 8, 9, 10, 11, 12));
		// Cells 0 and 1 take spare cards and cell 2 holds the 5 of hearts, so only cell 3 is
		// empty.
		t.put(cell[0], 0, t.spare());
		t.put(cell[1], 0, t.spare());
		t.rest(stack("stock", 0));
		t.done();
		int[] runToCol1 = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER,
				KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER};
		t.keys(KeyEvent.KEYCODE_DPAD_LEFT);
		// The run to column 1 is tried while only one cell is empty.
		t.keys(runToCol1);
		assertEquals("three cards need two empty cells", 1, col[1].num_total);
		assertEquals(3, col[0].num_total);
		// Moving the 5 of hearts onto the black 6 frees cell 2. With two cells empty, the same run
		// can now move.
		t.tapMove(cell[2], col[3]);
		assertEquals(card(H, 5), top(col[3]));
		// Three presses left bring the cursor back before the same keys are sent again.
		t.keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
		t.keys(runToCol1);
		assertEquals(card(C, 8), top(col[1]));
		assertEquals(0, col[0].num_total);
		t.drag(col[2], cell[2]);
		assertEquals(card(C, 9), top(cell[2]));
		// Cell 0 already holds a card, so the 2 stays in its column.
		t.drag(col[2], cell[0]);
		assertEquals("a cell holds one card", card(D, 2), top(col[2]));
		t.drag(col[2], col[1]);
		assertEquals("red 2 on black 8 is refused", card(D, 2), top(col[2]));
		t.drag(col[2], col[0]);
		assertEquals("any card fills an empty column", card(D, 2), top(col[0]));
		// Four cards were stacked at 10 each: the three-card run and the 5 of hearts.
		assertEquals("four cards stacked in the tableau", 40, Game.game_score);
		t.app.save("freecell_play.png");
	}
}
