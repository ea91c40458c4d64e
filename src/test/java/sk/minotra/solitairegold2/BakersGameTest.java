/*
 * Plays a Baker's Game deal through GameDriver, which sets cards straight onto stacks, and checks
 * moves, free cells, cards going up by themselves, the score and the win. It then starts a Golf
 * game from the result menu and checks its stock.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenGame;
import sk.minotra.solitairegold2.screen.ScreenMenu;

/** Baker's Game: building down in suit, runs as long as free cells and empty columns allow, free cells, cards going up by themselves, the win. */
@RunWith(AppTestRunner.class)
public class BakersGameTest {

	static CardStack col(int i) {
		return GameDriver.stack("tableau", i);
	}

	static CardStack cell(int i) {
		return GameDriver.stack("freecell", i);
	}

	@Test
	public void runsCellsFoundationsAndWin() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_BAKERS);
		// By the assertions below, entries 1 and 2 fill free cells 0 and 1, and entries 9 to 16
		// fill columns 0 to 7. That leaves cells 2 and 3 free and no column empty.
		d.deal("1:QS", "2:QH", "9:8D", "10:JS 7D 6D 5D 4D", "11:2C", "12:10H", "13:9H", "14:9S", "15:AC 6S", "16:KD");
		// With two free cells and no empty column, a run of only three cards can move, so the
		// four-card run stays put.
		d.drag(col(1), 4, col(0));
		assertEquals("four cards need three free places", 5, col(1).num_total);
		// Moving the 2C to cell 2 empties column 2. One free cell and one empty column then give
		// (1 + 1) × 2 = 4 cards, which is enough for the run.
		d.tap(col(2));
		d.tap(cell(2));
		d.settle();
		assertEquals(GameDriver.v("2C"), GameDriver.top(cell(2)));
		d.drag(col(1), 4, col(0));
		assertEquals("one free cell and one empty column carry four", 5, col(0).num_total);

		d.drag(col(5), cell(0));
		d.drag(col(5), col(3));
		assertEquals("a full cell and another suit refuse", GameDriver.v("9S"), GameDriver.top(col(5)));
		d.drag(col(4), col(3));
		assertEquals(GameDriver.v("9H"), GameDriver.top(col(3)));
		d.drag(col(5), col(2));
		assertEquals("any card fills an empty column", GameDriver.v("9S"), GameDriver.top(col(2)));
		// Parking the 6S uncovers the AC; the AC and then the 2C from cell 2 go up without further
		// moves.
		d.drag(col(6), cell(3));
		CardStack fnd = GameDriver.stack("foundation", 0);
		assertEquals("the Ace and the 2 go up by themselves", GameDriver.v("2C"), GameDriver.top(fnd));
		assertEquals(0, cell(2).num_total);
		assertEquals((10 + 20 + 5 * 5) * 2, Game.game_score);

		// The second deal leaves only the queen and king of spades outside the runs, so putting
		// the queen on the king must finish the game.
		d.deal("5:" + GameDriver.run('H', 1, 13), "6:" + GameDriver.run('D', 1, 13), "7:" + GameDriver.run('S', 1, 11),
				"8:" + GameDriver.run('C', 1, 13), "9:KS", "10:QS");
		d.drag(col(1), col(0));
		assertTrue(d.app.waitFor(() -> d.status() == ScreenGame.STATUS_WIN, 10000));
		assertEquals(4 * (10 + 12 * 20) * 2, Game.game_score);

		// The next game has fewer stacks than the column that the last drag came from.
		d.app.key(android.view.KeyEvent.KEYCODE_MENU);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_RESULT));
		assertTrue(d.app.tapTo(ScreenMenu.COMP_ID_LSK, ScreenMenu.STATUS_PLAY_QUICKPLAY));
		d.pickType(Game.GAMETYPE_GOLF);
		// A Golf stock of 16 cards shows that the new deal was made in full after the switch.
		assertEquals(16, GameDriver.stack("stock", 0).num_total);
	}
}
