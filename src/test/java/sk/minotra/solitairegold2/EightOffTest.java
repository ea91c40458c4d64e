/*
 * Plays Eight Off through the running app with pad keys, touches and the side menu. It first
 * counts the 52 cards over the tableau, the eight cells and the foundations. After that it lays
 * out positions with deal and moves cards by key sequences through keys(), checking refused moves,
 * the score and the win. currentStack is set to -1 after each deal, so the key cursor starts from
 * the same place each time.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.component.Sidemenu;
import sk.minotra.solitairegold2.component.fnIcons;
import sk.minotra.solitairegold2.screen.ScreenGame;

/** Eight Off played by keys: the deal into eight columns and four of eight free cells, moves in suit, a free cell, the win. */
@RunWith(AppTestRunner.class)
public class EightOffTest {

	/**
	 * Presses each key in turn. After a fire key it waits until a card reaches the mover or the
	 * game leaves state 4.
	 */
	static void keys(GameDriver d, int... codes) {
		for (int c : codes) {
			d.app.key(c);
			if (c == KeyEvent.KEYCODE_DPAD_CENTER)
				d.app.waitFor(() -> d.state() != 4 || GameDriver.stack("mover", 0).num_total > 0, 3000);
		}
		// With a card still held in state 4, settle is skipped. It waits only for states 3 or 6,
		// so it would time out.
		if (d.state() != 4)
			d.settle();
	}

	@Test
	public void dealKeysCellAndWin() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_EIGHTOFF);
		int cards = 0;
		for (int i = 0; i < 8; i++) {
			assertTrue(GameDriver.stack("tableau", i).num_total <= 6);
			// 4 + i / 2 visits cells 4 to 7, each twice, so the upper four cells must all be
			// empty.
			assertEquals("four cells stay free", 0, GameDriver.stack("freecell", 4 + i / 2).num_total);
			// Both the column and the cell with the same index are counted, so all eight cells are
			// included.
			cards += GameDriver.stack("tableau", i).num_total + GameDriver.stack("freecell", i).num_total;
		}
		for (int i = 0; i < 4; i++)
			cards += GameDriver.stack("foundation", i).num_total;
		assertEquals(52, cards);

		final int L = KeyEvent.KEYCODE_DPAD_LEFT, R = KeyEvent.KEYCODE_DPAD_RIGHT, U = KeyEvent.KEYCODE_DPAD_UP,
				D = KeyEvent.KEYCODE_DPAD_DOWN, F = KeyEvent.KEYCODE_DPAD_CENTER;
		d.deal("13:10H", "14:9S", "15:9H", "16:KD");
		GameDriver.set(Game.class, "currentStack", -1);
		keys(d, L, F);
		// The swipe's line lies away from every stack, so the card picked up by the keys must stay
		// in the mover.
		d.app.drag(560, 400, 560, 300);
		assertEquals("a swipe off the cards leaves the card in hand", 1, GameDriver.stack("mover", 0).num_total);
		fnIcons icons = AppDriver.field(d.app.topScreen(), "fn_icons");
		d.app.drag(icons.rect_lsk.getCenterX(), icons.rect_lsk.getCenterY(), 400, 200);
		assertEquals("so does a drag from the side menu's key", 1, GameDriver.stack("mover", 0).num_total);
		d.app.key(KeyEvent.KEYCODE_MENU);
		Sidemenu menu = AppDriver.field(d.app.topScreen(), "sidemenu");
		// The keys only go on once the side menu reports status 0.
		assertTrue(d.app.waitFor(() -> menu.getStatus() == 0, 3000));
		keys(d, L, F);
		assertEquals("a spade on a heart stays", GameDriver.v("9S"), GameDriver.top(GameDriver.stack("tableau", 1)));
		keys(d, R, F, L, L, F);
		assertEquals(GameDriver.v("9H"), GameDriver.top(GameDriver.stack("tableau", 0)));
		assertEquals(0, GameDriver.stack("tableau", 2).num_total);
		keys(d, R, F, U, F);
		assertEquals(GameDriver.v("9S"), GameDriver.top(GameDriver.stack("freecell", 1)));
		// Written as 5 times 2, matching the doubling in the win total below.
		assertEquals(5 * 2, Game.game_score);

		// Three suits are complete from Ace to King and clubs from Ace to Queen, so the King of
		// clubs from stack 8 is the last card to play.
		d.deal("9:" + GameDriver.run('C', 1, 12), "10:" + GameDriver.run('H', 1, 13), "11:" + GameDriver.run('D', 1, 13),
				"12:" + GameDriver.run('S', 1, 13), "8:KC");
		GameDriver.set(Game.class, "currentStack", -1);
		keys(d, U, U, R, R, R, F, R, F);
		assertTrue(d.app.waitFor(() -> d.status() == ScreenGame.STATUS_WIN, 10000));
		// 4 * (10 + 12 * 20) * 2 = 4 * 250 * 2 = 2000.
		assertEquals(4 * (10 + 12 * 20) * 2, Game.game_score);
	}
}
