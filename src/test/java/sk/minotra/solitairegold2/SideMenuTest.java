package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.component.Sidemenu;
import sk.minotra.solitairegold2.screen.ScreenGame;

/** Job 6: the side menu of a game (left soft key): undo, hint, redeal, and autocomplete once it is ready. */
@RunWith(AppTestRunner.class)
public class SideMenuTest {

	static int[] run(int suit, int from, int to) {
		int[] r = new int[to - from + 1];
		for (int i = 0; i < r.length; i++)
			r[i] = GameDriver.card(suit, from + i);
		return r;
	}

	@Test
	public void undoHintRedealAndAutocomplete() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_KLONDIKE1);
		CardStack stock = GameDriver.stack("stock", 0), waste = GameDriver.stack("waste", 0);
		d.tap(stock);
		d.settle();
		assertEquals(1, waste.num_total);
		d.sideMenu(Sidemenu.ITEM_UNDO);
		assertEquals(24, stock.num_total);
		assertEquals(0, waste.num_total);

		d.sideMenu(Sidemenu.ITEM_HINT);
		assertTrue("the hint shows", Game.hint_delay > 0 && (Integer) AppDriver.field(d.game(), "hint_total") > 0);
		d.app.save("hint.png");

		d.tap(stock);
		d.settle();
		d.app.run(1500);
		d.sideMenu(Sidemenu.ITEM_REDEAL);
		assertEquals(24, stock.num_total);
		assertEquals(0, waste.num_total);
		assertTrue("the clock starts again", Game.game_time < 1500);

		// Everything face up, stock and waste empty: the next move makes autocomplete ready.
		int[][] deal = new int[14][];
		deal[2] = run(0, 1, 11);
		deal[3] = run(1, 1, 13);
		deal[4] = run(2, 1, 12);
		deal[5] = run(3, 1, 13);
		deal[6] = new int[] {GameDriver.card(0, 13)};
		deal[7] = new int[] {GameDriver.card(2, 13), GameDriver.card(0, 12)};
		d.deal(deal);
		d.drag(GameDriver.stack("tableau", 1), GameDriver.stack("foundation", 0));
		assertEquals(12, GameDriver.stack("foundation", 0).num_total);
		assertTrue("the question shows", d.app.waitFor(() -> d.status() == ScreenGame.STATUS_AUTOCOMPLETE, 5000));
		d.app.run(800);
		d.app.save("autocomplete.png");
		assertEquals(4, ((int[]) AppDriver.field(AppDriver.field(d.app.topScreen(), "sidemenu"), "items")).length);
		d.app.key(KeyEvent.KEYCODE_MENU);
		assertTrue("autocomplete wins", d.app.waitFor(() -> d.status() == ScreenGame.STATUS_WIN, 10000));
		assertEquals(13, GameDriver.stack("foundation", 0).num_total);
		assertEquals(13, GameDriver.stack("foundation", 2).num_total);
	}
}
