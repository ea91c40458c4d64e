package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenGame;

/** TriPeaks: free cards one rank above or below the foundation's top card, King and Ace joined; the stock; Hint; clearing the peaks wins. */
@RunWith(AppTestRunner.class)
public class TriPeaksTest {

	@Test
	public void playToFoundationStockAndWin() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_TRIPEAKS);
		String[] deal = new String[30];
		for (int i = 0; i < 28; i++)
			deal[i] = (2 + i) + ":9S";
		deal[0] = "2:6S";
		deal[19] = "21:4C";
		deal[20] = "22:3D";
		deal[21] = "23:AH";
		deal[28] = "1:5H";
		deal[29] = "0:-2C -KS";
		d.deal(deal);
		CardStack fnd = GameDriver.stack("foundation", 0);
		// Hint: the one legal move, 4C onto the foundation's 5H, while both peaks are still up.
		assertTrue("Hint finds the move onto the foundation", d.hintShows(GameDriver.stack("tableau", 19).last_card, GameDriver.ptr("foundation")));
		d.settle();
		d.tap(GameDriver.stack("tableau", 0));
		d.tap(GameDriver.stack("tableau", 18));
		d.settle();
		assertEquals("a covered card and a 9 stay", GameDriver.v("5H"), GameDriver.top(fnd));
		assertEquals(1, GameDriver.stack("tableau", 0).num_total);

		d.tap(GameDriver.stack("tableau", 19));
		d.settle();
		assertEquals(GameDriver.v("4C"), GameDriver.top(fnd));
		assertEquals(40, Game.game_score);
		d.app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		d.app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.settle();
		assertEquals(GameDriver.v("3D"), GameDriver.top(fnd));

		d.tap(GameDriver.stack("stock", 0));
		d.settle();
		assertEquals(GameDriver.v("KS"), GameDriver.top(fnd));
		assertEquals(1, GameDriver.stack("stock", 0).num_total);
		d.tap(GameDriver.stack("tableau", 21));
		d.settle();
		assertEquals("an Ace on a King", GameDriver.v("AH"), GameDriver.top(fnd));
		assertEquals(120, Game.game_score);
		assertTrue(Game.game_time > 0);

		// The last card of the peaks, on top of a peak, once its row below is gone.
		d.deal("1:AD", "2:2C");
		d.tap(GameDriver.stack("tableau", 0));
		assertTrue(d.app.waitFor(() -> d.status() == ScreenGame.STATUS_WIN, 10000));
		assertEquals(1900, Game.game_score);
		d.app.save("tripeaks_win.png");
	}
}
