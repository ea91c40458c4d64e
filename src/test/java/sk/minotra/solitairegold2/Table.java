package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.minotra.solitairegold2.GameDriver.*;

import android.view.MotionEvent;

import sk.minotra.solitairegold2.screen.ScreenGame;
import sk.minotra.solitairegold2.screen.ScreenMenu;

/** The card table of a quick-play game, reached and played as a player does; deals arranged through Game's stacks. */
public class Table {
	public static final int H = 0, D = 1, S = 2, C = 3;
	public final AppDriver app;
	private final boolean[] used;

	/** Launcher -> main menu -> Play -> Quick play -> the slider dragged to the game type -> tap; rules read to the end. */
	public Table(int type) throws Exception {
		app = AppDriver.launchToMainMenu();
		app.tapComponent(ScreenMenu.COMP_ID_BUTTON1);
		assertTrue(app.waitForMenu(ScreenMenu.STATUS_PLAY));
		app.tapComponent(ScreenMenu.COMP_ID_SLIDER);
		assertTrue(app.waitForMenu(ScreenMenu.STATUS_PLAY_QUICKPLAY));
		int[] c = app.component(ScreenMenu.COMP_ID_SLIDER);
		while (Game.game_type < type) {
			app.drag(c[0], c[1], c[0] - 300, c[1]);
			assertTrue(app.waitFor(() -> (Integer) AppDriver.field(app.topScreen(), "slider_offset") == 0, 5000));
		}
		assertEquals(type, Game.game_type);
		app.tap(c[0], c[1]);
		assertTrue(app.waitFor(() -> app.topScreen() instanceof ScreenGame && game().rectHelp != null, 15000));
		assertEquals("first play shows the rules", ScreenGame.STATUS_RULES, screenStatus());
		app.waitFor(() -> (Integer) AppDriver.field(Game.class, "help_state") == 2, 3000);
		app.save("rules" + type + ".png");
		for (int i = 0; i < 40 && game().help_mode != 0; i++) {
			app.tap(game().rectHelp.getCenterX(), game().rectHelp.getCenterY());
			app.run(400);
		}
		assertTrue(app.waitFor(() -> screenStatus() == ScreenGame.STATUS_PLAY && settled(), 10000));
		assertTrue(game_time() >= 0);
		used = new boolean[Game.card_list.length];
	}

	public Game game() {
		return RMSObjects.game_quickplay;
	}

	public int screenStatus() {
		return AppDriver.field(app.topScreen(), "status");
	}

	public int state() {
		return AppDriver.field(game(), "game_state");
	}

	public static int game_time() {
		return Game.game_time;
	}

	public boolean settled() {
		return state() == Game.GAMESTATE_SELECT_SOURCE && Game.move_list.size() == 0;
	}

	public boolean waitSettled() {
		return app.waitFor(this::settled, 10000) && app.waitFor(this::settled, 10000);
	}

	public static int card(int suit, int rank) {
		return (suit << 8) | rank;
	}

	/** Empties every stack; then put() deals chosen cards. */
	public void clear() {
		for (CardStack s : stacks())
			s.MakeEmpty();
		java.util.Arrays.fill(used, false);
	}

	/** Puts the named cards on the stack, bottom first; the first `down` of them face down. */
	public void put(CardStack s, int down, int... cards) {
		for (int i = 0; i < cards.length; i++) {
			int id = 0;
			while (used[id] || (Game.card_list[id] & 0x3FF) != cards[i])
				id++;
			used[id] = true;
			s.AddCard(id, i < down);
		}
	}

	/** Puts ranks from..to of a suit on the stack, face up. */
	public void run(CardStack s, int suit, int from, int to) {
		for (int r = from; from <= to ? r <= to : r >= to; r += from <= to ? 1 : -1)
			put(s, 0, card(suit, r));
	}

	/** The value of a card not yet placed, avoiding the given ranks. */
	public int spare(int... notRanks) {
		for (int id = 0;; id++)
			if (!used[id] && !has(notRanks, Game.card_list[id] & 0xFF))
				return Game.card_list[id] & 0x3FF;
	}

	/** Deals every card not yet placed, but those named, face down onto the stack. */
	public void rest(CardStack s, int... except) {
		for (int id = 0; id < used.length; id++)
			if (!used[id] && !has(except, Game.card_list[id] & 0x3FF)) {
				used[id] = true;
				s.AddCard(id, true);
			}
	}

	private static boolean has(int[] values, int v) {
		for (int x : values)
			if (x == v)
				return true;
		return false;
	}

	/** Ends the arrangement: each stack works out what it can give, and a frame lays it out. */
	public void done() {
		for (CardStack s : stacks())
			s.CheckState();
		app.frame();
		for (CardStack s : stacks())
			s.CheckState();
		app.frame();
	}

	/** Canvas point of the stack's top card. */
	public int[] at(CardStack s) {
		return new int[] {s.drawnto_x + Game.scrollX, s.drawnto_y};
	}

	/** Canvas point of a card in a vertically spread stack, counted from the top card (0). */
	public int[] at(CardStack s, int fromTop) {
		int id = s.last_card;
		for (int i = 0; i < fromTop; i++)
			id = Game.link_from[id];
		return new int[] {s.draw_x + Game.scrollX, s.draw_y + (Game.card_list[id] >> 16) - Game.card_height / 2 + Game.spread_min / 2};
	}

	public void tap(CardStack s) {
		int[] p = at(s);
		app.tap(p[0], p[1]);
	}

	/** Two quick taps on the stack's top card, the second as soon as the hand holds the card. */
	public void doubleTap(CardStack s) {
		int[] p = at(s);
		for (int i = 0; i < 2; i++) {
			app.touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
			app.touch(MotionEvent.ACTION_UP, p[0], p[1]);
			if (i == 0)
				app.waitFor(() -> stacks()[ptr("mover")].num_total > 0, 2000);
		}
		waitSettled();
	}

	/** Taps the source, then the destination, as a player moves a card by tap. */
	public void tapMove(CardStack from, CardStack to) {
		tap(from);
		handDone();
		tap(to);
		waitSettled();
	}

	/** Presses on the source's top card, drags it to the destination's top card. */
	public void drag(CardStack from, CardStack to) {
		drag(at(from), to);
	}

	/** As a player drags: the press grabs the cards, the hand lifts them, then they travel and drop. */
	public void drag(int[] a, CardStack to) {
		int[] b = at(to);
		app.touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
		app.waitFor(() -> stacks()[ptr("mover")].num_total > 0, 3000);
		for (int i = 1; i <= 8; i++)
			app.touch(MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 8, a[1] + (b[1] - a[1]) * i / 8);
		app.touch(MotionEvent.ACTION_UP, b[0], b[1]);
		waitSettled();
	}

	/** Waits until the hand has finished what it was doing (picking up, dropping). */
	public void handDone() {
		app.waitFor(() -> AppDriver.field(Game.class, "hand_anim") == null, 3000);
	}

	public void keys(int... codes) {
		for (int c : codes) {
			app.key(c);
			handDone();
		}
		waitSettled();
	}
}
