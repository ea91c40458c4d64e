package sk.minotra.solitairegold2;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import sk.minotra.solitairegold2.screen.ScreenGame;
import sk.minotra.solitairegold2.screen.ScreenMenu;

/** Plays a game of quick play as a player: reaches it through the menus, taps its stacks, lays out a deal. */
public class GameDriver {
	public final AppDriver app;

	public GameDriver(AppDriver app) {
		this.app = app;
	}

	/** Main menu -> Play -> Quick play -> the slider dragged to the type -> tap; the first play's rules closed. */
	public static GameDriver quickPlay(int type) throws Exception {
		GameDriver d = new GameDriver(AppDriver.launchToMainMenu());
		d.toQuickPlay();
		d.pickType(type);
		return d;
	}

	public void toQuickPlay() {
		app.tapComponent(ScreenMenu.COMP_ID_BUTTON1);
		assertTrue(app.waitForMenu(ScreenMenu.STATUS_PLAY));
		app.tapComponent(ScreenMenu.COMP_ID_SLIDER);
		assertTrue(app.waitForMenu(ScreenMenu.STATUS_PLAY_QUICKPLAY));
	}

	public void pickType(int type) {
		int[] c = app.component(ScreenMenu.COMP_ID_SLIDER);
		for (int i = 0; i < 24 && Game.game_type != type; i++) {
			int w = ((sk.minotra.solitairegold2.util.Rectangle[]) AppDriver.field(app.topScreen(), "rect_comp"))[ScreenMenu.COMP_ID_SLIDER].width;
			int dx = (w >> 1) + 20;
			int step = Game.game_type < type ? -dx : dx;
			app.drag(c[0], c[1], c[0] + step, c[1]);
			app.waitFor(() -> (Integer) AppDriver.field(app.topScreen(), "slider_offset") == 0, 5000);
		}
		app.tap(c[0], c[1]);
		assertTrue(app.waitFor(() -> app.topScreen() instanceof ScreenGame, 10000));
		if (status() == ScreenGame.STATUS_RULES) {
			assertTrue(app.waitFor(() -> game().help_mode != 0 && (Integer) AppDriver.field(Game.class, "help_state") == 2, 10000));
			app.save("rules" + type + ".png");
			app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		settle();
	}

	public Game game() {
		return AppDriver.field(app.topScreen(), "game");
	}

	public int status() {
		return AppDriver.field(app.topScreen(), "status");
	}

	public int state() {
		return AppDriver.field(game(), "game_state");
	}

	public static CardStack[] stacks() {
		return AppDriver.field(Game.class, "stack_list");
	}

	/** ptr("tableau") is the index of the first tableau stack, and so on. */
	public static int ptr(String group) {
		return AppDriver.field(Game.class, "ptr_" + group);
	}

	public static CardStack stack(String group, int i) {
		return stacks()[ptr(group) + i];
	}

	/** Waits until the cards have landed and the game waits for the player, or the game has ended. */
	public void settle() {
		assertTrue("game settles", app.waitFor(() -> app.topScreen() instanceof ScreenGame && (state() == 6 || state() == 3 && !game().autocomplete
				&& ((Vector_IntArray) AppDriver.field(Game.class, "move_list")).size() == 0 && AppDriver.field(Game.class, "hand_anim") == null), 15000));
		app.run(200);
	}

	/** The side menu opened by the left soft key, and its item tapped. */
	public void sideMenu(int item) {
		pickSideMenu(item);
		settle();
	}

	/** Opens the side menu with the left soft key and taps the item. */
	public void pickSideMenu(int item) {
		app.key(KeyEvent.KEYCODE_MENU);
		sk.minotra.solitairegold2.component.Sidemenu menu = AppDriver.field(app.topScreen(), "sidemenu");
		assertTrue(app.waitFor(() -> menu.getStatus() == 2, 5000));
		app.save("sidemenu.png");
		sk.minotra.solitairegold2.util.Rectangle r = ((sk.minotra.solitairegold2.util.Rectangle[]) AppDriver.field(menu, "rect"))[item];
		app.tap(r.getCenterX(), r.getCenterY());
	}

	/** Hint from the side menu: true once, within its 3 s, it shows the table's one move, that card onto that stack. */
	public boolean hintShows(int card, int dest) {
		pickSideMenu(sk.minotra.solitairegold2.component.Sidemenu.ITEM_HINT);
		return app.waitFor(() -> Game.hint_delay > 0 && (Integer) AppDriver.field(game(), "hint_total") == 1
				&& Game.hint_card_source == card && Game.hint_stack_dest == dest, 2000);
	}

	/** A tap on the top card of a stack, then the game left to settle. */
	public void tap(CardStack s) {
		app.frame();
		app.tap(s.drawnto_x + Game.scrollX, s.drawnto_y);
		app.run(300);
	}

	/** A drag from the top card of one stack to another, held a moment first so the hand picks the cards up. */
	public void drag(CardStack from, CardStack to) {
		drag(from, 1, to);
	}

	/** A drag of the top count cards of a spread column, taken by the top edge of the lowest of them. */
	public void drag(CardStack from, int count, CardStack to) {
		app.frame();
		int id = from.last_card;
		for (int i = 1; i < count; i++)
			id = Game.link_from[id];
		int x = from.drawnto_x + Game.scrollX, y = count == 1 ? from.drawnto_y : from.draw_y + (Game.card_list[id] >> 16) - Game.card_height / 2 + 3;
		int x2 = to.drawnto_x + Game.scrollX, y2 = to.drawnto_y;
		app.touch(android.view.MotionEvent.ACTION_DOWN, x, y);
		app.run(300);
		for (int i = 1; i <= 6; i++)
			app.touch(android.view.MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 6, y + (y2 - y) * i / 6);
		app.touch(android.view.MotionEvent.ACTION_UP, x2, y2);
		settle();
	}

	/** Sets a field of the game, as part of laying out a position. */
	public static void set(Object target, String name, Object value) {
		try {
			java.lang.reflect.Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(name);
			f.setAccessible(true);
			f.set(target instanceof Class ? null : target, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Every stack's cards, bottom to top, and how many are face up: what the player sees of the deal. */
	public static String layout() {
		StringBuilder b = new StringBuilder();
		for (CardStack s : stacks()) {
			b.append(s.num_faceup).append(':');
			for (int id = s.first_card; id >= 0; id = Game.link_to[id])
				b.append(Game.card_list[id] & 0x3FF).append(',');
			b.append(' ');
		}
		return b.toString();
	}

	/** Card values from "KH 10D -AS": rank A, 2-10, J, Q, K and suit H, D, S, C; a leading - is a face-down card. */
	public static int[] cards(String text) {
		String[] t = text.trim().isEmpty() ? new String[0] : text.trim().split(" +");
		int[] v = new int[t.length];
		for (int i = 0; i < t.length; i++) {
			String c = t[i].replace("-", "");
			int rank = "A23456789TJQK".indexOf(c.startsWith("10") ? 'T' : c.charAt(0)) + 1;
			v[i] = (("HDSC".indexOf(c.charAt(c.length() - 1)) << 8) + rank) * (t[i].startsWith("-") ? -1 : 1);
		}
		return v;
	}

	/** The cards of one suit from one rank up or down to another, as cards() reads them. */
	public static String run(char suit, int from, int to) {
		StringBuilder b = new StringBuilder();
		for (int r = from; r != to + Integer.signum(to - from); r += Integer.signum(to - from))
			b.append("A234567891JQK".charAt(r - 1)).append(r == 10 ? "0" : "").append(suit).append(' ');
		return b.toString();
	}

	public static int v(String card) {
		return cards(card)[0];
	}

	/** The value of a stack's top card (0 when empty). */
	public static int top(CardStack s) {
		return s.last_card < 0 ? 0 : Game.card_list[s.last_card] & 0x3FF;
	}

	/**
	 * Lays out a deal: every stack emptied, then each "index:cards" given its cards bottom to top,
	 * card indices handed out in order.
	 */
	public void deal(String... stacks) {
		settle();
		CardStack[] st = stacks();
		for (CardStack s : st)
			s.MakeEmpty();
		int id = 0;
		for (String s : stacks) {
			int i = Integer.parseInt(s.substring(0, s.indexOf(':')));
			for (int v : cards(s.substring(s.indexOf(':') + 1))) {
				Game.card_list[id] = Math.abs(v);
				st[i].AddCard(id++, v < 0);
			}
		}
		for (CardStack s : st)
			s.CheckState();
		app.run(200);
	}
}
