package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static sk.minotra.solitairegold2.GameDriver.*;
import static sk.minotra.solitairegold2.Table.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Yukon: any face-up card moves with all cards on it onto one rank higher of the other colour; Kings fill empty columns. */
@RunWith(AppTestRunner.class)
public class YukonRulesTest {

	@Test
	public void groupsOfFaceUpCards() throws Exception {
		Table t = new Table(Game.GAMETYPE_YUKON);
		CardStack[] col = new CardStack[7];
		for (int i = 0; i < 7; i++) {
			col[i] = stack("tableau", i);
			assertEquals(i == 0 ? 1 : i + 5, col[i].num_total);
			assertEquals(i == 0 ? 1 : 5, col[i].num_faceup);
		}
		t.app.save("yukon_deal.png");

		t.clear();
		t.put(col[1], 1, card(C, 2), card(S, 9), card(H, 3), card(D, 13));
		t.put(col[2], 0, card(H, 10));
		t.put(col[3], 1, card(C, 4), card(H, 9), card(C, 7));
		t.put(col[4], 0, card(D, 10));
		t.put(col[5], 0, card(C, 1));
		t.rest(stack("stock", 0));
		t.done();
		// Keys: left to the first column, right, up twice takes 9S with the two cards on it, fire,
		// right, fire.
		t.keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
				KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(4, col[2].num_total);
		assertEquals(card(D, 13), top(col[2]));
		assertEquals("the uncovered card turns over", 1, col[1].num_faceup);
		t.drag(t.at(col[3], 1), col[4]);
		assertEquals("red 9 on red 10 is refused", 3, col[3].num_total);
		t.drag(t.at(col[3], 1), col[0]);
		assertEquals("only a King fills an empty column", 0, col[0].num_total);
		t.drag(col[2], col[0]);
		assertEquals(card(D, 13), top(col[0]));
		t.doubleTap(col[5]);
		assertEquals("a double tap sends the Ace to a foundation", 0, col[5].num_total);
		assertEquals("20 for the Ace, 10 for 9S on 10H", 30, Game.game_score);
		t.app.save("yukon_play.png");
	}
}
