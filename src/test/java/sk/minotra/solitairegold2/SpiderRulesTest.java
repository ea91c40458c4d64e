package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.minotra.solitairegold2.GameDriver.*;
import static sk.minotra.solitairegold2.Table.*;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenGame;

/** Spider: stock deals, any suit on one rank higher, same-suit runs only; a full run leaves by itself; win with eight runs. */
@RunWith(AppTestRunner.class)
public class SpiderRulesTest {

	@Test
	public void runsOfOneSuit() throws Exception {
		Table t = new Table(Game.GAMETYPE_SPIDER);
		CardStack stock = stack("stock", 0);
		CardStack[] col = new CardStack[10];
		for (int i = 0; i < 10; i++) {
			col[i] = stack("tableau", i);
			assertEquals(i < 4 ? 6 : 5, col[i].num_total);
			assertEquals(1, col[i].num_faceup);
		}
		assertEquals(50, stock.num_total);
		t.tap(stock);
		t.waitSettled();
		assertEquals(40, stock.num_total);
		assertEquals("four deals left", 4, stock.deal_count);
		for (int i = 0; i < 10; i++)
			assertEquals(2, col[i].num_faceup);
		t.app.save("spider_deal.png");

		t.clear();
		t.put(col[0], 1, card(S, 1), card(H, 9));
		t.put(col[1], 0, card(S, 10));
		t.put(col[2], 0, card(H, 8), card(S, 7));
		t.put(col[3], 0, card(H, 12));
		t.rest(stock);
		t.done();
		t.drag(col[0], col[1]);
		assertEquals(card(H, 9), top(col[1]));
		assertEquals("the uncovered card turns over", 1, col[0].num_faceup);
		assertEquals("7 of spades on 8 of hearts is no run", 1, col[2].removable);
		t.drag(col[2], col[3]);
		assertEquals("7 may not go on a Queen", card(S, 7), top(col[2]));
		assertEquals("two cards stacked one rank lower", 20, Game.game_score);

		// Seven runs done; the Ace of hearts, moved by keys, completes the eighth.
		t.clear();
		for (int i = 0; i < 7; i++)
			t.run(stack("foundation", i), i < 3 ? H : S, 13, 1);
		t.run(col[4], H, 13, 2);
		t.put(col[5], 0, card(H, 1));
		t.done();
		Field filled = Game.class.getDeclaredField("filled");
		filled.setAccessible(true);
		filled.setInt(null, 7);
		// Up picks the remembered sixth column, fire takes the Ace, left, fire drops it.
		t.keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(t.app.waitFor(() -> t.screenStatus() == ScreenGame.STATUS_WIN, 5000));
		assertEquals("the full run went to the eighth foundation", 13, stack("foundation", 7).num_total);
		assertEquals(0, col[4].num_total);
		assertEquals("250 for each run", 2000, Game.game_score);
		t.app.save("spider_win.png");
	}
}
