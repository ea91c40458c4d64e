package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.component.Sidemenu;
import sk.minotra.solitairegold2.screen.ScreenGame;

/** Scorpion: any face-up card moves with the cards on it onto the next rank of its suit, Kings to empty columns, the stock, complete runs, the win. */
@RunWith(AppTestRunner.class)
public class ScorpionTest {

	static CardStack col(int i) {
		return GameDriver.stack("tableau", i);
	}

	@Test
	public void movesStockRunsUndoAndWin() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_SCORPION);
		d.deal("0:-2C -3C -4C", "5:-5H 8S 3H 2D", "6:9S", "7:9H", "9:QD", "10:KC", "11:JD");
		d.drag(col(0), 3, col(2));
		assertEquals("another suit refuses", 4, col(0).num_total);
		d.drag(col(0), 3, col(1));
		assertEquals(GameDriver.v("2D"), GameDriver.top(col(1)));
		assertEquals("the card beneath turns over", 1, col(0).num_faceup);
		d.drag(col(4), col(3));
		d.drag(col(5), col(3));
		assertEquals("only the King fills the empty column", GameDriver.v("KC"), GameDriver.top(col(3)));
		assertEquals(1, col(4).num_total);
		d.tap(GameDriver.stack("stock", 0));
		d.settle();
		assertEquals(0, GameDriver.stack("stock", 0).num_total);
		assertEquals(GameDriver.v("4C"), GameDriver.top(col(0)));
		assertEquals(GameDriver.v("2C"), GameDriver.top(col(2)));
		assertEquals(5 * 2, Game.game_score);

		// Two runs done; an Ace completes the third, which is taken back and played again, then the fourth.
		d.deal("1:" + GameDriver.run('S', 1, 13), "2:" + GameDriver.run('D', 1, 13), "5:" + GameDriver.run('H', 13, 2),
				"6:AH", "7:" + GameDriver.run('C', 13, 2), "8:AC");
		GameDriver.set(Game.class, "filled", 2);
		d.drag(col(1), col(0));
		assertEquals(13, GameDriver.stack("foundation", 2).num_total);
		d.sideMenu(Sidemenu.ITEM_UNDO);
		assertEquals(12, col(0).num_total);
		assertEquals(0, GameDriver.stack("foundation", 2).num_total);
		assertEquals("the score follows", (2 * 250 + 22 * 5) * 2, Game.game_score);
		d.drag(col(1), col(0));
		assertEquals(13, GameDriver.stack("foundation", 2).num_total);
		assertNotEquals("three runs do not win", ScreenGame.STATUS_WIN, d.status());
		d.drag(col(3), col(2));
		assertTrue(d.app.waitFor(() -> d.status() == ScreenGame.STATUS_WIN, 10000));
		assertEquals(4 * 500, Game.game_score);
	}
}
