/*
 * Plays one-card Klondike through the running app. deal lays out stack 0 as the stock and stacks 6
 * to 12 as tableau columns 0 to 6. Taps and drags then check the stock and waste cycle, which card
 * may fill an empty column, colour and suit rules, and the turning of a covered card. At the end
 * one key sequence plays the last King to win. The score is checked after the drags and again at
 * the win.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenGame;

/** Klondike (1 card): stock and waste, building down in alternate colours, Kings to empty columns, foundations by suit, the win. */
@RunWith(AppTestRunner.class)
public class Klondike1Test {

	static CardStack col(int i) {
		return GameDriver.stack("tableau", i);
	}

	@Test
	public void stockTableauFoundationsAndWin() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_KLONDIKE1);
		CardStack stock = GameDriver.stack("stock", 0), waste = GameDriver.stack("waste", 0), fnd = GameDriver.stack("foundation", 0);
		// In the stock the 9 of hearts is on top, so it turns first and the Queen second.
		d.deal("0:-QC -9H", "6:-5S 10S", "7:-4D 9D", "8:8D", "10:KH", "11:2S AS", "12:3H");
		d.tap(stock);
		d.settle();
		d.tap(stock);
		d.settle();
		assertEquals(GameDriver.v("QC"), GameDriver.top(waste));
		d.drag(waste, col(3));
		// The Queen is refused by the empty column 3, so both turned cards stay in the waste.
		assertEquals("only a King fills an empty column", 2, waste.num_total);
		d.tap(stock);
		d.settle();
		// The tap on the empty stock turns both waste cards back face down.
		assertEquals("the waste goes back", 2, stock.num_total);
		assertEquals(0, stock.num_faceup);
		d.drag(col(4), col(3));
		assertEquals(GameDriver.v("KH"), GameDriver.top(col(3)));

		d.drag(col(1), col(0));
		assertEquals(GameDriver.v("9D"), GameDriver.top(col(0)));
		// Moving the 9 of diamonds uncovers the face-down 4 of diamonds in column 1.
		assertEquals("the card beneath turns over", 1, col(1).num_faceup);
		d.drag(col(2), col(0));
		assertEquals("red on red stays", GameDriver.v("8D"), GameDriver.top(col(2)));
		// Ace, then 2 of spades. The 3 of hearts is refused as the wrong suit.
		d.drag(col(5), fnd);
		d.drag(col(5), fnd);
		d.drag(col(6), fnd);
		assertEquals(2, fnd.num_total);
		assertEquals(GameDriver.v("3H"), GameDriver.top(col(6)));
		assertEquals((10 + 20 + 5) * 2, Game.game_score);

		// The last King played by keys: right (column 7), fire, up (its foundation), fire.
		d.deal("2:" + GameDriver.run('H', 1, 13), "3:" + GameDriver.run('D', 1, 13), "4:" + GameDriver.run('S', 1, 13),
				"5:" + GameDriver.run('C', 1, 12), "12:KC");
		// This puts the key cursor back to its starting place, so the right key reaches column 7.
		GameDriver.set(Game.class, "currentStack", -1);
		d.app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		d.app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(d.app.waitFor(() -> GameDriver.stack("mover", 0).num_total == 1, 5000));
		d.app.key(KeyEvent.KEYCODE_DPAD_UP);
		d.app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(d.app.waitFor(() -> d.status() == ScreenGame.STATUS_WIN, 10000));
		// 4 suits × (10 + 12 × 20) = 1000, doubled to 2000.
		assertEquals(4 * (10 + 12 * 20) * 2, Game.game_score);
	}
}
