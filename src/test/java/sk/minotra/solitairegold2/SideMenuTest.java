package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.component.Sidemenu;
import sk.minotra.solitairegold2.screen.ScreenGame;

/** The side menu of a game (left soft key): undo, hint, redeal, and autocomplete once it is ready. */
@RunWith(AppTestRunner.class)
public class SideMenuTest {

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

		// A known table with one move, 5H onto 6S. The hint shows for 3 s: it is looked at before the game is left to settle.
		d.deal("0:-2C -3C", "6:-KD 5H", "7:6S");
		assertTrue("the hint shows 5H onto 6S", d.hintShows(GameDriver.stack("tableau", 0).last_card, GameDriver.ptr("tableau") + 1));
		d.app.save("hint.png");
		d.settle();

		d.tap(stock);
		d.settle();
		d.app.run(1500);
		d.pickSideMenu(Sidemenu.ITEM_REDEAL);
		d.sideMenu(Sidemenu.ITEM_REDEAL);
		assertEquals(24, stock.num_total);
		assertEquals(0, waste.num_total);
		for (int i = 0; i < 7; i++)
			assertEquals("a redeal while the last deal moves deals afresh", i + 1, GameDriver.stack("tableau", i).num_total);
		assertTrue("the clock starts again", Game.game_time < 1500);

		// Everything face up, stock and waste empty: the next move makes autocomplete ready.
		d.deal("2:" + GameDriver.run('H', 1, 11), "3:" + GameDriver.run('D', 1, 13), "4:" + GameDriver.run('S', 1, 12),
				"5:" + GameDriver.run('C', 1, 13), "6:KH", "7:KS QH");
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
