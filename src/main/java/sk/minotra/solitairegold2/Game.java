/*
 * Runs one solitaire game of any of twelve variants: it builds the deck and the array of CardStack
 * objects, deals, animates flying cards and an on-screen hand, turns key and pointer input into
 * moves, applies each variant's follow-up rules and win test, scores, undoes, and saves or loads
 * the whole state. Most state sits in static fields, so one game exists at a time. A move takes
 * cards off their source at once, queues a flight in move_list and adds them to the destination
 * only when the flight lands; update then runs turn-overs, the variant's state check and scoring
 * once move_list and the hand script are both idle. Every move is packed into an int in
 * recorded_moves, which UndoMove replays backwards. init or load must run before update, paint or
 * any input method.
 */
package sk.minotra.solitairegold2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.rms.RMSHandler;
import sk.minotra.solitairegold2.text.PreparedText;
import sk.minotra.solitairegold2.util.Keys;
import sk.minotra.solitairegold2.util.RandomNum;
import sk.minotra.solitairegold2.util.Rectangle;

/**
 * Implements RMSHandler through load and save, which read and write the fields below in one fixed
 * order.
 */
public class Game implements RMSHandler {

	/**
	 * Picks the variant for the next init; its GAMETYPE_ value indexes game_help and selects every
	 * per-variant switch in this class.
	 */
	public static int game_type = 0;
	/**
	 * One of the GAMESTATE_ values. The deal starts in INITIAL_DEAL, any move sets MOVING_CARDS,
	 * update's checks return SELECT_SOURCE, a pick-up sets SELECT_DESTINATION, and EndGame_Win
	 * sets END, after which update does nothing.
	 */
	private int game_state;
	public static final int GAMESTATE_INITIAL_DEAL = 0;
	public static final int GAMESTATE_MOVING_CARDS = 1;
	public static final int GAMESTATE_TURNING_CARDS = 2;
	public static final int GAMESTATE_SELECT_SOURCE = 3;
	public static final int GAMESTATE_SELECT_DESTINATION = 4;
	public static final int GAMESTATE_DRAG_TO_DESTINATION = 5;
	public static final int GAMESTATE_END = 6;

	public static final int GAMETYPE_KLONDIKE3 = 0;
	public static final int GAMETYPE_FREECELL = 1;
	public static final int GAMETYPE_SPIDER = 2;
	public static final int GAMETYPE_GOLF = 3;
	public static final int GAMETYPE_PYRAMID = 4;
	public static final int GAMETYPE_YUKON = 5;
	public static final int GAMETYPE_TRIPEAKS = 6;
	public static final int GAMETYPE_KINGSCORNER = 7;
	public static final int GAMETYPE_KLONDIKE1 = 8;
	public static final int GAMETYPE_BAKERS = 9;
	public static final int GAMETYPE_SCORPION = 10;
	public static final int GAMETYPE_EIGHTOFF = 11;
	public static final int GAMETYPE_TOTAL = 12;

	public static final int GAMEMODE_FREEPLAY = 0;
	public static final int GAMEMODE_CALENDAR = 1;
	public static final int GAMEMODE_SEASONS = 2;

	public static int game_mode = GAMEMODE_FREEPLAY;
	/**
	 * Zero until EndGame_Win stores RESULT_WIN; init clears it.
	 */
	private static int game_result;
	/**
	 * Gates the clock, scrolling and the hint countdown in update; it is false while dealing,
	 * while help is up and after the end.
	 */
	private static boolean game_running;
	/**
	 * Sums the lastRunLength values passed to update while running; init and Redeal zero it.
	 */
	public static int game_time;
	public static int game_score;

	/**
	 * Stack counts and the ptr_ start indices into stack_list. Each Init call claims the next
	 * stacks_used slots, so the ptr_ values follow the order of those calls, and -1 marks a kind
	 * the variant does not have.
	 */
	private static int num_stacks;
	private static int num_foundation;
	private static int num_tableau;
	private static int num_freecell;
	private static int stacks_used;
	private static int ptr_foundation;
	private static int ptr_tableau;
	private static int ptr_freecell;
	private static int ptr_stock;
	private static int ptr_waste;
	private static int ptr_mover;
	private static int sourceStack; // stack the hand picked the cards from
	private static int currentStack; // current navigation location
	/**
	 * Last stack the cursor sat on; Pyramid and Tripeaks navigation return there when no stack is
	 * current.
	 */
	private static int lastValidStack;
	/**
	 * All stacks of the current game, including the mover, indexed by the ptr_ values.
	 */
	private static CardStack[] stack_list;

	/**
	 * Pyramid and Tripeaks only: nav_list holds the uncovered stacks sorted left to right,
	 * nav_count its used length, nav_pos the cursor's index in it and nav_current a stale current
	 * stack kept in the list so the cursor has a place.
	 */
	private static int nav_count;
	private static int nav_current;
	private static int[] nav_list;
	private static int nav_pos;

	/**
	 * Counts undos and redeals; it is saved and restored with the game.
	 */
	private static int undo_count;
	/**
	 * Move log, one packed int per move or phase change; RecordMove and RecordGameControl add to
	 * it and UndoMove pops from its end.
	 */
	private static Vector_Int recorded_moves;
	/**
	 * Counts only records without RECORDMOVE_AUTO, so it follows the player's own moves; UndoMove
	 * lowers it again.
	 */
	private static int move_count;
	/**
	 * Pyramid: lets CheckGameState_Pyramid pair off the top two cards of a stack. It is set on
	 * every destination tap or successful drag drop and cleared when a double tap deals the stock,
	 * so pairs are only sought after the player drops a card.
	 */
	private static boolean canPair;

	/**
	 * Spider and Scorpion: how many foundations already hold a complete run, which is also the
	 * index of the next one to fill.
	 */
	private static int filled;
	/**
	 * Spider and Golf: the last tableau stack the cursor sat on, where the up key from the stock
	 * returns.
	 */
	private static int column;
	/**
	 * King's Corner phase: true while waste cards are placed into empty grid cells, false while
	 * tens and pairs making ten are cleared.
	 */
	private static boolean kc_phase1;

	private static int total_cards;
	/**
	 * Maps a card id, its index, to suit bits plus rank 1 to 13. Ids keep their places in the
	 * stacks; Shuffle only permutes the values.
	 */
	public static int[] card_list;
	/**
	 * Per-card-id links one step up (link_to) and one step down (link_from) the stack the card
	 * lies in; DrawAnimations, CalculateHint and the Pyramid and Scorpion checks walk them.
	 */
	public static int[] link_to;
	public static int[] link_from;
	/**
	 * Pending card flights, each an int array laid out by the ANIM_ indices.
	 */
	static Vector_IntArray move_list;

	/**
	 * Card and layout sizes in pixels, copied from ResGfx.card_size by init or restored by load.
	 */
	public static int card_width;
	public static int card_height;
	public static int spread_min;
	public static int spread_max;
	private static int gap_min;
	private static int gap_max;
	/**
	 * Width of one half-column: stacks sit on even multiples of it from column_startX, so
	 * neighbouring stacks are two gaps apart.
	 */
	private int column_gap;
	/**
	 * Vertical gap between card rows, capped in init.
	 */
	private int row_gap;

	/**
	 * header is the top of the play area, footer its bottom (screen height minus the footer
	 * height), and vertSpread the height between them.
	 */
	private int header;
	private int footer;
	/**
	 * Horizontal view offset added to every x that is drawn. scrollX8 holds it in 8.8 fixed point,
	 * scrollRange bounds it both ways and 0 disables scrolling, and scrollTarget and scrollSpeed
	 * drive the glide that follows the hand.
	 */
	public static int scrollX;
	private static int scrollRange;
	private static int scrollTarget;
	private static int scrollSpeed;
	private static int scrollX8;
	private int vertSpread;
	/**
	 * True while the view follows the hand; a pointer scroll clears it, and a key selection or a
	 * cursor move sets it again.
	 */
	private static boolean scrollKeys;

	/**
	 * Steps added per update to flight distances, the idle countdown and the hand step counter.
	 */
	private static int anim_speed = 2;
	/**
	 * Counter that update advances every 8 / anim_speed updates.
	 */
	private static int anim_cycle;
	private static int anim_count;
	/**
	 * Left x and y of the current layout row, set by SpreadColumns or SpreadColumnsFixed and moved
	 * down by the layout methods.
	 */
	private int column_startX;
	private int column_startY;

	/**
	 * HELP_STARTUP after init makes update open help once the deal has landed; HELP_NONE once the
	 * player closes it.
	 */
	public int help_mode;
	public static final int HELP_NONE = 0;
	public static final int HELP_STARTUP = 1;
	public static final int HELP_MENU = 2;

	/**
	 * help_state values for the sliding help box; SetHelpPage, drawHelpPage and ClearHelpPage move
	 * it through them.
	 */
	static final int HELP_OFF = 0;
	static final int HELP_SLIDE_ON = 1;
	static final int HELP_ON = 2;
	static final int HELP_SLIDE_OFF = 3;

	/**
	 * turn_style values: a single turn-over, a pack from stock to waste, or a pack from waste back
	 * to stock. They choose the face shown after the turn flag and the squeeze axis in
	 * drawCardScaled.
	 */
	static final int TURN_CARD = 0;
	static final int TURN_PACK = 1;
	static final int TURN_PACKBACK = 2;

	/**
	 * Where the hand points: nowhere, at the current stack's highlight point, or at its draw-to
	 * point while cards are carried.
	 */
	static final int HANDSTATE_NOTSHOWN = 0;
	static final int HANDSTATE_HILITE = 1;
	static final int HANDSTATE_LASTCARD = 2;

	private static int hand_state;
	/**
	 * Hand position; the neutral_ values hold its rest point and the stacks the direction keys
	 * reach when no stack is current.
	 */
	private static int hand_x, neutral_x;
	private static int hand_y, neutral_y;
	private static int neutral_nav_up;
	private static int neutral_nav_down;
	private static int neutral_nav_left;
	private static int neutral_nav_right;
	/**
	 * Stack the last press landed on, the time cards were picked up for the double-tap test, and
	 * the POINTERSTATE_ value of the current gesture.
	 */
	static int pointer_stack;
	static long select_time;
	static int pointer_state;
	/**
	 * Hand script state: the image and frame drawn, the running script (null when idle), its read
	 * index, the step counter, the idle countdown before drumming, how many cards it carries, the
	 * stacks it takes them from and to, the record flags for its drop, and whether it has passed
	 * its trigger flag.
	 */
	private static int hand_image;
	private static int hand_frame;
	private static byte[] hand_anim;
	private static int hand_index;
	private static int hand_animcount;
	private static int hand_drumcount;
	private static int hand_cardcount;
	private static int hand_stack_from;
	private static int hand_stack_to;
	private static int hand_recflags;
	private static boolean hand_trigger;

	/**
	 * Command bases for the hand scripts; AnimateHand tests each byte against them in rising
	 * order, so the ranges must not overlap.
	 */
	static final byte HP_FRAME = 0;
	static final byte HP_FLAG = 16;
	static final byte HP_CARD = 32;
	static final byte HP_GFX = 50;
	static final byte HP_X = 80;
	static final byte HP_Y = 112;
	static final byte HP_FLAG_PICKUP = HP_FLAG;
	static final byte HP_FLAG_DROP = HP_FLAG + 1;
	static final byte HP_FLAG_TURN = HP_FLAG + 2;
	static final byte HP_FLAG_TRIGGER = HP_FLAG + 3;
	static final byte HP_FLAG_DROPPACK = HP_FLAG + 4;
	/**
	 * TURN_ value for the running script, read by the turn flag and by drawCardScaled.
	 */
	private static int turn_style;

	// Hand animation scripts: values below 16 set the hand frame, 16-20 are flags,
	// 32-49 scale the carried card, 50-63 select the hand image, 80-95 and 112 and
	// above offset the carried card horizontally and vertically, -1 ends the script.
	static byte[] anim_Tap = { ResGfx.SPR_HAND_TAP, 0, 1, 2, 3, 4, 4, HP_FLAG_TRIGGER, 3, 3, 2, 1, 0, -1 };

	static byte[] anim_Tap_R = { 1, 0, HP_FLAG_TRIGGER, 1, 0, -1 };

	static byte[] anim_Drum = { ResGfx.SPR_HAND_DRUM, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, ResGfx.SPR_HAND_TAP, 0, -1 };

	static byte[] anim_Grab = { ResGfx.SPR_HAND_GRAB, 0, 1, HP_FLAG_PICKUP, 2, 3, -1 };

	static byte[] anim_Grab_R = { HP_FLAG_PICKUP, 2, -1 };

	static byte[] anim_Drop = { HP_FLAG_DROP, ResGfx.SPR_HAND_GRAB, 0, ResGfx.SPR_HAND_TAP, 0, -1 };

	static byte[] anim_Drop_R = { HP_FLAG_DROP, 3, 0, -1 };

	/**
	 * Turn-over script started by CheckTurnOvers: it picks the card up, turns it at the turn flag
	 * and drops it back on the same stack.
	 */
	static byte[] anim_CardTurn = { ResGfx.SPR_HAND_CARDTURN, 0, HP_FLAG_PICKUP, 46, 116, 1, 44, 120, 2, 38, 124, 3, HP_FLAG_TURN, 35, 123, 4, 41, 119, 5, 44, 115, 6, 48, 112, HP_FLAG_DROP, 7, 8, 9, 10, ResGfx.SPR_HAND_TAP, 0,
			-1 };

	static byte[] anim_CardTurn_R = { HP_FLAG_PICKUP, 45, 1, 40, 1, HP_FLAG_TURN, 40, 2, 45, 2, 48, HP_FLAG_DROP, 3, 3, 0, -1 };

	/**
	 * Stock and waste script: it lifts hand_cardcount cards, turns them and lays them down one by
	 * one through the drop-pack flag.
	 */
	static byte[] anim_PackTurn = { ResGfx.SPR_HAND_PACKTURN, 0, 1, HP_FLAG_PICKUP, 40, 2, 36, 3, HP_FLAG_TURN, 35, 4, 41, 5, 48, HP_FLAG_DROPPACK, 6, 7, ResGfx.SPR_HAND_TAP, 0, -1 };

	static byte[] anim_PackTurn_R = { HP_FLAG_PICKUP, 45, 1, 40, 1, HP_FLAG_TURN, 40, 2, 45, 2, 48, HP_FLAG_DROPPACK, 3, 3, 0, -1 };

	static byte[] anim_Stop = { ResGfx.SPR_HAND_TAP, 0, -1 };

	/**
	 * autocomplete runs the automatic foundation moves and makes every input method return at
	 * once; autocomplete_ready is what startAutocomplete requires before it sets autocomplete.
	 */
	public boolean autocomplete;
	public boolean autocomplete_ready;
	public boolean autocomplete_displayed;

	/**
	 * Text area of the help box, made on its first draw and reused; only its x changes as the box
	 * slides.
	 */
	public Rectangle rectHelp;
	private static PreparedText help_text;
	/**
	 * Pending flick scroll of the help text in pixels, set by other code and spent by update with
	 * a quarter decay per step.
	 */
	public static int textDsp;
	private static int help_top;
	private static String help_title;
	private static int help_page;
	private static int help_xpos;
	private static int help_state;
	private static int help_show;

	public static final int RESULT_WIN = 1;

	private static int[] help_list;

	/**
	 * The suit sits in bits 8 and 9 above the rank in the low byte. SUIT_COLOUR is the bit set for
	 * spades and clubs and clear for hearts and diamonds.
	 */
	static final int SUIT_HEARTS = 0x0 << 8;
	static final int SUIT_DIAMONDS = 0x1 << 8;
	static final int SUIT_SPADES = 0x2 << 8;
	static final int SUIT_CLUBS = 0x3 << 8;
	static final int SUIT_COLOUR = 0x2 << 8;

	/**
	 * Flags in the low byte of a move record. TAPDELAY sits above that byte and MoveCard strips it
	 * before recording, so it never reaches the length field.
	 */
	public static final int RECORDMOVE_TAPDELAY = 0x100;
	static final int RECORDMOVE_GAME_CONTROL = 0x08;
	static final int RECORDMOVE_SET_DEALCOUNT = 0x20;
	static final int RECORDMOVE_IGNORE = 0x80;
	static final int RECORDMOVE_RETURN_STOCK = 0x40;
	static final int RECORDMOVE_SUB_SOURCE = 0x10;

	/**
	 * Undo turns the source face down again for WAS_FACEDOWN or TURNOVER records, and records with
	 * AUTO are undone along with the player move recorded before them.
	 */
	static final int RECORDMOVE_WAS_FACEDOWN = 0x04;
	static final int RECORDMOVE_AUTO = 0x01;
	static final int RECORDMOVE_TURNOVER = 0x02;

	/**
	 * Bits of ANIM_FLAGS: landed, lands face down, carries a run, waits for UpdateAnimations to
	 * release it, and waits for the hand's trigger flag.
	 */
	static final int ANIMFLAG_FINISHED = (1 << 0);
	static final int ANIMFLAG_FACEDOWN = (1 << 1);
	static final int ANIMFLAG_MULTIPLE = (1 << 2);
	static final int ANIMFLAG_WAIT_TRIGGER = (1 << 3);
	static final int ANIMFLAG_WAIT_HANDTAP = (1 << 4);

	/**
	 * Indices into a flight record. Positions are stack draw-to points, and CUR_DIST counts steps
	 * up to MOVE_LEN.
	 */
	static final int ANIM_CARD_ID = 0;
	static final int ANIM_FLAGS = 1;
	static final int ANIM_SRC_STACK = 2;
	static final int ANIM_SRC_X = 3;
	static final int ANIM_SRC_Y = 4;
	static final int ANIM_DEST_STACK = 5;
	static final int ANIM_DEST_X = 6;
	static final int ANIM_DEST_Y = 7;
	static final int ANIM_CUR_DIST = 8;
	static final int ANIM_MOVE_LEN = 9;
	static final int ANIM_CUR_X = 10;
	static final int ANIM_CUR_Y = 11;
	static final int ANIM_DATALEN = 12;

	/**
	 * Milliseconds after a pick-up within which a tap on the source counts as a double tap.
	 */
	static final long DOUBLE_TAP_TIME = 500L;

	/**
	 * Points set by SetScoring: first foundation card, each further foundation card, and each
	 * valid tableau link.
	 */
	private static int pts_fnd_first;
	private static int pts_fnd_link;
	private static int pts_tab_link;

	/**
	 * The hint shown: the card id to move and the destination stack. hint_delay counts down the
	 * display time, hint_index is the shown hint's 1-based ordinal and hint_total the number
	 * found.
	 */
	public static int hint_card_source;
	public static int hint_stack_dest;

	public static int hint_delay;
	private int hint_index;
	private int hint_total;

	static final int POINTERSTATE_NONE = 0;
	static final int POINTERSTATE_DRAGGING = 4;
	static final int POINTERSTATE_SCROLLING = 5;
	/**
	 * Horizontal pointer movement gathered by pointerDragged and consumed by HandleScroll.
	 */
	public static int movedX;

	/**
	 * King's Corner: the game_info of each grid cell, compared with a face card's rank when it is
	 * placed; -1 matches no rank.
	 */
	private static int[] tableauMap = { 13, 11, 11, 13, 12, -1, -1, 12, 12, -1, -1, 12, 13, 11, 11, 13 };

	public int getGameResult() {
		return game_result;
	}

	/**
	 * Builds a new game of game_type: resets counters, loads metrics, arms the startup help, lets
	 * the variant create and lay out its stacks, then deals.
	 */
	public void init() {

		System.out.println(">> restartGame");
		hint_delay = 0;
		hint_index = -1;
		recorded_moves = new Vector_Int();
		move_list = new Vector_IntArray();

		card_width = ResGfx.card_size[ResGfx.CARD_WIDTH];
		card_height = ResGfx.card_size[ResGfx.CARD_HEIGHT];
		spread_min = ResGfx.card_size[ResGfx.CARD_SPREAD_MIN];
		spread_max = ResGfx.card_size[ResGfx.CARD_SPREAD_MAX];
		gap_min = ResGfx.card_size[ResGfx.CARD_GAP_MIN];
		gap_max = ResGfx.card_size[ResGfx.CARD_GAP_MAX];
		row_gap = card_height / 4;

		scrollRange = 0;
		scrollX = 0;
		scrollX8 = 0;
		scrollSpeed = 0;
		scrollKeys = true;

		header = ResGfx.size_data[ResGfx.HEADER_HEIGHT];
		footer = MainCanvas.HEIGHT - ResGfx.size_data[ResGfx.FOOTER_HEIGHT];
		vertSpread = footer - header;

		// Caps row_gap so four card rows and their gaps fit in vertSpread. With vertSpread 260 and
		// card_height 56 the cap is 65 - 56 = 9, at least 1.
		int maxRowGap = (vertSpread >> 2) - card_height;
		if (maxRowGap < 1)
			maxRowGap = 1;
		if (maxRowGap < row_gap)
			row_gap = maxRowGap;

		currentStack = -1;
		lastValidStack = -1;
		pointer_stack = -1;
		sourceStack = -1;
		pointer_state = POINTERSTATE_NONE;
		game_state = GAMESTATE_INITIAL_DEAL;
		game_result = 0;
		game_running = false;
		game_time = 0;
		game_score = 0;
		undo_count = 0;
		autocomplete = false;
		autocomplete_ready = false;
		autocomplete_displayed = false;

		InitHand();
		// The hand starts, and rests when no stack is current, at the centre two thirds of the way
		// down.
		hand_x = neutral_x = MainCanvas.WIDTH >> 1;
		hand_y = neutral_y = MainCanvas.HEIGHT * 2 / 3;
		neutral_nav_up = -1;
		neutral_nav_down = -1;
		neutral_nav_left = -1;
		neutral_nav_right = -1;

		// The help list is picked before the variant init; help_mode stays HELP_STARTUP until the
		// player closes help.
		InitHelp(game_help[game_type]);

		// Each InitGame_ method creates the stacks, sets their rules, navigation links and layout.
		switch (game_type) {

		case GAMETYPE_KLONDIKE3:
		case GAMETYPE_KLONDIKE1:
			InitGame_Klondike();
			break;
		case GAMETYPE_FREECELL:
		case GAMETYPE_BAKERS:
			InitGame_Freecell();
			break;
		case GAMETYPE_SPIDER:
			InitGame_Spider();
			break;
		case GAMETYPE_GOLF:
			InitGame_Golf();
			break;
		case GAMETYPE_PYRAMID:
			InitGame_Pyramid();
			break;
		case GAMETYPE_YUKON:
			InitGame_Yukon();
			break;
		case GAMETYPE_TRIPEAKS:
			InitGame_Tripeaks();
			break;
		case GAMETYPE_KINGSCORNER:
			InitGame_KingsCorner();
			break;
		case GAMETYPE_SCORPION:
			InitGame_Scorpion();
			break;
		case GAMETYPE_EIGHTOFF:
			InitGame_EightOff();
			break;
		}

		// The deal needs stacks and layout in place, since every flight starts from a stack's draw
		// position.
		InitialDeal();

		System.out.println("<< restartGame");

	}

	/**
	 * Places the stacks of the current variant; each InitGame_ method calls it after creating
	 * them.
	 */
	private void SetGameLayout() {

		switch (game_type) {

		case GAMETYPE_KLONDIKE3:
		case GAMETYPE_KLONDIKE1:
			SetGameLayout_Klondike();
			break;
		case GAMETYPE_FREECELL:
		case GAMETYPE_BAKERS:
			SetGameLayout_Freecell();
			break;
		case GAMETYPE_SPIDER:
			SetGameLayout_Spider();
			break;
		case GAMETYPE_GOLF:
			SetGameLayout_Golf();
			break;
		case GAMETYPE_PYRAMID:
			SetGameLayout_Pyramid();
			break;
		case GAMETYPE_YUKON:
			SetGameLayout_Yukon();
			break;
		case GAMETYPE_TRIPEAKS:
			SetGameLayout_Tripeaks();
			break;
		case GAMETYPE_KINGSCORNER:
			SetGameLayout_KingsCorner();
			break;
		case GAMETYPE_SCORPION:
			SetGameLayout_Scorpion();
			break;
		case GAMETYPE_EIGHTOFF:
			SetGameLayout_EightOff();
			break;
		}

	}

	/**
	 * Fills card_list with ranks 1 to 13 per suit, moving to the next entry of suitList after each
	 * king and wrapping after four, so 104 cards with two suits give hearts and spades alternating
	 * four times over. Only the link arrays are allocated here; the stacks fill them.
	 */
	private void InitCardDeck(int total, int numSuits) {

		total_cards = total;
		card_list = new int[total];
		link_to = new int[total];
		link_from = new int[total];

		int[] suitList = new int[4];

		if (numSuits == 1) {
			suitList[0] = SUIT_SPADES;
			suitList[1] = SUIT_SPADES;
			suitList[2] = SUIT_SPADES;
			suitList[3] = SUIT_SPADES;

		} else if (numSuits == 2) {
			suitList[0] = SUIT_HEARTS;
			suitList[1] = SUIT_SPADES;
			suitList[2] = SUIT_HEARTS;
			suitList[3] = SUIT_SPADES;

		} else {
			suitList[0] = SUIT_CLUBS;
			suitList[1] = SUIT_DIAMONDS;
			suitList[2] = SUIT_HEARTS;
			suitList[3] = SUIT_SPADES;
		}

		int rank = 1;
		int suit = 0;
		// Example: index 13 gets suitList[1] + 1, the ace of the second suit.
		for (int i = 0; i < total; i++) {
			card_list[i] = suitList[suit] + rank;
			if (++rank > 13) {
				rank = 1;
				suit = (suit + 1) & 3;
			}
		}
	}

	/**
	 * Swaps each position with one picked by RandomNum over the whole deck. It permutes card
	 * values only; card ids keep the places PutDeckInStock gives them.
	 */
	private void Shuffle() {

		int i, j, swap;
		for (i = 0; i < total_cards; i++) {
			j = RandomNum.getRandomUInt(total_cards);
			swap = card_list[i];
			card_list[i] = card_list[j];
			card_list[j] = swap;
		}

	}

	/**
	 * Allocates num fresh stacks and forgets which kinds the old game had; the Init calls that
	 * follow must claim exactly num slots.
	 */
	private void CreateStacks(int num) {

		num_stacks = num;
		stack_list = new CardStack[num_stacks];
		for (int i = 0; i < num_stacks; i++)
			stack_list[i] = new CardStack(i);
		stacks_used = 0;
		ptr_foundation = -1;
		ptr_tableau = -1;
		ptr_freecell = -1;
		ptr_stock = -1;
		ptr_waste = -1;

	}

	/**
	 * Stack types are the CardStack TYPE_ constants: stock, waste, foundation, free cell,
	 * tableau and mover.
	 */
	private void InitFoundations(int num, int ruleFlags, int maxSize) {
		num_foundation = num;
		ptr_foundation = stacks_used;
		stacks_used += num;
		for (int i = 0; i < num_foundation; i++)
			stack_list[ptr_foundation + i].Init(CardStack.TYPE_FOUNDATION, ruleFlags, maxSize);
	}

	/**
	 * Like InitFoundations: claims the next num slots as tableau stacks with the given rules and
	 * size limit.
	 */
	private void InitTableau(int num, int ruleFlags, int maxSize) {
		num_tableau = num;
		ptr_tableau = stacks_used;
		stacks_used += num;
		for (int i = 0; i < num_tableau; i++)
			stack_list[ptr_tableau + i].Init(CardStack.TYPE_TABLEAU, ruleFlags, maxSize);
	}

	/**
	 * Claims the next num slots as free cells.
	 */
	private void InitFreecell(int num, int ruleFlags, int maxSize) {
		num_freecell = num;
		ptr_freecell = stacks_used;
		stacks_used += num;
		for (int i = 0; i < num_freecell; i++)
			stack_list[ptr_freecell + i].Init(CardStack.TYPE_FREECELL, ruleFlags, maxSize);
	}

	/**
	 * The stock always gets ADD_NOT_ALLOWED added. Stock and waste take up to 9999 cards.
	 */
	private void InitStock(int ruleFlags, boolean hasWaste) {
		ptr_stock = stacks_used++;
		stack_list[ptr_stock].Init(CardStack.TYPE_STOCK, ruleFlags | CardStack.ADD_NOT_ALLOWED, 9999);
		if (hasWaste) {
			ptr_waste = stacks_used++;
			stack_list[ptr_waste].Init(CardStack.TYPE_WASTE, CardStack.SPLIT_TOP_CARD | CardStack.ADD_NOT_ALLOWED, 9999);
		}
	}

	/**
	 * The mover holds cards carried by the hand or dragged by the pointer; every variant creates
	 * it after all other stacks.
	 */
	private void InitMover() {
		ptr_mover = stacks_used++;
		stack_list[ptr_mover].Init(CardStack.TYPE_MOVER, 0, 9999);
	}

	/**
	 * Lays out num half-columns at height y, keeping cards from crowding and reporting how far the
	 * view must scroll when they do not fit.
	 */
	private void SpreadColumns(int num, int y) {

		// Gap per half-column: the width less one margin over num, clamped so two gaps span a card
		// plus between gap_min and gap_max.
		column_gap = (MainCanvas.WIDTH - gap_min) / num;

		int min = (card_width + gap_min) >> 1;
		int max = (card_width + gap_max) >> 1;

		if (column_gap < min)
			column_gap = min;
		if (column_gap > max)
			column_gap = max;

		// Centres the span of stack centres, (num - 2) gaps wide because stacks sit on the even
		// half-columns 0 to num - 2.
		column_startX = (MainCanvas.WIDTH - ((num - 2) * column_gap)) / 2;
		column_startY = y;

		// If the first centre lies left of min, the overflow plus gap_min becomes the scroll
		// range. With width 176, card 40, gaps 4 and 12 and num 14, the gap 12 is raised to 22,
		// startX is (176 - 264) / 2 = -44, scroll is -66 and the range 70.
		int scroll = column_startX - min;
		if (scroll < 0)
			scrollRange = -scroll + gap_min;

	}

	/**
	 * Divides the width evenly with no clamping and no scroll: num positions with (num - 1) gaps,
	 * centred.
	 */
	private void SpreadColumnsFixed(int num, int y) {

		column_gap = MainCanvas.WIDTH / num;

		column_startX = (MainCanvas.WIDTH - ((num - 1) * column_gap)) / 2;
		column_startY = y;

	}

	/**
	 * Foundation i goes to half-column x + 2i of the current row.
	 */
	private void SetFoundations(int x, int flags) {
		for (int i = 0; i < num_foundation; i++)
			stack_list[ptr_foundation + i].SetDrawingPos(column_startX + (((i << 1) + x) * column_gap), column_startY, flags);
	}

	/**
	 * Stacks the foundations down one column, a card and a row gap apart.
	 */
	private void SetFoundationsVert(int x, int flags) {
		int xx = column_startX + (x * column_gap);
		int yy = column_startY;
		for (int i = 0; i < num_foundation; i++) {
			stack_list[ptr_foundation + i].SetDrawingPos(xx, yy, flags);
			yy += card_height + row_gap;
		}
	}

	private void SetTableau(int x, int flags) {
		for (int i = 0; i < num_tableau; i++)
			stack_list[ptr_tableau + i].SetDrawingPos(column_startX + (((i << 1) + x) * column_gap), column_startY, flags);
	}

	private void SetFreecell(int x, int flags) {
		for (int i = 0; i < num_freecell; i++)
			stack_list[ptr_freecell + i].SetDrawingPos(column_startX + (((i << 1) + x) * column_gap), column_startY, flags);
	}

	/**
	 * Stock at half-column x, waste two half-columns to its right when the variant has one.
	 */
	private void SetStock(int x, int flags, int wasteFlags) {
		x = column_startX + (x * column_gap);
		stack_list[ptr_stock].SetDrawingPos(x, column_startY, flags);
		if (ptr_waste >= 0)
			stack_list[ptr_waste].SetDrawingPos(x + (column_gap << 1), column_startY, wasteFlags);
	}

	/**
	 * Parks the stock, hidden, two card heights below the screen centre; deal flights start there.
	 */
	private void SetStockOffScreen() {
		stack_list[ptr_stock].SetDrawingPos(MainCanvas.WIDTH >> 1, (MainCanvas.HEIGHT >> 1) + (card_height << 1), CardStack.DONT_SHOW);
	}

	/**
	 * Adds ids 0 to total_cards - 1 face down; their faces come from the shuffled card_list.
	 */
	private void PutDeckInStock() {
		CardStack stock = stack_list[ptr_stock];
		for (int i = 0; i < total_cards; i++)
			stock.AddCard(i, true);
	}

	/**
	 * Deals one stock card to a tableau stack and does nothing once the stock is empty.
	 * WAS_FACEDOWN is always added so undo turns the returned card face down in the stock.
	 */
	private void DealToTableau(int tabID, boolean faceDown, int recFlag) {
		if (!stack_list[ptr_stock].IsEmpty())
			MoveCard(ptr_stock, ptr_tableau + tabID, faceDown, recFlag | RECORDMOVE_WAS_FACEDOWN);
	}

	/**
	 * Shuffles, stacks the deck and deals the variant's layout; every card is queued as a flight
	 * and the log is cleared at the end, so the deal cannot be undone.
	 */
	private void InitialDeal() {

		System.out.println(">> InitialDeal()");

		// King's Corner keeps the cursor InitGame_KingsCorner set.
		if (game_type != GAMETYPE_KINGSCORNER) {
			currentStack = -1;
			SetSourceStack(-1);
		}
		// Lands anything still moving and returns a carried run before the stacks are refilled.
		FinishAllAnimations();
		Shuffle();
		PutDeckInStock();

		switch (game_type) {

		case GAMETYPE_KLONDIKE3:
		case GAMETYPE_KLONDIKE1:
			System.out.println("   Klondike");
			// Column j gets j + 1 cards and only the one dealt when i equals j, its last, is face
			// up: 28 cards in all.
			for (int i = 0; i < 7; i++)
				for (int j = i; j < 7; j++)
					DealToTableau(j, (i != j), 0);
			break;

		case GAMETYPE_BAKERS:
		case GAMETYPE_FREECELL:
			System.out.println("   Freecell");
			// Card i goes to column i & 7, so columns 0 to 3 get seven cards and columns 4 to 7
			// get six.
			for (int i = 0; i < 52; i++) {
				DealToTableau(i & 7, false, 0);
			}
			break;

		case GAMETYPE_SPIDER:
			System.out.println("   Spider");
			filled = 0;
			// Column i % 10 takes card i, face down while i < 44. Columns 0 to 3 end with five
			// down and one up, 4 to 9 with four down and one up, and 50 cards stay for the five
			// deals set in deal_count.
			for (int i = 0; i < 54; i++) {
				DealToTableau(i % 10, i < 44, 0);
			}
			stack_list[ptr_stock].deal_count = 5;
			break;

		case GAMETYPE_GOLF:
			System.out.println("   Golf");
			// Seven columns of five face-up cards, then one stock card starts the foundation.
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 7; j++)
					DealToTableau(j, false, 0);
			DealStock();
			break;

		case GAMETYPE_PYRAMID:
			System.out.println("   Pyramid");
			// One card to each of the 28 single-card stacks; the cursor then starts on the
			// leftmost uncovered stack.
			for (int i = 0; i < 28; i++) {
				DealToTableau(i, false, 0);
			}
			CalculateNavigationLinks_Pyramid();
			nav_pos = 0;
			lastValidStack = nav_list[nav_pos];
			break;

		case GAMETYPE_YUKON:
			System.out.println("   Yukon");
			// The same 28-card triangle as Klondike, then four face-up rounds to columns 1 to 6,
			// which uses all 52 cards.
			for (int i = 0; i < 7; i++)
				for (int j = i; j < 7; j++)
					DealToTableau(j, (i != j), 0);
			for (int i = 0; i < 4; i++)
				for (int j = 1; j < 7; j++)
					DealToTableau(j, false, 0);
			break;

		case GAMETYPE_TRIPEAKS:
			System.out.println("   Tripeaks");
			// One card per peak stack, then one stock card to the foundation.
			for (int i = 0; i < 28; i++)
				DealToTableau(i, false, 0);
			DealStock();
			CalculateNavigationLinks_Tripeaks();
			nav_pos = 0;
			lastValidStack = nav_list[nav_pos];
			break;

		case GAMETYPE_KINGSCORNER:
			System.out.println("   Kingscorner");
			// Only one card goes to the waste; the player fills the grid in the first phase.
			DealToWaste(1);
			kc_phase1 = true;
			break;

		case GAMETYPE_SCORPION:
			System.out.println("   Scorpion");
			filled = 0;
			// Columns 0 to 3 get three face-down cards under four face-up ones, columns 4 to 6
			// seven face-up; three cards stay in the stock.
			for (int i = 0; i < 7; i++)
				for (int j = 0; j < 7; j++)
					DealToTableau(j, i < 3 && j < 4, 0);
			break;

		case GAMETYPE_EIGHTOFF:
			System.out.println("   Eightoff");
			// Six face-up cards per column, then the last four fill the first four cells.
			for (int i = 0; i < 48; i++)
				DealToTableau(i & 7, false, 0);
			for (int i = 0; i < 4; i++)
				MoveCard(ptr_stock, ptr_freecell + i, false, 0);
			break;
		}

		System.out.println("Stacks initialised");

		// Drops the deal's records; update clears the log again when the cards land.
		ResetMoveList();

		System.out.println("<< InitialDeal()");

	}

	/**
	 * Deals from the stock the way the variant needs. An empty stock only matters in Klondike,
	 * where the waste goes back.
	 */
	private void DealStock() {
		if (ptr_stock >= 0) {

			CardStack stock = stack_list[ptr_stock];

			if (stock.IsEmpty()) {
				if (game_type == GAMETYPE_KLONDIKE3 || game_type == GAMETYPE_KLONDIKE1)
					ReturnWasteToStock();
			} else {

				int i, flag;

				switch (game_type) {

				case GAMETYPE_KLONDIKE3:
					DealToWaste(3);
					break;

				case GAMETYPE_KLONDIKE1:
				case GAMETYPE_PYRAMID:
					DealToWaste(1);
					break;

				case GAMETYPE_SPIDER:
					// Spider: one deal fewer remains, then one card per column. Only the first
					// record is a player move, so one undo takes back all ten.
					stock.deal_count--;
					flag = 0;
					for (i = 0; i < 10; i++) {
						DealToTableau(i, false, flag);
						flag |= RECORDMOVE_AUTO;
					}
					break;

				case GAMETYPE_GOLF:
				case GAMETYPE_TRIPEAKS:
					// One card straight onto the single foundation.
					MoveCard(ptr_stock, ptr_foundation, false, RECORDMOVE_WAS_FACEDOWN);
					break;

				case GAMETYPE_SCORPION:
					flag = 0;
					// Scorpion: the three remaining cards go to the first three columns, the first
					// as the player move and the rest as auto.
					for (i = 0; i < 3; i++) {
						DealToTableau(i, false, flag);
						flag |= RECORDMOVE_AUTO;
					}
					break;
				}

			}
		}
	}

	private void DealToWaste(int count) {

		// Remembers the waste size before this deal.
		stack_list[ptr_waste].deal_count = stack_list[ptr_waste].num_total;
		int flags = RECORDMOVE_SET_DEALCOUNT | RECORDMOVE_WAS_FACEDOWN;
		// A negative count marks the whole deal as automatic, as King's Corner uses for deals made
		// by its state check.
		if (count < 0) {
			count = -count;
			flags |= RECORDMOVE_AUTO;
		}
		if (count > stack_list[ptr_stock].num_total)
			count = stack_list[ptr_stock].num_total;

		// King's Corner deals one card directly; the others start the pack-turn script, which
		// lifts count cards from the stock and lays them on the waste.
		if (game_type == GAMETYPE_KINGSCORNER) {
			if (!stack_list[ptr_stock].IsEmpty()) {
				MoveCard(ptr_stock, ptr_waste, false, flags);
			}
		} else {
			turn_style = TURN_PACK;
			System.out.println("StartHandAnim( anim_PackTurn )");
			StartHandAnim(anim_PackTurn, ptr_stock, count, flags);
			// StartHandAnim set both ends to the stock, so the target can only be changed after
			// it.
			hand_stack_to = ptr_waste;
		}
		game_state = GAMESTATE_MOVING_CARDS;

	}

	/**
	 * Runs the pack script the other way: lifts the whole waste, turns it face down and lays it on
	 * the stock, each card recorded with RETURN_STOCK.
	 */
	private void ReturnWasteToStock() {
		int count = stack_list[ptr_waste].num_total;
		turn_style = TURN_PACKBACK;
		System.out.println("StartHandAnim( anim_PackTurn )");
		StartHandAnim(anim_PackTurn, ptr_waste, count, RECORDMOVE_RETURN_STOCK);
		hand_stack_to = ptr_stock;
		game_state = GAMESTATE_MOVING_CARDS;
	}

	/**
	 * Takes the top card off src now and queues its flight; dest only receives it when the flight
	 * lands. An empty source does nothing.
	 */
	private void MoveCard(int src, int dest, boolean faceDown, int recFlags) {

		int card = stack_list[src].RemoveCard();
		if (card >= 0) {

			int flags = ANIMFLAG_WAIT_TRIGGER;
			// TAPDELAY does not fit the record byte, so it becomes a flight flag that waits for
			// the hand's trigger.
			if ((recFlags & RECORDMOVE_TAPDELAY) != 0) {
				recFlags &= ~RECORDMOVE_TAPDELAY;
				flags |= ANIMFLAG_WAIT_HANDTAP;
			}

			if (faceDown)
				flags |= ANIMFLAG_FACEDOWN;

			RecordMove(src, dest, 1, recFlags);
			StartAnimation(card, src, dest, flags);

			// The deal keeps its own state so update can tell when it ends.
			if (game_state != GAMESTATE_INITIAL_DEAL)
				game_state = GAMESTATE_MOVING_CARDS;
		}

	}

	/**
	 * Moves length cards as one run. The flight id packs the first card id with length << 16, so
	 * card 37 with length 3 becomes 196645.
	 */
	private void MoveRun(int src, int dest, int length, int recFlags) {

		if (length == 1)
			MoveCard(src, dest, false, recFlags);
		else {
			RecordMove(src, dest, length, recFlags);
			int firstCard = stack_list[src].RemoveRun(length);
			int flags = ANIMFLAG_WAIT_TRIGGER | ANIMFLAG_MULTIPLE;
			// Only a run going to the stock lands face down.
			if (dest == ptr_stock)
				flags |= ANIMFLAG_FACEDOWN;
			StartAnimation(firstCard + (length << 16), src, dest, flags);
			game_state = GAMESTATE_MOVING_CARDS;
		}
	}

	/**
	 * Logs a phase change as value << 8 with the GAME_CONTROL bit, which no move record carries,
	 * so UndoMove can tell the two apart.
	 */
	private void RecordGameControl(int value) {
		int record = (value << 8) | RECORDMOVE_GAME_CONTROL;
		recorded_moves.addElement(record);
		System.out.println("Record game control: " + value);
	}

	private void ResetMoveList() {
		recorded_moves.removeAllElements();
		move_count = 0;
		System.out.println("ResetMoveList()");
	}

	/**
	 * Packs a move as src << 24 | dest << 16 | length << 8 | flags. UndoMove reads each field back
	 * with & 0xFF, so stack indices and lengths must stay below 256; one card from stack 9 to
	 * stack 2 with no flags gives 0x09020100.
	 */
	private void RecordMove(int src, int dest, int length, int flags) {

		// IGNORE moves, such as a carried run going home, leave no record.
		if ((flags & RECORDMOVE_IGNORE) == 0) {

			// The cards really travel from the mover, so the stack they were lifted from is
			// recorded as the source.
			if ((flags & RECORDMOVE_SUB_SOURCE) != 0)
				src = sourceStack;

			int record = (src << 24) | (dest << 16) | (length << 8) | flags;

			if ((flags & RECORDMOVE_AUTO) == 0)
				move_count++;

			recorded_moves.addElement(record);

			System.out.println("Record move: " + move_count + "  src = " + src + ", dest = " + dest + ", len = " + length + ", flags = " + flags);

		}
	}

	/**
	 * Advances one frame: clock, animation counter, help opening, the state machine, flights,
	 * scrolling, the hint countdown and the help text scroll.
	 */
	public void update(long lastRunLength) {
		if (game_state != GAMESTATE_END) {

			if (game_running) {
				game_time += lastRunLength;
			}

			// At speed 2 anim_cycle rises every fourth update.
			anim_count += anim_speed;
			if (anim_count >= 8) {
				anim_count = 0;
				anim_cycle++;
			}

			if (help_state == HELP_OFF) {
				// Waiting help opens as soon as no cards are moving, and the clock stops while it
				// is up.
				if (help_mode != HELP_NONE && game_state != GAMESTATE_INITIAL_DEAL && game_state != GAMESTATE_MOVING_CARDS) {
					game_running = false;
					SetHelpPage(0);
				}

				switch (game_state) {

				case GAMESTATE_INITIAL_DEAL:
				case GAMESTATE_MOVING_CARDS:
					// Rules are checked only when every flight has landed and the hand script has
					// ended.
					if (move_list.size() <= 0 && hand_anim == null) {
						if (game_state == GAMESTATE_INITIAL_DEAL) {
							game_running = true;
							// The deal has landed: the clock starts and records made during the
							// deal are dropped.
							ResetMoveList();
						}
						if (help_mode == HELP_NONE) {
							CheckAllStacks();

							// Turn-overs come first; the state check and scoring wait until none
							// is left, since each turn-over brings update back through this path.
							if (!CheckTurnOvers()) {
								// A variant check that starts an automatic move returns the moving
								// state, so this branch runs again when it lands.
								game_state = CheckGameState();
								CalcGameScore();
							}
							CheckAutocomplete();
						} else {
							game_running = false;
							SetHelpPage(0);
						}
					}
					break;

				case GAMESTATE_TURNING_CARDS:
					// Waits for the turn-over script only, then looks for further turn-overs
					// before the state check.
					if (hand_anim == null) {
						CheckAllStacks();

						if (!CheckTurnOvers()) {
							game_state = CheckGameState();
							CalcGameScore();
						}
					}
					break;

				case GAMESTATE_SELECT_SOURCE:
					// Autocomplete moves one top card from the first tableau stack or cell that
					// fits a foundation. Its landing brings update back here through the moving
					// state, and a pass with no move ends autocomplete.
					if (autocomplete) {
						for (int i = 0; i < num_stacks; i++) {
							if (stack_list[i].type == CardStack.TYPE_TABLEAU || stack_list[i].type == CardStack.TYPE_FREECELL) {
								int destStack = MakeAutoMove(i);
								if (destStack >= 0) {
									System.out.println("Autocomplete: " + i + " -> " + destStack);
									MoveCard(i, destStack, false, 0);
									game_state = GAMESTATE_MOVING_CARDS;
									break;
								}
							}
						}
						if (game_state == GAMESTATE_SELECT_SOURCE)
							autocomplete = false;
					}
					break;

				case GAMESTATE_SELECT_DESTINATION:
					// Eases the carried cards toward the current stack: its highlight point, or
					// half a card below its draw-to point while pointing at the last card.
					if (currentStack >= 0) {

						int mover_x = stack_list[ptr_mover].draw_x;
						int mover_y = stack_list[ptr_mover].draw_y;
						int target_x = hand_x;
						int target_y = hand_y;

						if (hand_state == HANDSTATE_HILITE) {
							target_x = stack_list[currentStack].hilite_x;
							target_y = stack_list[currentStack].hilite_y;
						} else if (hand_state == HANDSTATE_LASTCARD) {
							target_x = stack_list[currentStack].drawnto_x;
							target_y = stack_list[currentStack].drawnto_y + (card_height >> 1);
						}

						if (mover_x != target_x)
							mover_x += GetAnimDist(target_x - mover_x);
						if (mover_y != target_y)
							mover_y += GetAnimDist(target_y - mover_y);

						stack_list[ptr_mover].draw_x = mover_x;
						stack_list[ptr_mover].draw_y = mover_y;
					}
					break;

				default:
					break;
				}
			}
			// Flights and the hand keep moving even while help is up.
			UpdateAnimations();

			// Scrolling and the hint countdown pause while the clock is stopped.
			if (game_running) {
				HandleScroll();
				if (hint_delay > 0) {
					hint_delay -= lastRunLength;
				}
			}

			if (help_state != HELP_OFF) {
				if (rectHelp != null) {
					// Negative flicks scroll the text up and decay the same way as positive ones.
					if (textDsp < 0) {
						help_text.setTextOffsetY(help_text.getTextOffsetY() + textDsp);
						textDsp -= textDsp / 4;
						if (textDsp > -4)
							textDsp = 0;
					}
					// Positive flick: move by textDsp, clamped to the bottom, then lose a quarter
					// of it; from 20 the steps are 20, 15, 12, 9, 7, 6, 5 and 4, then it stops.
					if (textDsp > 0) {
						int textOffsetY = help_text.getTextOffsetY() + textDsp;
						// Lowest text offset: text height minus box height, never below 0.
						int maxOffsetY = help_text.getTextHeight() - rectHelp.height;
						if (maxOffsetY < 0) {
							maxOffsetY = 0;
						}
						if (textOffsetY > maxOffsetY) {
							textOffsetY = maxOffsetY;
						}
						help_text.setTextOffsetY(textOffsetY);
						textDsp -= textDsp / 4;
						if (textDsp < 4)
							textDsp = 0;
					} else if (Keys.isActionPressed(1)) {
						help_text.setTextOffsetY(help_text.getTextOffsetY() - (help_text.getFontHeight() >> 1));
					} else if (Keys.isActionPressed(2)) {
						int textOffsetY = help_text.getTextOffsetY() + (help_text.getFontHeight() >> 1);
						int maxOffsetY = help_text.getTextHeight() - rectHelp.height;
						if (maxOffsetY < 0) {
							maxOffsetY = 0;
						}
						if (textOffsetY > maxOffsetY) {
							textOffsetY = maxOffsetY;
						}
						help_text.setTextOffsetY(textOffsetY);

					}
				}
			}
		}
	}

	/**
	 * Moves the view either by pointer drags or by gliding after the hand, within scrollRange both
	 * ways.
	 */
	public final void HandleScroll() {

		if (scrollRange != 0) {

			// Pointer scrolling applies the gathered movement directly, clamped to the range, and
			// takes control away from the keys.
			if (pointer_state == POINTERSTATE_SCROLLING) {

				scrollX += movedX;
				movedX = 0;
				if (scrollX > scrollRange)
					scrollX = scrollRange;
				else if (scrollX < -scrollRange)
					scrollX = -scrollRange;
				scrollX8 = scrollX << 8;
				scrollKeys = false;

			} else if (scrollKeys) {

				// Key mode aims the view opposite to the hand's offset from the centre, reaching
				// the full range a third of the width away. With width 240, range 30 and hand_x
				// 160, dx is 40, x is 30 * 40 / 80 = 15 and the target -15 pixels.
				int dx = hand_x - (MainCanvas.WIDTH >> 1);
				int dist = MainCanvas.WIDTH / 3;
				int x = (scrollRange * dx) / dist;
				if (x > scrollRange)
					x = scrollRange;
				if (x < -scrollRange)
					x = -scrollRange;
				scrollTarget = -x << 8;

				// The speed doubles each frame, is capped at half the remaining distance and never
				// falls below one pixel (256); reaching the target resets it to zero for the next
				// glide.
				int spd = (scrollTarget - scrollX8) / 2;
				if (spd < 0)
					spd = -spd;
				scrollSpeed *= 2;
				if (scrollSpeed > spd)
					scrollSpeed = spd;
				if (scrollSpeed < 256)
					scrollSpeed = 256;

				if (scrollX8 < scrollTarget) {
					scrollX8 += scrollSpeed;
					if (scrollX8 > scrollTarget) {
						scrollX8 = scrollTarget;
						scrollSpeed = 0;
					}
				}
				if (scrollX8 > scrollTarget) {
					scrollX8 -= scrollSpeed;
					if (scrollX8 < scrollTarget) {
						scrollX8 = scrollTarget;
						scrollSpeed = 0;
					}
				}
				scrollX = scrollX8 >> 8;
			}
		}
	}

	/**
	 * Stops the clock and ends the game as won; update stops advancing after this.
	 */
	public void EndGame_Win() {

		game_running = false;

		game_result = RESULT_WIN;
		game_state = GAMESTATE_END;
	}

	/**
	 * Returns the next state. A variant that starts an automatic move returns the moving state,
	 * and a win returns game_state, which EndGame_Win has set to the end state, so update's
	 * assignment keeps it.
	 */
	private int CheckGameState() {

		int state;

		switch (game_type) {

		case GAMETYPE_SPIDER:
			state = CheckGameState_Spider();
			break;
		case GAMETYPE_GOLF:
			state = CheckGameState_Golf();
			break;
		case GAMETYPE_PYRAMID:
			state = CheckGameState_Pyramid();
			break;
		case GAMETYPE_TRIPEAKS:
			state = CheckGameState_Tripeaks();
			break;
		case GAMETYPE_KINGSCORNER:
			state = CheckGameState_KingsCorner();
			break;
		case GAMETYPE_SCORPION:
			state = CheckGameState_Scorpion();
			break;

		default: {
			// The four-foundation variants win when the first four foundations hold the whole
			// deck.
			int total = 0;
			for (int k = 0; k < 4; k++)
				total += stack_list[ptr_foundation + k].num_total;
			if (total == total_cards) {
				EndGame_Win();
				state = game_state;
			} else {
				state = GAMESTATE_SELECT_SOURCE;
			}
			break;
		}
		}

		return state;
	}

	/**
	 * The first stack whose rule flags carry AUTO_TURNOVER and whose top card is face down gets a
	 * turn animation. The caller waits with the state check until no such stack is left. The turn
	 * is logged as an auto move with TURNOVER, so undo flips the card back with the move that
	 * exposed it.
	 */
	private boolean CheckTurnOvers() {

		for (int i = 0; i < num_stacks; i++) {

			if ((stack_list[i].rule_flags & CardStack.AUTO_TURNOVER) != 0) {

				if (stack_list[i].num_faceup == 0 && stack_list[i].num_facedown > 0) {

					SetCurrentStack(i);
					SetSourceStack(i);

					// The hand jumps onto the card so the turn is drawn in place.
					hand_x = stack_list[i].drawnto_x;
					hand_y = stack_list[i].drawnto_y;

					turn_style = TURN_CARD;
					System.out.println("StartHandAnim( anim_CardTurn )");
					StartHandAnim(anim_CardTurn, i, 1, RECORDMOVE_AUTO | RECORDMOVE_TURNOVER);
					game_state = GAMESTATE_TURNING_CARDS;
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Only Pyramid and Tripeaks cover stacks: game_info is the tableau index of the left of the
	 * two stacks overlapping this one, -1 for none, and a card in either covers it. Other variants
	 * give game_info other uses and never report a cover.
	 */
	private boolean IsCovered(CardStack stack) {

		boolean covered = false;
		if (game_type == GAMETYPE_PYRAMID || game_type == GAMETYPE_TRIPEAKS) {
			int cover = stack.game_info;
			if (cover >= 0) {
				if (!stack_list[ptr_tableau + cover].IsEmpty())
					covered = true;
				else if (!stack_list[ptr_tableau + cover + 1].IsEmpty())
					covered = true;
			}
		}

		return covered;
	}

	/**
	 * Lets every stack refresh itself after cards land and before the checks read their fields.
	 */
	private void CheckAllStacks() {
		for (int i = 0; i < num_stacks; i++)
			stack_list[i].CheckState();
	}

	public boolean isHintAvailable() {
		return (true);
	}

	/**
	 * Autocomplete starts only after CheckAutocomplete has found the board ready.
	 */
	public void startAutocomplete() {
		if (autocomplete_ready) {
			autocomplete = true;
		}
	}

	/**
	 * Counts every legal move and shows the one after the last shown, so repeated calls step
	 * through the hints and wrap to the first.
	 */
	public void CalculateHint() {

		// A carried run goes back to its stack at once, so hints are found on a settled board.
		if (game_state == GAMESTATE_SELECT_DESTINATION) {

			int len = stack_list[ptr_mover].num_total;
			int card = stack_list[ptr_mover].RemoveRun(len);
			stack_list[sourceStack].AddRun(card, len, false);
			System.out.println("StartHandAnim( anim_Stop )");
			StartHandAnim(anim_Stop, -1, 0, 0);
			game_state = GAMESTATE_MOVING_CARDS;

			FinishAllAnimations();

			SetSourceStack(-1);
		}

		// After the last hint has been shown, counting starts over from the first.
		if (hint_index >= hint_total) {
			hint_index = -1;
		}

		hint_total = 0;

		int source, dest;

		boolean foundationCounted;
		boolean hint_calculated = false;
		int count, card, c;

		for (source = 0; source < num_stacks; source++) {

			if (stack_list[source].type == CardStack.TYPE_TABLEAU || stack_list[source].type == CardStack.TYPE_WASTE || stack_list[source].type == CardStack.TYPE_STOCK || stack_list[source].type == CardStack.TYPE_FREECELL) {

				if (IsCovered(stack_list[source]) == false) {

					// Tries runs of every movable length, from the longest down to one card.
					for (count = stack_list[source].removable; count > 0; count--) {

						card = stack_list[source].last_card;

						if (card < 0)
							break;

						foundationCounted = false;

						// Walks count - 1 links down from the top card to the run's first card;
						// with count 3 it is two cards below the top.
						for (c = 1; c < count; c++)
							card = link_from[card];

						for (dest = 0; dest < num_stacks; dest++) {
							if (!IsCovered(stack_list[dest])) {
								// Tableau stacks take runs of any length, foundations only single
								// cards, and only one accepting foundation is counted per run
								// length.
								if ((stack_list[dest].type != CardStack.TYPE_FOUNDATION || !foundationCounted) && (stack_list[dest].type == CardStack.TYPE_TABLEAU || (stack_list[dest].type == CardStack.TYPE_FOUNDATION && count == 1))) {
									if (dest != source && stack_list[dest].CanAdd(card, count)) {

										hint_total++;

										if (stack_list[dest].type == CardStack.TYPE_FOUNDATION)
											foundationCounted = true;

										// The first hint whose ordinal passes the last shown one
										// is displayed for 3000 units of update's lastRunLength.
										if (!hint_calculated && hint_index < hint_total) {
											hint_index = hint_total;
											hint_delay = 3000;

											hint_card_source = card;
											hint_stack_dest = dest;

											hint_calculated = true;
										}
									}
								}
							}
						}
					}
				}

			}
		}

		System.out.println("Hint total=" + hint_total);
	}

	/**
	 * Decides once per game whether the remaining play can run by itself; later calls do nothing
	 * after the board is ready.
	 */
	private void CheckAutocomplete() {

		if (!autocomplete_ready) {
			System.out.println("CheckAutocomplete()");

			autocomplete_displayed = false;

			switch (game_type) {

			case GAMETYPE_KLONDIKE3:
			case GAMETYPE_KLONDIKE1:
				// Klondike: ready once no tableau card is face down and stock and waste are empty.
				for (int i = ptr_tableau; i < ptr_tableau + num_tableau; i++) {
					if (stack_list[i].num_facedown > 0)
						return;
				}
				if (stack_list[ptr_stock].num_total + stack_list[ptr_waste].num_total > 0)
					return;
				autocomplete_ready = true;
				break;

			case GAMETYPE_FREECELL:
				// Freecell: ready once each column's removable count covers all its cards.
				for (int i = ptr_tableau; i < ptr_tableau + num_tableau; i++) {
					if (stack_list[i].removable < stack_list[i].num_total)
						return;
				}
				autocomplete_ready = true;
				break;

			case GAMETYPE_SPIDER:
			case GAMETYPE_GOLF:
			case GAMETYPE_PYRAMID:
			case GAMETYPE_TRIPEAKS:
			case GAMETYPE_KINGSCORNER:
			case GAMETYPE_SCORPION:
				return;

			case GAMETYPE_YUKON:
				for (int i = ptr_tableau; i < ptr_tableau + num_tableau; i++) {
					if (stack_list[i].num_facedown > 0)
						return;
				}
				autocomplete_ready = true;
				break;

			// Baker's Dozen and Eight Off start autocomplete directly on every check, without
			// marking it ready.
			case GAMETYPE_BAKERS:
			case GAMETYPE_EIGHTOFF:
				autocomplete = true;
				return;

			default:
				break;
			}

			System.out.println("Autocomplete ready.");

		}
	}

	/**
	 * Links count pairs both ways, stackFrom + i with stackTo + i, as down and up when upDown is
	 * true, else right and left. A later call overwrites an earlier link on the same side.
	 */
	private void LinkStacks(int stackFrom, int stackTo, int count, boolean upDown) {

		for (int i = 0; i < count; i++) {
			if (upDown) {
				stack_list[stackFrom + i].nav_down = stackTo + i;
				stack_list[stackTo + i].nav_up = stackFrom + i;
			} else {
				stack_list[stackFrom + i].nav_right = stackTo + i;
				stack_list[stackTo + i].nav_left = stackFrom + i;
			}
		}

	}

	private void SetNeutralLinks(int up, int down, int left, int right) {
		neutral_nav_up = up;
		neutral_nav_down = down;
		neutral_nav_left = left;
		neutral_nav_right = right;
	}

	/**
	 * HIGHLIGHT_CURRENT marks the current stack and HIGHLIGHT_SOURCE the source stack; each setter
	 * clears only its own bit.
	 */
	private void SetCurrentStack(int stack) {

		System.out.println("SetCurrentStack(" + stack + ")");

		if (currentStack >= 0)
			stack_list[currentStack].highlight &= ~CardStack.HIGHLIGHT_CURRENT;

		currentStack = stack;

		if (currentStack >= 0) {
			// Remembers the stack, highlights it and resets its selection; the idle drum timer
			// restarts on every cursor change, including to no stack.
			lastValidStack = currentStack;
			stack_list[currentStack].highlight |= CardStack.HIGHLIGHT_CURRENT;
			stack_list[currentStack].InitSelection();
		}

		ResetDrumCount();
	}

	private void SetSourceStack(int stack) {

		System.out.println("SetSourceStack( " + stack + " )");

		if (sourceStack >= 0)
			stack_list[sourceStack].highlight &= ~CardStack.HIGHLIGHT_SOURCE;

		sourceStack = stack;

		if (sourceStack >= 0)
			stack_list[sourceStack].highlight |= CardStack.HIGHLIGHT_SOURCE;
	}

	/**
	 * The number of cards that can move as a unit is one more than the empty free cells, doubled
	 * for each empty tableau stack other than the destination and the stack the carried run was
	 * lifted from. With two empty cells and one free column, that is (1 + 2) * 2 = 6.
	 */
	public static int CountFreecellMove(int destStack, boolean canDouble) {

		int count = 1;
		int i;

		for (i = 0; i < num_freecell; i++) {
			if (stack_list[ptr_freecell + i].IsEmpty())
				count++;
		}

		if (canDouble)

			for (i = 0; i < num_tableau; i++)
				if (ptr_tableau + i != destStack && (ptr_tableau + i != sourceStack || stack_list[ptr_mover].IsEmpty()) && stack_list[ptr_tableau + i].IsEmpty())
					count <<= 1;

		return count;
	}

	private void SetScoring(int fnd_first, int fnd_link, int tab_link) {
		pts_fnd_first = fnd_first;
		pts_fnd_link = fnd_link;
		pts_tab_link = tab_link;
	}

	/**
	 * Default scoring: a non-empty foundation scores pts_fnd_first plus pts_fnd_link per further
	 * card, each tableau stack pts_tab_link per valid link, and the sum is doubled. A finished
	 * Klondike gives 4 * (10 + 12 * 20) = 1000, doubled to 2000.
	 */
	private void CalcGameScore() {

		int i, j;

		switch (game_type) {
		case GAMETYPE_TRIPEAKS:
			CalcGameScore_Tripeaks();
			break;

		case GAMETYPE_KINGSCORNER:
			CalcGameScore_KingsCorner();
			break;

		default:
			int score = 0;
			for (i = 0; i < num_foundation; i++) {
				j = stack_list[ptr_foundation + i].num_total;
				if (j > 0) {
					score += pts_fnd_first;
					score += pts_fnd_link * (j - 1);
				}
			}
			if (pts_tab_link > 0) {
				for (i = 0; i < num_tableau; i++) {
					score += pts_tab_link * stack_list[ptr_tableau + i].CountValidLinks();
				}
			}
			game_score = score * 2;
			break;
		}

	}

	/**
	 * Help text ids per page. The position is the page number, which paint uses to pick the stacks
	 * to highlight (1 foundations, 2 tableau, 3 stock, 4 waste, 5 cells) and which selects the
	 * title from HLP_OVERVIEW. A 0 marks a page the variant lacks and SetHelpPage skips it, so
	 * entry 0 must never be 0.
	 */
	private static final int[] help_klondike3 = { ResLang.HLP_KLONDIKE3_OVERVIEW, ResLang.HLP_KLONDIKE3_FOUNDATION, ResLang.HLP_KLONDIKE3_TABLEAU, ResLang.HLP_KLONDIKE3_STOCK, ResLang.HLP_KLONDIKE3_WASTE };

	private static final int[] help_freecell = { ResLang.HLP_FREECELL_OVERVIEW, ResLang.HLP_FREECELL_FOUNDATION, ResLang.HLP_FREECELL_TABLEAU, 0, 0, ResLang.HLP_FREECELL_CELL };

	private static final int[] help_spider = { ResLang.HLP_SPIDER_OVERVIEW, ResLang.HLP_SPIDER_FOUNDATION, ResLang.HLP_SPIDER_TABLEAU, ResLang.HLP_SPIDER_STOCK };

	private static final int[] help_golf = { ResLang.HLP_GOLF_OVERVIEW, ResLang.HLP_GOLF_FOUNDATION, ResLang.HLP_GOLF_TABLEAU, ResLang.HLP_GOLF_STOCK };

	private static final int[] help_pyramid = { ResLang.HLP_PYRAMID_OVERVIEW, ResLang.HLP_PYRAMID_FOUNDATION, ResLang.HLP_PYRAMID_TABLEAU, ResLang.HLP_PYRAMID_STOCK, ResLang.HLP_PYRAMID_WASTE };

	private static final int[] help_yukon = { ResLang.HLP_YUKON_OVERVIEW, ResLang.HLP_YUKON_FOUNDATION, ResLang.HLP_YUKON_TABLEAU };

	private static final int[] help_triPeaks = { ResLang.HLP_TRIPEAKS_OVERVIEW, ResLang.HLP_TRIPEAKS_FOUNDATION, ResLang.HLP_TRIPEAKS_TABLEAU, ResLang.HLP_TRIPEAKS_STOCK };

	private static final int[] help_kingsCorner = { ResLang.HLP_KINGSCORNER_OVERVIEW, 0, ResLang.HLP_KINGSCORNER_TABLEAU, ResLang.HLP_KINGSCORNER_STOCK, ResLang.HLP_KINGSCORNER_WASTE };

	private static final int[] help_klondike1 = { ResLang.HLP_KLONDIKE1_OVERVIEW, ResLang.HLP_KLONDIKE1_FOUNDATION, ResLang.HLP_KLONDIKE1_TABLEAU, ResLang.HLP_KLONDIKE1_STOCK, ResLang.HLP_KLONDIKE1_WASTE };

	private static final int[] help_bakers = { ResLang.HLP_BAKERS_OVERVIEW, ResLang.HLP_BAKERS_FOUNDATION, ResLang.HLP_BAKERS_TABLEAU, 0, 0, ResLang.HLP_BAKERS_CELL };

	private static final int[] help_scorpion = { ResLang.HLP_SCORPION_OVERVIEW, ResLang.HLP_SCORPION_FOUNDATION, ResLang.HLP_SCORPION_TABLEAU, ResLang.HLP_SCORPION_STOCK };

	private static final int[] help_eightOff = { ResLang.HLP_EIGHTOFF_OVERVIEW, ResLang.HLP_EIGHTOFF_FOUNDATION, ResLang.HLP_EIGHTOFF_TABLEAU, 0, 0, ResLang.HLP_EIGHTOFF_CELL };

	/**
	 * Indexed by game_type, so its order must match the GAMETYPE_ values.
	 */
	private static final int[][] game_help = { help_klondike3, help_freecell, help_spider, help_golf, help_pyramid, help_yukon, help_triPeaks, help_kingsCorner, help_klondike1,
			help_bakers, help_scorpion, help_eightOff };

	public Game() {

	}

	/**
	 * Arms the startup help for the given page list; the text object is built once and reused by
	 * later games.
	 */
	private void InitHelp(int[] list) {

		help_mode = HELP_STARTUP;
		help_list = list;

		if (help_text == null) {
			help_text = new PreparedText(ResGfx.resGfonts[ResGfx.GFONT_MAIN]);
			help_text.setLineHeightCorrection(-4);
		}

		help_state = HELP_OFF;
	}

	/**
	 * Shows page 0, the next page (p > 0) or the previous one (p < 0), skipping empty entries.
	 * Stepping past the last page closes help and restarts the clock; stepping before the first
	 * does nothing.
	 */
	public void SetHelpPage(int p) {

		System.out.println(">> SetHelpPage");

		if (p == 0) {
			help_page = 0;
		} else if (p > 0) {
			if (help_page < help_list.length - 1) {
				do {
					help_page++;
				} while (help_list[help_page] == 0);
			} else {

				ClearHelpPage(false);
				help_mode = HELP_NONE;
				game_running = true;
				return;

			}
		} else if (p < 0) {
			if (help_page > 0) {
				do {
					help_page--;
				} while (help_list[help_page] == 0);
			} else {
				return;
			}
		}

		String txt = ResLang.resTexts.getHashedString(help_list[help_page]);
		// The text wraps to the help dialog's width, tile size times column count.
		int maxwidth = (ResGfx.size_data[ResGfx.DIALOG_SIZE] * ResGfx.dialog_cols[ResGfx.DIALOG_HELP]);
		help_text.prepareText(txt, maxwidth);

		help_title = ResLang.resTexts.getHashedString(ResLang.HLP_OVERVIEW + help_page);

		System.out.println("Help text: " + help_text.size());
		help_top = 0;

		// The box slides in from a full screen width away unless it is already showing.
		if (help_state == HELP_OFF || help_state == HELP_SLIDE_OFF) {
			help_xpos = MainCanvas.WIDTH;
			help_state = HELP_SLIDE_ON;
		}

		System.out.println("<< SetHelpPage");
	}

	/**
	 * Queues a flight from the source's draw-to point to the place where a face-down or face-up
	 * card would land on the destination.
	 */
	private void StartAnimation(int card, int src, int dest, int flags) {

		System.out.println("   StartAnimation: " + card + "  src = " + src + ", dest = " + dest + ", flags = " + flags);
		int[] anim = new int[ANIM_DATALEN];

		anim[ANIM_CARD_ID] = card;
		anim[ANIM_FLAGS] = flags;
		anim[ANIM_SRC_STACK] = src;
		anim[ANIM_SRC_X] = stack_list[src].drawnto_x;
		anim[ANIM_SRC_Y] = stack_list[src].drawnto_y;
		anim[ANIM_DEST_STACK] = dest;
		anim[ANIM_DEST_X] = stack_list[dest].drawnto_x;
		anim[ANIM_DEST_Y] = stack_list[dest].GetTargetY((flags & ANIMFLAG_FACEDOWN) != 0);

		anim[ANIM_CUR_X] = anim[ANIM_SRC_X];
		anim[ANIM_CUR_Y] = anim[ANIM_SRC_Y];

		int dx = anim[ANIM_DEST_X] - anim[ANIM_SRC_X];
		if (dx < 0)
			dx = -dx;

		int dy = anim[ANIM_DEST_Y] - anim[ANIM_SRC_Y];
		if (dy < 0)
			dy = -dy;

		// Approximates the distance as the longer side plus half the shorter, then scales it so a
		// screen width is 16 steps, plus 2 so even a zero move takes steps. With width 240, dx 120
		// and dy 40: 140 * 16 / 240 = 9, so MOVE_LEN is 11.
		int dist;
		if (dx > dy)
			dist = dx + (dy / 2);
		else
			dist = dy + (dx / 2);

		dist = (dist << 4) / MainCanvas.WIDTH;

		anim[ANIM_CUR_DIST] = 0;
		anim[ANIM_MOVE_LEN] = dist + 2;

		move_list.addElement(anim);

		System.out.println("   anim: src_x = " + anim[ANIM_SRC_X] + ", src_y = " + anim[ANIM_SRC_Y] + ", dest_x = " + anim[ANIM_DEST_X] + ", dest_y = " + anim[ANIM_DEST_Y]
				+ ", move_len = " + anim[ANIM_MOVE_LEN]);

	}

	/**
	 * Steps the hand script, then each unfinished flight. At most one waiting flight is released
	 * per call, which staggers a batch such as a deal.
	 */
	private void UpdateAnimations() {
		int canStart = 1;

		int i;

		AnimateHand();

		for (i = 0; i < move_list.size(); i++) {

			int anim[] = move_list.elementAt(i);
			if ((anim[ANIM_FLAGS] & ANIMFLAG_FINISHED) == 0) {

				// TAPDELAY flights also wait until the hand script passes its trigger flag.
				if ((anim[ANIM_FLAGS] & ANIMFLAG_WAIT_HANDTAP) != 0) {
					if (hand_trigger)
						anim[ANIM_FLAGS] = anim[ANIM_FLAGS] & ~ANIMFLAG_WAIT_HANDTAP;
					else
						continue;
				}

				if ((anim[ANIM_FLAGS] & ANIMFLAG_WAIT_TRIGGER) != 0) {

					if (canStart > 0) {
						canStart--;
						anim[ANIM_FLAGS] = anim[ANIM_FLAGS] & ~ANIMFLAG_WAIT_TRIGGER;
						// A released flight starts at step 1 and gains anim_speed per call: with
						// MOVE_LEN 11 and speed 2 it lands on the sixth call.
						anim[ANIM_CUR_DIST] = 1;
					}

				} else {

					anim[ANIM_CUR_DIST] += anim_speed;

				}

				if (anim[ANIM_CUR_DIST] >= anim[ANIM_MOVE_LEN]) {

					// Landing adds the card to its stack; the finished flag stops it being added
					// twice.
					FinishAnimation(anim);
					anim[ANIM_FLAGS] |= ANIMFLAG_FINISHED;

				} else {

					anim[ANIM_CUR_X] = Effects.CalcAnimPos(anim[ANIM_SRC_X], anim[ANIM_DEST_X], anim[ANIM_CUR_DIST], anim[ANIM_MOVE_LEN], 4);
					anim[ANIM_CUR_Y] = Effects.CalcAnimPos(anim[ANIM_SRC_Y], anim[ANIM_DEST_Y], anim[ANIM_CUR_DIST], anim[ANIM_MOVE_LEN], 4);

				}

			}

		}

		// Only finished entries at the front are removed, so entries behind a flying card stay in
		// the list, flagged finished and skipped.
		while (move_list.size() > 0) {
			int anim[] = move_list.elementAt(0);
			if ((anim[ANIM_FLAGS] & ANIMFLAG_FINISHED) == 0)
				break;
			move_list.removeElementAt(0);
		}

	}

	/**
	 * Adds the card, or the packed run, to the destination unless it has already landed.
	 */
	private void FinishAnimation(int[] anim) {

		boolean faceDown = false;

		if ((anim[ANIM_FLAGS] & ANIMFLAG_FINISHED) == 0) {
			int dest = anim[ANIM_DEST_STACK];
			int card = anim[ANIM_CARD_ID];
			if ((anim[ANIM_FLAGS] & ANIMFLAG_FACEDOWN) != 0)
				faceDown = true;

			if ((anim[ANIM_FLAGS] & ANIMFLAG_MULTIPLE) == 0) {
				stack_list[dest].AddCard(card, faceDown);
			} else {
				int length = card >> 16;
				card &= 0xFFFF;
				stack_list[dest].AddRun(card, length, faceDown);
			}

		}
	}

	/**
	 * Brings everything to rest at once: ends the hand script, sends a carried run home
	 * unrecorded, lands every flight and resets the hand. The script ends first because its flags
	 * can queue new flights, which the loop below then lands.
	 */
	private void FinishAllAnimations() {

		FinishHandAnimation();

		if (!stack_list[ptr_mover].IsEmpty()) {

			MoveRun(ptr_mover, sourceStack, stack_list[ptr_mover].num_total, RECORDMOVE_IGNORE);
			pointer_state = POINTERSTATE_NONE;

		}
		while (move_list.size() > 0) {
			int anim[] = move_list.elementAt(0);
			FinishAnimation(anim);
			move_list.removeElementAt(0);
		}
		CheckAllStacks();

		InitHand();

	}

	/**
	 * Forces each AnimateHand call to run one step until the script reaches its end byte.
	 */
	private void FinishHandAnimation() {
		while (hand_anim != null) {
			hand_animcount = 60;
			AnimateHand();
		}
	}

	/**
	 * AnimateHand counts this down by anim_speed per idle update; 3000 at speed 2 lasts 1500
	 * updates before the hand drums.
	 */
	private void ResetDrumCount() {
		hand_drumcount = ((RandomNum.getRandomUInt(50) + 30) * 60);
	}

	private void InitHand() {
		hand_image = ResGfx.SPR_HAND_TAP;
		hand_frame = 0;
		hand_anim = null;
		ResetDrumCount();
		hand_state = HANDSTATE_HILITE;
	}

	/**
	 * Starts a hand script with both ends on stack; callers that move cards elsewhere set
	 * hand_stack_to afterwards. A stack of -1 leaves the cursor alone, and a card count of 0 makes
	 * the pick-up and drop flags do nothing.
	 */
	private void StartHandAnim(byte[] anim, int stack, int cards, int recflags) {
		hand_anim = anim;
		hand_index = 0;
		hand_stack_from = stack;
		hand_stack_to = stack;
		hand_cardcount = cards;
		hand_recflags = recflags;
		hand_trigger = false;

		if (stack >= 0)
			SetCurrentStack(stack);
	}

	/**
	 * With no script, counts down to the drum script. Otherwise, once hand_animcount reaches 2, it
	 * runs commands until a frame command or the end, so flag, scale, image and offset bytes take
	 * no frame of their own.
	 */
	private void AnimateHand() {

		if (hand_anim == null) {
			hand_drumcount -= anim_speed;

			if (hand_drumcount <= 0) {
				StartHandAnim(anim_Drum, -1, 0, 0);
			}
		} else {

			hand_animcount += anim_speed;
			if (hand_animcount >= 2) {
				hand_animcount = 0;

				boolean done = false;
				while (!done) {

					int command = hand_anim[hand_index++];

					if (command < 0) {
						hand_anim = null;
						ResetDrumCount();
						done = true;
					} else if (command < HP_FLAG) {
						hand_frame = command;
						done = true;
					} else if (command < HP_CARD) {

						switch (command) {

						case HP_FLAG_PICKUP:
							System.out.println("Flag pickup");
							if (hand_cardcount > 0) {

								// The cards are carried face down if the source shows none face
								// up, and spread vertically only when there are several.
								boolean faceDown = (stack_list[hand_stack_from].num_faceup == 0);
								int firstCard = stack_list[hand_stack_from].RemoveRun(hand_cardcount);
								int drawflag = 0;
								if (hand_cardcount > 1)
									drawflag = stack_list[hand_stack_from].draw_flags & CardStack.SPREAD_VERTICAL;

								stack_list[ptr_mover].AddRun(firstCard, hand_cardcount, faceDown);
								stack_list[ptr_mover].SetDrawingPos(stack_list[hand_stack_from].drawnto_x, stack_list[hand_stack_from].drawnto_y, drawflag);

								hand_state = HANDSTATE_LASTCARD;
								// The source is marked so the drop can record where the cards came
								// from.
								SetSourceStack(hand_stack_from);
							}
							break;

						case HP_FLAG_DROP:
							if (hand_cardcount > 0) {
								System.out.println("Flag drop");
								// SUB_SOURCE makes the record name the stack the cards were lifted
								// from.
								MoveRun(ptr_mover, hand_stack_to, hand_cardcount, hand_recflags | RECORDMOVE_SUB_SOURCE);
								SetSourceStack(-1);
							}
							hand_state = HANDSTATE_HILITE;
							break;

						case HP_FLAG_DROPPACK:
							if (hand_cardcount > 0) {
								System.out.println("Flag droppack");
								boolean facedown;
								if (stack_list[ptr_mover].num_faceup == 0)
									facedown = true;
								else
									facedown = false;
								SetSourceStack(-1);
								// Lays the pack down one card at a time from its top, so it lands
								// reversed. The first record keeps the script's flags and the rest
								// get AUTO, so one undo takes the whole pack back.
								int count = stack_list[ptr_mover].num_total;

								for (int i = 0; i < count; i++) {

									int card = stack_list[ptr_mover].RemoveCard();
									if (card >= 0) {

										int flags = 0;
										if (facedown)
											flags |= ANIMFLAG_FACEDOWN;

										StartAnimation(card, ptr_mover, hand_stack_to, flags);
										RecordMove(hand_stack_from, hand_stack_to, 1, hand_recflags);
										hand_recflags |= RECORDMOVE_AUTO;
									}
								}
							}
							hand_state = HANDSTATE_HILITE;
							break;

						case HP_FLAG_TURN:
							System.out.println("Flag turn");
							// Cards going back to the stock turn face down; otherwise one card of
							// the carried pack shows face up.
							if (turn_style == TURN_PACKBACK) {
								stack_list[ptr_mover].SetNumFaceup(0);
							} else {
								stack_list[ptr_mover].SetNumFaceup(1);
							}
							break;

						case HP_FLAG_TRIGGER:
							System.out.println("Flag trigger");
							hand_trigger = true;
						}

					} else if (command < HP_GFX) {
						// Only the low four bits count: commands 32 to 47 give scales 0 to 15.
						stack_list[ptr_mover].scale_size = (command - HP_CARD) & 0xF;
					} else if (command < (HP_GFX + 14)) {
						hand_image = command;
					} else if (command < HP_X + 16) {
						// Offsets are in sixteenths of a card; a command of 88 shifts by
						// card_width * 8 >> 4, half a card width.
						int x = command - HP_X;
						stack_list[ptr_mover].offset_x = ((card_width * x) >> 4);
					} else {
						int y = command - HP_Y;
						stack_list[ptr_mover].offset_y = ((card_height * y) >> 4);
					}
				}
			}
		}
	}

	/**
	 * Draws help highlights under the stacks, then stacks, flying cards, the hint and the help
	 * box, and moves the hand one easing step toward its target on each paint.
	 */
	public void paint(Graphics g) {

		int i;

		if (help_state == HELP_ON) {

			switch (help_page) {

			case 1:
				for (i = 0; i < num_foundation; i++)
					stack_list[ptr_foundation + i].HelpHilite(g);
				break;

			case 2:
				for (i = 0; i < num_tableau; i++)
					stack_list[ptr_tableau + i].HelpHilite(g);
				break;

			case 3:
				stack_list[ptr_stock].HelpHilite(g);
				break;

			case 4:
				stack_list[ptr_waste].HelpHilite(g);
				break;

			case 5:
				for (i = 0; i < num_freecell; i++)
					stack_list[ptr_freecell + i].HelpHilite(g);
				break;

			}
		}

		DrawAllStacks(g);
		DrawAnimations(g);

		if (hand_state > HANDSTATE_NOTSHOWN) {

			int target_x = hand_x;
			int target_y = hand_y;

			// The hand aims at the current stack's highlight point, at its draw-to point while
			// carrying, and at the neutral point when no stack is current.
			if (currentStack >= 0) {
				if (hand_state == HANDSTATE_HILITE) {
					target_x = stack_list[currentStack].hilite_x;
					target_y = stack_list[currentStack].hilite_y;
				} else {
					target_x = stack_list[currentStack].drawnto_x;
					target_y = stack_list[currentStack].drawnto_y;
				}
			} else {
				target_x = neutral_x;
				target_y = neutral_y;
			}

			if (hand_x != target_x)
				hand_x += GetAnimDist(target_x - hand_x);
			if (hand_y != target_y)
				hand_y += GetAnimDist(target_y - hand_y);

		}

		drawHint(g);
		drawHelpPage(g);

	}

	private void DrawAllStacks(Graphics g) {
		for (int i = 0; i < num_stacks; i++) {
			stack_list[i].Draw(g);
		}
	}

	/**
	 * A flying run is drawn from its first card upward through link_to, each card spread_max lower
	 * than the last.
	 */
	private void DrawAnimations(Graphics g) {
		for (int i = 0; i < move_list.size(); i++) {
			int[] anim = move_list.elementAt(i);
			if ((anim[ANIM_FLAGS] & ANIMFLAG_FINISHED) == 0) {
				int x = anim[ANIM_CUR_X];
				int y = anim[ANIM_CUR_Y];
				int cardID = anim[ANIM_CARD_ID];
				if ((anim[ANIM_FLAGS] & ANIMFLAG_MULTIPLE) == 0) {
					int card = 0;
					if ((anim[ANIM_FLAGS] & ANIMFLAG_FACEDOWN) == 0)
						card = card_list[cardID];
					drawCard(g, card, x, y);
				} else {

					int length = cardID >> 16;
					cardID &= 0xFFFF;

					for (int j = 0; j < length; j++) {
						int card = 0;
						if ((anim[ANIM_FLAGS] & ANIMFLAG_FACEDOWN) == 0)
							card = card_list[cardID];
						if (card >= 0) {
							drawCard(g, card, x, y);
							y += spread_max;
							cardID = link_to[cardID];
						}
					}

				}
			}
		}
	}

	static void drawHilight(Graphics g, int light, int x, int y) {
		g.drawImage(ResGfx.resImages[ResGfx.IMG_CARD_BLUE], x + scrollX, y, 96);
	}

	/**
	 * Draws a card centred on x and y; 0 draws a card back. Otherwise the sprite frame is suit *
	 * 13 + rank - 1, so the queen of clubs, suit 3 and rank 12, is frame 50.
	 */
	public static void drawCard(Graphics g, int card, int x, int y) {

		if (card == 0) {
			g.drawImage(ResGfx.resImages[ResGfx.IMG_SEASON_CARD_BACK], x + scrollX, y, 96);
		} else {
			int rank = card & 0xFF;
			int suit = ((card >> 8) & 3);
			int frame = (suit * 13) + rank - 1;
			Sprite sprCardFull = ResGfx.resSprites[ResGfx.SPR_CARD_FULL];
			sprCardFull.setPosition(x + scrollX - (card_width >> 1), y - (card_height >> 1));
			sprCardFull.setFrame(frame);
			sprCardFull.paint(g);
		}
	}

	/**
	 * One easing step: half the remaining distance plus anim_speed, never past the target. At
	 * speed 2, 30 left gives 17, then 13 left gives 8.
	 */
	private int GetAnimDist(int diff) {
		int absDiff;
		if (diff < 0)
			absDiff = -diff;
		else
			absDiff = diff;
		int dx = (absDiff / 2) + anim_speed;
		if (dx > absDiff)
			dx = absDiff;
		if (diff < 0)
			dx = -dx;
		return dx;
	}

	private void DrawHand(Graphics g) {
		if (ResGfx.resSprites[hand_image + 1] != null) {
			Sprite sprHandShadow = ResGfx.resSprites[hand_image + 1];
			sprHandShadow.setPosition(hand_x - (sprHandShadow.getWidth() >> 1) + (card_width >> 1) + scrollX, hand_y - (sprHandShadow.getHeight() >> 1) + (card_height >> 1));
			sprHandShadow.setFrame(hand_frame);
			sprHandShadow.paint(g);
		}
		Sprite sprHand = ResGfx.resSprites[hand_image];
		sprHand.setPosition(hand_x - (sprHand.getWidth() >> 1) + (card_width >> 1) + scrollX, hand_y - (sprHand.getHeight() >> 1) + (card_height >> 1));
		sprHand.setFrame(hand_frame);
		sprHand.paint(g);
	}

	/**
	 * Removes the box at once, or starts a slide-off at 1 that drawHelpPage doubles each frame.
	 */
	public final void ClearHelpPage(boolean bInstant) {
		if (bInstant)
			HelpOff();
		else if (help_state == HELP_ON || help_state == HELP_SLIDE_ON) {
			help_state = HELP_SLIDE_OFF;
			help_xpos = 1;
		}
	}

	public final void HelpOff() {
		help_state = HELP_OFF;
		help_title = null;
	}

	private void drawHint(Graphics g) {
		if (hint_delay > 0) {

			Sprite sprButton = ResGfx.resSprites[ResGfx.SPR_BUTTON];

			int y = MainCanvas.HEIGHT * 2 / 3;
			int x = (MainCanvas.WIDTH - ResGfx.button_cols * sprButton.getWidth()) >> 1;

			sprButton.setFrame(0);
			sprButton.setPosition(x, y);
			sprButton.paint(g);
			sprButton.setFrame(1);

			for (int i = 1; i < ResGfx.button_cols - 1; i++) {
				x += sprButton.getWidth();
				sprButton.setPosition(x, y);
				sprButton.paint(g);
			}

			sprButton.setFrame(2);
			x += sprButton.getWidth();
			sprButton.setPosition(x, y);
			sprButton.paint(g);

			ResGfx.resGfonts[ResGfx.GFONT_MAIN].drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_HINT) + " " + hint_index + "/" + hint_total, (MainCanvas.WIDTH >> 1),
					y + (sprButton.getHeight() >> 1), 96);

		}
	}

	/**
	 * Advances the slide and draws the box at x = -help_xpos. Sliding in halves help_xpos to 0 and
	 * sliding off doubles it from 1 until it reaches the width; for a 240-pixel width each takes
	 * eight frames.
	 */
	private void drawHelpPage(Graphics g) {

		if (help_state != HELP_OFF) {

			if (help_state == HELP_SLIDE_ON) {
				help_xpos /= 2;
				if (help_xpos == 0)
					help_state = HELP_ON;
			} else if (help_state == HELP_SLIDE_OFF) {
				help_xpos *= 2;
				if (help_xpos >= MainCanvas.WIDTH) {
					HelpOff();
					return;
				}
			}

			Sprite sprDialog = ResGfx.resSprites[ResGfx.SPR_DIALOG];
			int tileHeight = sprDialog.getHeight();
			int tileWidth = sprDialog.getWidth();

			int xx = -help_xpos;

			// Box height is the text rows plus top and bottom edges, with the bottom on the footer
			// line.
			int h = tileHeight * (ResGfx.dialog_rows[ResGfx.DIALOG_HELP] + 2);
			int yhelp = footer - h;
			int yy = yhelp;

			// Rows use frames 1, 4 and 7 for top, middle and bottom, each closed by the next
			// frame.
			DrawBoxLine(g, xx, yy, 1);
			yy += tileHeight;

			for (int i = 0; i < ResGfx.dialog_rows[ResGfx.DIALOG_HELP]; i++) {
				DrawBoxLine(g, xx, yy, 4);
				yy += tileHeight;
			}

			DrawBoxLine(g, xx, yy, 7);

			yy = yhelp + (tileHeight >> 2);

			int halfBoxWidth = (ResGfx.dialog_cols[ResGfx.DIALOG_HELP] * tileWidth) / 2;
			int tx = halfBoxWidth - help_xpos;
			ResGfx.resGfonts[ResGfx.GFONT_MAIN].drawString(g, help_title, tx, yy, 80);

			// The text area is made on the first draw with a fixed size; later frames only move
			// its x with the slide.
			if (rectHelp == null) {
				rectHelp = new Rectangle(xx + (tileWidth >> 3), yy + tileHeight, ResGfx.dialog_cols[ResGfx.DIALOG_HELP] * tileWidth,
						ResGfx.dialog_rows[ResGfx.DIALOG_HELP] * tileHeight + (tileHeight >> 1));
			} else {
				rectHelp.x = xx + (tileWidth >> 3);
			}
			help_text.drawText(g, rectHelp, 20);
			paintScroll(g, rectHelp);
			return;
		}

	}

	/**
	 * Shows the down arrow at the bottom right of the text while more text lies below.
	 */
	private void paintScroll(Graphics g, Rectangle textbox) {
		int x = textbox.getRight();
		int y = textbox.y;
		Sprite sprArrows = ResGfx.resSprites[ResGfx.SPR_MENU_ARROWUPDOWN];
		sprArrows.setTransform(Sprite.TRANS_NONE);
		if (help_text.getTextOffsetY() < help_text.getTextHeight() - rectHelp.height) {
			sprArrows.setFrame(0);
			sprArrows.setPosition(x, (textbox.height + y) - sprArrows.getHeight());
			sprArrows.paint(g);
		}
	}

	/**
	 * Draws dialog_cols[DIALOG_HELP] tiles of frame f and closes the row with frame f + 1.
	 */
	private void DrawBoxLine(Graphics g, int x, int y, int f) {

		int x2 = x;

		Sprite sprDialog = ResGfx.resSprites[ResGfx.SPR_DIALOG];

		sprDialog.setFrame(f);
		for (int s = 0; s < ResGfx.dialog_cols[ResGfx.DIALOG_HELP]; s++) {
			sprDialog.setPosition(x2, y);
			sprDialog.paint(g);
			x2 += sprDialog.getWidth();
		}
		sprDialog.setFrame(f + 1);
		sprDialog.setPosition(x2, y);
		sprDialog.paint(g);
	}

	/**
	 * Squeezes a card to scale sixteenths of its width, or of its height for a single-card turn,
	 * by drawing it through one-pixel clip strips, each shifted to show a column further along.
	 * With card_width 40 and scale 8 there are 20 strips, step 256 (one pixel) and a start shift
	 * of 10 pixels, so strip i shows card column 2i. The scaled size must be non-zero, since step
	 * divides by it; the clip returns to the full screen at the end.
	 */
	static void drawCardScaled(Graphics g, int card, int x, int y, int scale) {

		int shiftX, shiftY;
		int step;
		int xx, yy;

		if (turn_style != TURN_CARD) {

			scale = card_width * scale >> 4;
			xx = x - (scale >> 1);
			step = ((card_width - scale) << 8) / scale;
			shiftX = card_width - scale << 7;

			for (int i = 0; i < scale; i++) {
				g.setClip(xx + i, 0, 1, MainCanvas.HEIGHT);
				drawCard(g, card, (shiftX >> 8) + x, y);
				shiftX -= step;
			}
		} else {

			scale = card_height * scale >> 4;
			yy = y - (scale >> 1);
			step = ((card_height - scale) << 8) / scale;
			shiftY = card_height - scale << 7;

			for (int i = 0; i < scale; i++) {
				g.setClip(0, yy + i, MainCanvas.WIDTH, 1);
				drawCard(g, card, x, (shiftY >> 8) + y);
				shiftY -= step;
			}
		}

		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

	}

	/**
	 * Spider: 104 cards of two suits, eight foundations filled by whole runs and ten columns. The
	 * stack order gives stock 0, foundations 1 to 8, tableau 9 to 18 and mover 19.
	 */
	private void InitGame_Spider() {

		System.out.println(">> InitGame_Spider");

		SetScoring(5, 10, 5);
		CreateStacks(20);
		InitCardDeck(104, 2);
		InitStock(CardStack.ADD_NOT_ALLOWED, false);

		InitFoundations(8, CardStack.ADD_IS_AUTO, 13);
		InitTableau(10, CardStack.AUTO_TURNOVER | CardStack.SPLIT_SAME_SUIT | CardStack.DESCENDING, 9999);
		InitMover();

		// Only left and right links; Navigate_Spider handles up and down itself.
		LinkStacks(ptr_tableau, ptr_tableau + 1, 9, false);

		lastValidStack = ptr_tableau;
		// The first up key from the stock lands on the sixth column.
		column = ptr_tableau + 5;
		hand_y = neutral_y = MainCanvas.HEIGHT >> 1;

		SetGameLayout();

		System.out.println("<< InitGame_Spider");

	}

	/**
	 * Foundations and stock share a bottom row of 32 fixed half-columns, foundations on 0 to 14
	 * and stock on 20; the tableau then spreads over 20 half-columns at the top.
	 */
	private void SetGameLayout_Spider() {

		System.out.println(">> SetGameLayout_Spider");

		SpreadColumnsFixed(32, footer - (card_height >> 1) - row_gap);
		SetFoundations(0, 0);
		SetStock(20, CardStack.SHOW_DEAL_GROUPS, 0);
		SpreadColumns(20, header + (card_height >> 1) + row_gap);
		SetTableau(0, CardStack.SHOW_EMPTY | CardStack.SPREAD_VERTICAL);

		System.out.println("<< SetGameLayout_Spider");

	}

	/**
	 * Moves the first complete 13-card run into the next free foundation and returns the moving
	 * state so update checks again after it lands; all eight filled wins.
	 */
	private int CheckGameState_Spider() {

		int nextState = GAMESTATE_MOVING_CARDS;

		for (int j = 0; j < num_tableau; j++) {
			if (stack_list[ptr_tableau + j].removable == 13) {
				MoveRun(ptr_tableau + j, ptr_foundation + filled, 13, RECORDMOVE_AUTO);
				filled++;
				return nextState;
			}
		}

		if (filled == num_foundation) {
			EndGame_Win();
			nextState = game_state;
		} else
			nextState = GAMESTATE_SELECT_SOURCE;

		return nextState;
	}

	/**
	 * Klondike stack order: stock 0, waste 1, foundations 2 to 5, tableau 6 to 12, mover 13.
	 */
	private void InitGame_Klondike() {

		System.out.println(">> InitGame_Klondike");

		SetScoring(10, 20, 5);
		CreateStacks(14);
		InitCardDeck(52, 4);
		InitStock(CardStack.ADD_NOT_ALLOWED, true);

		InitFoundations(4, CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES | CardStack.SAME_SUIT | CardStack.ASCENDING | CardStack.FIRST_IS_ACE, 13);
		InitTableau(7, CardStack.AUTO_TURNOVER | CardStack.SPLIT_ALT_COLOURS | CardStack.ALT_COLOURS | CardStack.DESCENDING | CardStack.FIRST_IS_KING, 9999);
		InitMover();

		boolean leftRight = false;
		boolean upDown = true;

		LinkStacks(ptr_stock, ptr_waste, 1, leftRight);
		LinkStacks(ptr_waste, ptr_foundation, 1, leftRight);
		LinkStacks(ptr_foundation, ptr_foundation + 1, 3, leftRight);
		LinkStacks(ptr_tableau, ptr_tableau + 1, 6, leftRight);

		// The waste first gets tableau 2 below it, then the next call rewires it to tableau 1.
		// Tableau 2 keeps the waste as its up link, so up from either column lands on the waste.
		LinkStacks(ptr_waste, ptr_tableau + 2, 1, upDown);
		LinkStacks(ptr_stock, ptr_tableau, 2, upDown);
		LinkStacks(ptr_foundation, ptr_tableau + 3, 4, upDown);

		// With no current stack, up goes to tableau 3, left to the first column and right to the
		// last; down goes nowhere.
		SetNeutralLinks(ptr_tableau + 3, -1, ptr_tableau, ptr_tableau + 6);

		lastValidStack = ptr_stock;

		SetGameLayout();

		System.out.println("<< InitGame_Klondike");

	}

	/**
	 * Top row on 14 half-columns: stock 0, waste 2, foundations 6 to 12; the tableau row below
	 * starts at half-column 0.
	 */
	private void SetGameLayout_Klondike() {

		System.out.println(">> SetGameLayout_Klondike");

		SpreadColumns(14, header + (card_height >> 1) + row_gap);
		SetStock(0, CardStack.SHOW_EMPTY, CardStack.SHOW_LAST_DEALT);
		SetFoundations(6, CardStack.SHOW_EMPTY);
		column_startY += card_height + row_gap;
		SetTableau(0, CardStack.SPREAD_VERTICAL);

		System.out.println("<< SetGameLayout_Klondike");

	}

	/**
	 * Shared by Freecell and Baker's Dozen, which differ only in the tableau rules. Stack order:
	 * stock 0, cells 1 to 4, foundations 5 to 8, tableau 9 to 16, mover 17.
	 */
	private void InitGame_Freecell() {

		System.out.println(">> InitGame_Freecell");

		SetScoring(10, 20, 5);
		CreateStacks(18);
		InitCardDeck(52, 4);
		InitStock(0, false);

		InitFreecell(4, CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES, 1);
		InitFoundations(4, CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES | CardStack.SAME_SUIT | CardStack.ASCENDING | CardStack.FIRST_IS_ACE, 13);
		if (game_type == GAMETYPE_BAKERS)
			InitTableau(8, CardStack.SPLIT_SAME_SUIT | CardStack.ADD_FREECELL | CardStack.SAME_SUIT | CardStack.DESCENDING, 9999);
		else
			InitTableau(8, CardStack.SPLIT_ALT_COLOURS | CardStack.ADD_FREECELL | CardStack.ALT_COLOURS | CardStack.DESCENDING, 9999);
		InitMover();
		SetGameLayout();

		boolean leftRight = false;
		boolean upDown = true;

		// Cells and foundations are consecutive, so one chain of seven links runs across all eight
		// top stacks, and each of them links down to the column beneath it.
		LinkStacks(ptr_freecell, ptr_freecell + 1, 7, leftRight);
		LinkStacks(ptr_tableau, ptr_tableau + 1, 7, leftRight);
		LinkStacks(ptr_freecell, ptr_tableau, 8, upDown);

		SetNeutralLinks(ptr_tableau + 4, -1, ptr_tableau, ptr_tableau + 7);

		lastValidStack = ptr_tableau;

		System.out.println("<< InitGame_Freecell");

	}

	/**
	 * Cells on half-columns 0 to 6 and foundations on 9 to 15 of 17 leave a gap between the
	 * groups; the tableau row is re-spread on 16 half-columns below.
	 */
	private void SetGameLayout_Freecell() {

		System.out.println(">> SetGameLayout_Freecell");

		SetStockOffScreen();
		SpreadColumns(17, header + (card_height >> 1) + row_gap);
		SetFreecell(0, CardStack.SHOW_EMPTY);
		SetFoundations(9, CardStack.SHOW_EMPTY);
		SpreadColumns(16, column_startY + card_height + row_gap);
		SetTableau(0, CardStack.SPREAD_VERTICAL);

		System.out.println("<< SetGameLayout_Freecell");

	}

	/**
	 * A tableau tap plays its top card to the foundation when it fits and counts as handled either
	 * way, so nothing is picked up; the stock falls through to the caller, which deals.
	 */
	private boolean HandleSourceSelection_Golf(int stackID) {

		boolean handled = true;

		CardStack stack = stack_list[stackID];

		if (stack.type == CardStack.TYPE_TABLEAU) {

			if (stack.num_total > 0) {

				int cardID = stack.last_card;

				if (stack_list[ptr_foundation].CanAdd(cardID, 1))
					MoveCard(stackID, ptr_foundation, false, 0);

			}

		} else {

			handled = false;

		}

		return handled;
	}

	/**
	 * Left and right follow the tableau links and remember the column; down jumps to the stock,
	 * and up from the stock or from no stack returns to the remembered column.
	 */
	private void Navigate_Golf(int key) {
		int target = -1;
		if (currentStack >= 0) {
			CardStack stack = stack_list[currentStack];
			if (Keys.isActionGeneratedByKey(3, key))
				target = stack.nav_left;
			if (Keys.isActionGeneratedByKey(4, key))
				target = stack.nav_right;
		}

		if (target >= 0) {
			SetCurrentStack(target);
			column = target;
		} else {
			if (Keys.isActionGeneratedByKey(1, key))
				if (currentStack == ptr_stock || currentStack < 0)
					SetCurrentStack(column);

			if (Keys.isActionGeneratedByKey(2, key))
				if (currentStack != ptr_stock)
					SetCurrentStack(ptr_stock);
		}
	}

	/**
	 * Won when every tableau column is empty.
	 */
	private int CheckGameState_Golf() {

		int total = 0;
		int nextState;

		for (int i = 0; i < num_tableau; i++)
			total += stack_list[ptr_tableau + i].num_total;

		if (total == 0) {
			EndGame_Win();
			nextState = game_state;
		} else
			nextState = GAMESTATE_SELECT_SOURCE;

		return nextState;

	}

	/**
	 * Golf stack order: stock 0, foundation 1, tableau 2 to 8, mover 9.
	 */
	private void InitGame_Golf() {

		System.out.println(">> InitGame_Golf");

		SetScoring(0, 20, 0);
		CreateStacks(10);
		InitCardDeck(52, 4);
		InitStock(CardStack.ADD_NOT_ALLOWED, false);

		InitFoundations(1, CardStack.ADD_SINGLES | CardStack.ALLOW_WRAP | CardStack.ADJACENT, 9999);
		InitTableau(7, CardStack.SPLIT_TOP_CARD | CardStack.ADD_NOT_ALLOWED, 9999);
		InitMover();
		SetGameLayout();

		LinkStacks(ptr_tableau, ptr_tableau + 1, 6, false);
		column = ptr_tableau + 3;

		System.out.println("<< InitGame_Golf");

	}

	/**
	 * The stock row goes below the columns by a card, four spreads and half a card, the height of
	 * five spread cards, but no lower than half a card above the footer.
	 */
	private void SetGameLayout_Golf() {

		System.out.println(">> SetGameLayout_Golf");

		SpreadColumns(14, header + (card_height >> 1) + row_gap);
		SetTableau(0, CardStack.SPREAD_VERTICAL);

		column_startY += card_height + (spread_max * 4) + (card_height >> 1);
		int max = footer - (card_height >> 1);
		if (column_startY > max)
			column_startY = max;

		SetStock(0, CardStack.SHOW_EMPTY, 0);
		SetFoundations(2, CardStack.SPREAD_HORIZONTAL);

		System.out.println("<< SetGameLayout_Golf");

	}

	/**
	 * Pyramid stack order: stock 0, waste 1, foundation 2, the 28 pyramid stacks 3 to 30, mover
	 * 31. The size limit 2 on pyramid stacks leaves room for a dropped card, which
	 * CheckGameState_Pyramid then pairs off.
	 */
	private void InitGame_Pyramid() {

		System.out.println(">> InitGame_Pyramid");

		nav_list = new int[8];

		SetScoring(0, 20, 0);
		CreateStacks(32);
		InitCardDeck(52, 4);
		InitStock(CardStack.AUTO_TURNOVER | CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES | CardStack.PAIR_TO_13, true);
		// InitStock always gives the waste ADD_NOT_ALLOWED; here its flags are replaced outright.
		stack_list[ptr_waste].rule_flags = CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES | CardStack.PAIR_TO_13 | CardStack.FIRST_IS_NONE;
		InitFoundations(1, CardStack.ADD_IS_AUTO, 9999);
		InitTableau(28, CardStack.SPLIT_TOP_CARD | CardStack.PAIR_TO_13 | CardStack.FIRST_IS_NONE, 2);

		InitMover();
		SetGameLayout();

		System.out.println("<< InitGame_Pyramid");

	}

	/**
	 * Each triangle row starts one half-column further left with stacks two apart, keeping it
	 * centred. game_info holds the left covering stack: cover starts at 1 and grows by i + 2, so
	 * row 1 holds 3 and 4 and row 2 holds 6, 7 and 8.
	 */
	private void SetGameLayout_Pyramid() {

		System.out.println(">> SetGameLayout_Pyramid");

		SpreadColumns(14, header + (card_height >> 1) + row_gap);
		int y = column_startY;
		SetStock(0, CardStack.SHOW_EMPTY, CardStack.SHOW_EMPTY);
		SetFoundations(12, 0);

		int x = MainCanvas.WIDTH >> 1;
		// Row step is two thirds of a card, cut so six steps plus a card and a gap fit in
		// vertSpread.
		int yInc = card_height * 2 / 3;
		int max = (vertSpread - card_height - row_gap) / 6;
		if (yInc > max)
			yInc = max;

		int idx = 0;
		int cover = 1;

		stack_list[ptr_stock].game_info = -1;
		stack_list[ptr_waste].game_info = -1;

		for (int i = 0; i < 7; i++) {

			int x2 = x;
			for (int j = 0; j <= i; j++) {
				stack_list[ptr_tableau + idx].SetDrawingPos(x2, y, 0);
				stack_list[ptr_tableau + idx].game_info = i < 6 ? cover + j : -1;

				idx++;
				x2 += column_gap * 2;
			}
			x -= column_gap;
			y += yInc;
			cover += i + 2;

		}

		System.out.println("<< SetGameLayout_Pyramid");

	}

	/**
	 * After a drop, pairs the top two face-up cards of any stack summing to 13 into the foundation
	 * and checks again when they land; then rebuilds navigation, and the whole deck on the
	 * foundation wins.
	 */
	private int CheckGameState_Pyramid() {

		int nextState = GAMESTATE_MOVING_CARDS;
		int stk, card1, card2;

		if (canPair) {

			for (stk = 0; stk < num_stacks; stk++) {
				if (stk != ptr_foundation) {
					if (stack_list[stk].num_faceup >= 2) {

						card1 = stack_list[stk].last_card;
						card2 = link_from[card1];
						if ((card_list[card1] & 0xFF) + (card_list[card2] & 0xFF) == 13) {
							MoveRun(stk, ptr_foundation, 2, RECORDMOVE_AUTO);
							return nextState;
						}
					}
				}
			}
		}

		CalculateNavigationLinks_Pyramid();
		if (stack_list[ptr_foundation].num_total == total_cards) {
			EndGame_Win();
			nextState = game_state;
		} else
			nextState = GAMESTATE_SELECT_SOURCE;

		return nextState;
	}

	/**
	 * Lists uncovered non-empty pyramid stacks sorted left to right by bubble sort. A current
	 * pyramid stack that has left that set is appended as nav_current before sorting, so the
	 * cursor keeps its place and the arrow keys step past it.
	 */
	private void CalculateNavigationLinks_Pyramid() {

		int passlen, i, swp;

		nav_count = 0;
		nav_current = currentStack;

		for (i = 0; i < num_tableau; i++)
			if (!stack_list[ptr_tableau + i].IsEmpty() && !IsCovered(stack_list[ptr_tableau + i])) {
				nav_list[nav_count] = (ptr_tableau + i);
				if (ptr_tableau + i == nav_current)
					nav_current = -1;
				nav_count++;
			}
		if (nav_current >= 0 && stack_list[nav_current].type == CardStack.TYPE_TABLEAU)
			nav_list[nav_count++] = nav_current;

		passlen = nav_count - 1;
		while (passlen > 0) {
			for (i = 0; i < passlen; i++) {
				if (stack_list[nav_list[i]].draw_x > stack_list[nav_list[i + 1]].draw_x) {
					swp = nav_list[i];
					nav_list[i] = nav_list[i + 1];
					nav_list[i + 1] = swp;
				}
			}
			passlen--;
		}

		// nav_pos follows the current stack and keeps its old value while the cursor is on stock
		// or waste.
		for (i = 0; i < nav_count; i++)
			if (nav_list[i] == currentStack)
				nav_pos = i;

	}

	/**
	 * Left and right step through nav_list, moving once more past the stale nav_current entry; up
	 * from the pyramid goes to the waste, and down from stock or waste to the leftmost uncovered
	 * stack.
	 */
	private void Navigate_Pyramid(int key) {
		if (currentStack < 0) {
			SetCurrentStack(lastValidStack);
		} else {

			CardStack stack = stack_list[currentStack];
			int oldPos = nav_pos;
			if (stack.type == CardStack.TYPE_TABLEAU) {

				if (Keys.isActionGeneratedByKey(1, key)) {
					SetCurrentStack(ptr_waste);
				} else {

					if (Keys.isActionGeneratedByKey(3, key)) {
						if (nav_pos > 0)
							nav_pos--;
						if (nav_list[nav_pos] == nav_current)
							if (nav_pos == 0)
								nav_pos++;
							else
								nav_pos--;
					}
					if (Keys.isActionGeneratedByKey(4, key)) {
						if (nav_pos < nav_count - 1)
							nav_pos++;
						if (nav_list[nav_pos] == nav_current)
							if (nav_pos == nav_count - 1)
								nav_pos--;
							else
								nav_pos++;
					}
					if (nav_pos != oldPos)
						SetCurrentStack(nav_list[nav_pos]);

				}
			} else if (stack.type == CardStack.TYPE_WASTE) {
				if (Keys.isActionGeneratedByKey(3, key))
					SetCurrentStack(ptr_stock);
				if (Keys.isActionGeneratedByKey(2, key)) {
					nav_pos = 0;
					SetCurrentStack(nav_list[nav_pos]);
				}
			} else if (stack.type == CardStack.TYPE_STOCK) {
				if (Keys.isActionGeneratedByKey(4, key))
					SetCurrentStack(ptr_waste);
				if (Keys.isActionGeneratedByKey(2, key)) {
					nav_pos = 0;
					SetCurrentStack(nav_list[nav_pos]);
				}
			}
		}
	}

	/**
	 * A king on top of an uncovered stack goes straight to the foundation. Covered pyramid stacks
	 * count as handled so they cannot be picked; anything else falls through to the generic
	 * pick-up.
	 */
	private boolean HandleSourceSelection_Pyramid(int stackID) {

		boolean handled = true;
		CardStack stack = stack_list[stackID];

		if (stack.type != CardStack.TYPE_TABLEAU || !IsCovered(stack)) {
			if (stack.num_faceup > 0) {
				int card = card_list[stack.last_card];

				if ((card & 0xFF) == 13) {
					MoveCard(stackID, ptr_foundation, false, 0);
					return handled;
				}
			}
			handled = false;
		}

		return handled;
	}

	/**
	 * Every destination tap re-enables pairing. A tap on the stock puts carried cards back, and
	 * within DOUBLE_TAP_TIME of the pick-up also deals with pairing off; taps on covered stacks
	 * are swallowed.
	 */
	private boolean HandleDestinationSelection_Pyramid(int stackID) {

		boolean handled = false;

		canPair = true;
		CardStack stack = stack_list[stackID];
		if (stackID == ptr_stock) {
			if (!stack_list[ptr_mover].IsEmpty()) {
				int len = stack_list[ptr_mover].num_total;
				int card = stack_list[ptr_mover].RemoveRun(len);
				stack_list[sourceStack].AddRun(card, len, false);
				System.out.println("StartHandAnim( anim_Stop )");
				StartHandAnim(anim_Stop, -1, 0, 0);
				game_state = GAMESTATE_MOVING_CARDS;
				handled = true;
			}
			if (System.currentTimeMillis() - select_time <= DOUBLE_TAP_TIME) {
				DealStock();
				canPair = false;
				handled = true;
			}
		}
		if (stack.type == CardStack.TYPE_TABLEAU && IsCovered(stack))
			handled = true;

		return handled;
	}

	/**
	 * Yukon stack order: stock 0, foundations 1 to 4, tableau 5 to 11, mover 12.
	 */
	private void InitGame_Yukon() {

		System.out.println(">> InitGame_Yukon");

		SetScoring(10, 20, 5);
		CreateStacks(13);
		InitCardDeck(52, 4);
		InitStock(CardStack.ADD_NOT_ALLOWED, false);

		InitFoundations(4, CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES | CardStack.SAME_SUIT | CardStack.ASCENDING | CardStack.FIRST_IS_ACE, 13);
		InitTableau(7, CardStack.AUTO_TURNOVER | CardStack.SPLIT_ANY_FACEUP | CardStack.ALT_COLOURS | CardStack.DESCENDING | CardStack.FIRST_IS_KING, 9999);
		InitMover();

		boolean leftRight = false;
		boolean upDown = true;

		// Foundations form a vertical chain; the last column links right to the first foundation,
		// and every foundation links left back to it.
		LinkStacks(ptr_foundation, ptr_foundation + 1, 3, upDown);
		LinkStacks(ptr_tableau, ptr_tableau + 1, 6, leftRight);
		LinkStacks(ptr_tableau + 6, ptr_foundation, 1, leftRight);
		for (int i = 0; i < 4; i++)
			stack_list[ptr_foundation + i].nav_left = ptr_tableau + 6;

		SetNeutralLinks(ptr_tableau + 3, -1, ptr_tableau, ptr_tableau + 6);

		SetGameLayout();

		System.out.println("<< InitGame_Yukon");

	}

	/**
	 * Seven columns on half-columns 0 to 12 and a vertical foundation column at 15 of 17; the
	 * stock is hidden since the whole deck is dealt.
	 */
	private void SetGameLayout_Yukon() {

		System.out.println(">> SetGameLayout_Yukon");

		SpreadColumns(17, header + (card_height >> 1) + row_gap);
		SetTableau(0, CardStack.SPREAD_VERTICAL);
		SetFoundationsVert(15, CardStack.SHOW_EMPTY);

		SetStockOffScreen();

		System.out.println("<< SetGameLayout_Yukon");

	}

	/**
	 * Tripeaks stack order: stock 0, foundation 1, the 28 peak stacks 2 to 29, mover 30.
	 */
	private void InitGame_Tripeaks() {

		System.out.println(">> InitGame_Tripeaks");

		nav_list = new int[10];

		SetScoring(0, 20, 0);
		CreateStacks(31);
		InitCardDeck(52, 4);
		InitStock(CardStack.ADD_NOT_ALLOWED, false);

		InitFoundations(1, CardStack.ADD_SINGLES | CardStack.ALLOW_WRAP | CardStack.ADJACENT, 9999);
		InitTableau(28, CardStack.SPLIT_TOP_CARD | CardStack.ADD_NOT_ALLOWED, 9999);
		InitMover();
		SetGameLayout();

		System.out.println("<< InitGame_Tripeaks");

	}

	/**
	 * Four rows on 20 half-columns: three peak tops, three pairs, three triples and a row of ten,
	 * each a third of yInc lower. game_info holds the left covering stack; stack 3 at half-column
	 * 2 is covered by stacks 9 and 10 at half-columns 1 and 3.
	 */
	private void SetGameLayout_Tripeaks() {

		System.out.println(">> SetGameLayout_Tripeaks");

		SpreadColumns(20, header + (card_height >> 1) + row_gap);

		// yInc is two card heights, cut so five of them fit in two vertSpreads; the stock row sits
		// one yInc below the last row, but not inside the footer margin.
		int yInc = card_height * 2;
		if (yInc * 5 > vertSpread * 2)
			yInc = (vertSpread * 2) / 5;

		SetPartTableau(0, 1, 3, 3);
		SetPartTableau(1, 1, 9, 5);
		SetPartTableau(2, 1, 15, 7);

		column_startY += yInc / 3;

		SetPartTableau(3, 2, 2, 9);
		SetPartTableau(5, 2, 8, 12);
		SetPartTableau(7, 2, 14, 15);

		column_startY += yInc / 3;

		SetPartTableau(9, 3, 1, 18);
		SetPartTableau(12, 3, 7, 21);
		SetPartTableau(15, 3, 13, 24);

		column_startY += yInc / 3;

		SetPartTableau(18, 10, 0, -1);

		column_startY += yInc;

		if (column_startY > footer - (card_height >> 1) - row_gap)
			column_startY = footer - (card_height >> 1) - row_gap;

		// The stock row uses 16 fixed half-columns: stock at 1, foundation at 3.
		SpreadColumnsFixed(16, column_startY);

		SetStock(1, CardStack.SHOW_EMPTY, 0);
		SetFoundations(3, CardStack.SPREAD_HORIZONTAL);
		stack_list[ptr_foundation].game_info = -1;

		System.out.println("<< SetGameLayout_Tripeaks");

	}

	/**
	 * Places num stacks from index stack on every other half-column from startCol; cover -1 leaves
	 * them uncovered.
	 */
	private void SetPartTableau(int stack, int num, int startCol, int cover) {

		for (int i = 0; i < num; i++) {
			stack_list[ptr_tableau + stack + i].SetDrawingPos(column_startX + ((i * 2 + startCol) * column_gap), column_startY, 0);
			stack_list[ptr_tableau + stack + i].game_info = cover < 0 ? cover : cover + i;
		}

	}

	/**
	 * As in Golf, but only an uncovered stack can play its card.
	 */
	private boolean HandleSourceSelection_Tripeaks(int stackID) {

		boolean handled = true;

		CardStack stack = stack_list[stackID];

		if (stack.type == CardStack.TYPE_TABLEAU) {

			if (IsCovered(stack) == false && stack.num_total > 0) {
				int cardID = stack.last_card;
				if (stack_list[ptr_foundation].CanAdd(cardID, 1))
					MoveCard(stackID, ptr_foundation, false, 0);
			}

		} else {

			handled = false;

		}

		return handled;
	}

	/**
	 * Same as the Pyramid version, over the peak stacks.
	 */
	private void CalculateNavigationLinks_Tripeaks() {

		int passlen, i, swp;

		nav_count = 0;
		nav_current = currentStack;

		for (i = 0; i < num_tableau; i++)
			if (!stack_list[ptr_tableau + i].IsEmpty() && !IsCovered(stack_list[ptr_tableau + i])) {
				nav_list[nav_count] = (ptr_tableau + i);
				if (ptr_tableau + i == nav_current)
					nav_current = -1;
				nav_count++;
			}
		if (nav_current >= 0 && stack_list[nav_current].type == CardStack.TYPE_TABLEAU)
			nav_list[nav_count++] = nav_current;

		passlen = nav_count - 1;
		while (passlen > 0) {
			for (i = 0; i < passlen; i++) {
				if (stack_list[nav_list[i]].draw_x > stack_list[nav_list[i + 1]].draw_x) {
					swp = nav_list[i];
					nav_list[i] = nav_list[i + 1];
					nav_list[i + 1] = swp;
				}
			}
			passlen--;
		}

		for (i = 0; i < nav_count; i++)
			if (nav_list[i] == currentStack)
				nav_pos = i;

	}

	/**
	 * Left and right work as in Pyramid; down goes to the stock, and up from the stock to the
	 * leftmost uncovered stack.
	 */
	private void Navigate_Tripeaks(int key) {

		if (currentStack < 0) {
			SetCurrentStack(lastValidStack);
		} else {

			CardStack stack = stack_list[currentStack];
			int oldPos = nav_pos;
			if (stack.type == CardStack.TYPE_TABLEAU) {

				if (Keys.isActionGeneratedByKey(2, key)) {
					SetCurrentStack(ptr_stock);
				} else {

					if (Keys.isActionGeneratedByKey(3, key)) {
						if (nav_pos > 0)
							nav_pos--;
						if (nav_list[nav_pos] == nav_current)
							if (nav_pos == 0)
								nav_pos++;
							else
								nav_pos--;
					}
					if (Keys.isActionGeneratedByKey(4, key)) {
						if (nav_pos < nav_count - 1)
							nav_pos++;
						if (nav_list[nav_pos] == nav_current)
							if (nav_pos == nav_count - 1)
								nav_pos--;
							else
								nav_pos++;
					}
					if (nav_pos != oldPos)
						SetCurrentStack(nav_list[nav_pos]);

				}
			} else if (stack.type == CardStack.TYPE_STOCK) {
				if (Keys.isActionGeneratedByKey(1, key)) {
					nav_pos = 0;
					SetCurrentStack(nav_list[nav_pos]);
				}
			}
		}
	}

	/**
	 * Refreshes navigation after each move; won when every peak stack is empty.
	 */
	private int CheckGameState_Tripeaks() {

		CalculateNavigationLinks_Tripeaks();

		int total = 0;
		int nextState;

		for (int i = 0; i < num_tableau; i++)
			total += stack_list[ptr_tableau + i].num_total;

		if (total == 0) {
			EndGame_Win();
			nextState = game_state;
		} else
			nextState = GAMESTATE_SELECT_SOURCE;

		return nextState;
	}

	/**
	 * Cleared stacks score by row: 60 per peak top, then 50, 30 and 20 lower down, doubled;
	 * clearing everything gives 950 * 2 = 1900.
	 */
	private void CalcGameScore_Tripeaks() {
		int score = 0;

		for (int i = 0; i < 3; i++)
			if (stack_list[ptr_tableau + i].IsEmpty())
				score += 60;
		for (int i = 3; i < 9; i++)
			if (stack_list[ptr_tableau + i].IsEmpty())
				score += 50;
		for (int i = 9; i < 18; i++)
			if (stack_list[ptr_tableau + i].IsEmpty())
				score += 30;
		for (int i = 18; i < 28; i++)
			if (stack_list[ptr_tableau + i].IsEmpty())
				score += 20;

		game_score = score * 2;
	}

	/**
	 * Scorpion stack order: stock 0, foundations 1 to 4, tableau 5 to 11, mover 12.
	 */
	private void InitGame_Scorpion() {

		System.out.println(">> InitGame_Scorpion");

		SetScoring(10, 20, 5);
		CreateStacks(13);
		InitCardDeck(52, 4);
		InitStock(CardStack.ADD_NOT_ALLOWED, false);

		InitFoundations(4, CardStack.ADD_IS_AUTO | CardStack.ASCENDING | CardStack.FIRST_IS_ACE, 13);
		InitTableau(7, CardStack.AUTO_TURNOVER | CardStack.SPLIT_ANY_FACEUP | CardStack.SAME_SUIT | CardStack.DESCENDING | CardStack.FIRST_IS_KING, 9999);
		InitMover();

		boolean leftRight = false;
		boolean upDown = true;

		LinkStacks(ptr_stock, ptr_foundation, 1, leftRight);
		LinkStacks(ptr_foundation, ptr_foundation + 1, 3, leftRight);
		LinkStacks(ptr_tableau, ptr_tableau + 1, 6, leftRight);

		LinkStacks(ptr_stock, ptr_tableau, 1, upDown);
		LinkStacks(ptr_foundation, ptr_tableau + 3, 4, upDown);

		SetNeutralLinks(ptr_tableau + 3, -1, ptr_tableau, ptr_tableau + 6);

		lastValidStack = ptr_foundation;

		SetGameLayout();

		System.out.println("<< InitGame_Scorpion");

	}

	private void SetGameLayout_Scorpion() {

		System.out.println(">> SetGameLayout_Scorpion");

		SpreadColumns(14, header + (card_height >> 1) + row_gap);
		SetStock(0, CardStack.SHOW_EMPTY, 0);
		SetFoundations(6, CardStack.SHOW_EMPTY);
		column_startY += card_height + row_gap;
		SetTableau(0, CardStack.SPREAD_VERTICAL);

		System.out.println("<< SetGameLayout_Scorpion");

	}

	/**
	 * A column with at least 13 movable cards is read from its top card down; thirteen cards of
	 * one suit with ranks rising by one move to the next foundation, then update checks again.
	 */
	private int CheckGameState_Scorpion() {

		int nextState = GAMESTATE_MOVING_CARDS;
		int j, k;
		CardStack stk;
		int cardID, card;
		int count, suit, rank, prev;

		for (j = 0; j < num_tableau; j++) {

			stk = stack_list[ptr_tableau + j];

			if (stk.removable >= 13) {

				cardID = stk.last_card;
				card = card_list[cardID];
				suit = (card >> 8) & 0x3;
				rank = card & 0xFF;
				count = 1;

				// count the same-suit run ascending from the last card
				for (k = 0; k < 12; k++) {
					cardID = link_from[cardID];
					card = card_list[cardID];
					prev = rank;
					rank = card & 0xFF;
					if (rank != prev + 1 || ((card >> 8) & 0x3) != suit)
						break;
					else
						count++;
				}

				// Rising ranks can only reach a count of 13 from an ace on top to a king.
				if (count == 13) {
					MoveRun(ptr_tableau + j, ptr_foundation + filled, 13, RECORDMOVE_AUTO);
					filled++;
					return nextState;
				}

			}
		}

		if (filled == num_foundation) {
			EndGame_Win();
			nextState = game_state;
		} else
			nextState = GAMESTATE_SELECT_SOURCE;

		return nextState;
	}

	/**
	 * Eight Off stack order: stock 0, cells 1 to 8, foundations 9 to 12, tableau 13 to 20, mover
	 * 21.
	 */
	private void InitGame_EightOff() {

		System.out.println(">> InitGame_EightOff");

		SetScoring(10, 20, 5);
		CreateStacks(22);
		InitCardDeck(52, 4);
		InitStock(0, false);

		InitFreecell(8, CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES, 1);
		InitFoundations(4, CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES | CardStack.SAME_SUIT | CardStack.ASCENDING | CardStack.FIRST_IS_ACE, 13);
		InitTableau(8, CardStack.SPLIT_SAME_SUIT | CardStack.ADD_FREECELL | CardStack.SAME_SUIT | CardStack.DESCENDING, 9999);
		InitMover();
		SetGameLayout();

		boolean leftRight = false;
		boolean upDown = true;

		LinkStacks(ptr_freecell, ptr_freecell + 1, 7, leftRight);
		LinkStacks(ptr_tableau, ptr_tableau + 1, 7, leftRight);

		LinkStacks(ptr_foundation, ptr_foundation + 1, 3, upDown);
		LinkStacks(ptr_freecell, ptr_tableau, 8, upDown);

		// Right edge: the last cell leads to foundation 0, the last column to foundation 1, and
		// foundations 2 and 3 lead left back to the last column.
		LinkStacks(ptr_freecell + 7, ptr_foundation, 1, leftRight);
		LinkStacks(ptr_tableau + 7, ptr_foundation + 1, 1, leftRight);
		stack_list[ptr_foundation + 2].nav_left = ptr_tableau + 7;
		stack_list[ptr_foundation + 3].nav_left = ptr_tableau + 7;

		SetNeutralLinks(ptr_tableau + 4, -1, ptr_tableau + 1, ptr_tableau + 7);

		lastValidStack = ptr_tableau;

	}

	/**
	 * Eight cells on half-columns 0 to 14, a vertical foundation column at 16 of 18, and the
	 * tableau row below the cells.
	 */
	private void SetGameLayout_EightOff() {

		SetStockOffScreen();
		SpreadColumns(18, header + (card_height >> 1) + row_gap);

		SetFreecell(0, CardStack.SHOW_EMPTY);

		SetFoundationsVert(16, CardStack.SHOW_EMPTY);

		column_startY += card_height + row_gap;

		SetTableau(0, CardStack.SPREAD_VERTICAL);

		System.out.println("<< InitGame_EightOff");

	}

	/**
	 * King's Corner stack order: stock 0, waste 1, a hidden foundation 2 for removed cards, the 4
	 * by 4 grid 3 to 18, mover 19; each cell holds one card.
	 */
	private void InitGame_KingsCorner() {

		System.out.println(">> InitGame_KingsCorner");

		SetScoring(10, 10, 50);
		CreateStacks(20);

		InitCardDeck(52, 4);
		InitStock(CardStack.ADD_NOT_ALLOWED, true);

		InitFoundations(1, CardStack.ADD_IS_AUTO, 9999);
		InitTableau(16, CardStack.SPLIT_TOP_CARD | CardStack.ADD_SINGLES, 1);

		InitMover();
		SetGameLayout();

		boolean leftRight = false;
		boolean upDown = true;

		LinkStacks(ptr_tableau, ptr_tableau + 1, 3, leftRight);
		LinkStacks(ptr_tableau + 4, ptr_tableau + 5, 3, leftRight);
		LinkStacks(ptr_tableau + 8, ptr_tableau + 9, 3, leftRight);
		LinkStacks(ptr_tableau + 12, ptr_tableau + 13, 3, leftRight);

		// Each of the first twelve cells links down to the cell four places on, the one beneath
		// it.
		LinkStacks(ptr_tableau, ptr_tableau + 4, 12, upDown);

		// The cursor starts on the third row's third cell, and InitialDeal keeps it.
		SetCurrentStack(ptr_tableau + 10);

		System.out.println("<< InitGame_KingsCorner");

	}

	/**
	 * A 4 by 4 grid two half-columns apart from the left, rows a card and a gap apart, stock at
	 * half-column 8 and waste at 10 on the top row. The foundation sits hidden below the screen,
	 * so removed cards fly off the bottom.
	 */
	private void SetGameLayout_KingsCorner() {

		System.out.println(">> SetGameLayout_KingsCorner");

		int x, y;

		SpreadColumns(12, header + (card_height >> 1) + row_gap);
		SetStock(8, CardStack.SHOW_EMPTY, CardStack.SHOW_LAST_DEALT);

		y = column_startY;
		for (int i = 0; i < 4; i++) {
			x = column_startX;
			for (int j = 0; j < 4; j++) {
				int idx = (i * 4) + j;
				stack_list[ptr_tableau + idx].SetDrawingPos(x, y, CardStack.KINGS_CORNER | CardStack.SHOW_EMPTY);
				stack_list[ptr_tableau + idx].game_info = tableauMap[idx];
				x += column_gap << 1;
			}
			y += card_height + row_gap;
		}

		stack_list[ptr_foundation].SetDrawingPos(MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT + (card_height << 1), CardStack.DONT_SHOW);

		System.out.println("<< SetGameLayout_KingsCorner");

	}

	/**
	 * Switches phases and logs each switch for undo. When clearing and no top card is a ten and no
	 * pair makes ten (nine and ace, eight and two, seven and three, six and four, or two fives),
	 * play returns to filling and an empty waste gets a card. Filling ends when stock and waste
	 * are both empty or all 16 cells are full. The game is won with both empty and 40 cards
	 * removed.
	 */
	private int CheckGameState_KingsCorner() {

		int i, rank;

		if (!kc_phase1) {
			int[] count = new int[14];
			for (i = 0; i < 16; i++)
				if (!stack_list[ptr_tableau + i].IsEmpty()) {
					rank = card_list[stack_list[ptr_tableau + i].last_card] & 0xFF;
					count[rank]++;
				}

			kc_phase1 = true;

			if (count[10] > 0)
				kc_phase1 = false;
			if (count[9] > 0 && count[1] > 0)
				kc_phase1 = false;
			if (count[8] > 0 && count[2] > 0)
				kc_phase1 = false;
			if (count[7] > 0 && count[3] > 0)
				kc_phase1 = false;
			if (count[6] > 0 && count[4] > 0)
				kc_phase1 = false;
			if (count[5] > 1)
				kc_phase1 = false;

			if (kc_phase1)
				RecordGameControl(1);

			if (kc_phase1 && stack_list[ptr_waste].IsEmpty())
				DealToWaste(-1);

		} else {

			if (stack_list[ptr_waste].IsEmpty() && stack_list[ptr_stock].IsEmpty()) {

				kc_phase1 = false;
				System.out.println("No more cards");

			} else {

				int count = 0;
				for (i = 0; i < 16; i++)
					if (!stack_list[ptr_tableau + i].IsEmpty())
						count++;

				if (count == 16)
					kc_phase1 = false;
				else if (stack_list[ptr_waste].IsEmpty())
					DealToWaste(-1);
				System.out.println("Filled = " + count);

			}

			if (!kc_phase1)
				RecordGameControl(2);

		}

		int nextState;

		if (stack_list[ptr_waste].IsEmpty() && stack_list[ptr_stock].IsEmpty() && stack_list[ptr_foundation].num_total >= 40) {
			EndGame_Win();
			nextState = game_state;
		} else
			nextState = GAMESTATE_SELECT_SOURCE;

		return nextState;
	}

	/**
	 * One foundation scores 10 for its first card and 10 for each further card, plus 50 per cell
	 * showing a jack or higher, doubled; 40 removed cards with all 12 face cards placed give (400
	 * + 600) * 2 = 2000.
	 */
	private void CalcGameScore_KingsCorner() {
		int score = 0;
		int j, k;

		for (j = 0; j < num_foundation; j++) {
			k = stack_list[ptr_foundation + j].num_total;
			if (k > 0) {
				score += pts_fnd_first;
				score += pts_fnd_link * (k - 1);
			}
		}
		if (pts_tab_link > 0) {

			CardStack stack;
			int card;

			for (j = 0; j < num_tableau; j++) {

				stack = stack_list[ptr_tableau + j];
				if (!stack.IsEmpty()) {
					card = card_list[stack.last_card];
					if ((card & 0xFF) >= 11)
						score += pts_tab_link;
				}

			}
		}
		game_score = score * 2;
	}

	/**
	 * While filling, a tap on an empty cell takes the waste card if it ranks below jack or matches
	 * the cell's game_info. While clearing, a ten goes to the foundation after the hand's tap, a
	 * lower card falls through to be picked up, and face cards are ignored.
	 */
	private boolean HandleSourceSelection_KingsCorner(int stackID) {

		boolean handled = true;

		CardStack stack = stack_list[stackID];

		if (stack.type == CardStack.TYPE_TABLEAU) {

			if (kc_phase1) {

				if (stack.IsEmpty() && !stack_list[ptr_waste].IsEmpty()) {
					int rank = card_list[stack_list[ptr_waste].last_card] & 0xFF;
					if (rank < 11 || stack.game_info == rank) {
						System.out.println("StartHandAnim( anim_Tap )");
						StartHandAnim(anim_Tap, stackID, 0, 0);
						MoveCard(ptr_waste, stackID, false, 0);
					}
				}

			} else {

				if (!stack.IsEmpty()) {

					int rank = card_list[stack.last_card] & 0xFF;
					if (rank == 10) {

						System.out.println("StartHandAnim( anim_Tap )");
						StartHandAnim(anim_Tap, stackID, 0, 0);
						MoveCard(stackID, ptr_foundation, false, RECORDMOVE_TAPDELAY);

					} else if (rank < 10)
						handled = false;

				}

			}

		}

		return handled;
	}

	/**
	 * Dropping a card on a cell whose card makes ten with it sends both to the foundation, the
	 * carried one as an auto record naming its source; otherwise the card goes home. Taps on other
	 * stacks do nothing.
	 */
	private boolean HandleDestinationSelection_KingsCorner(int stackID) {

		CardStack stack = stack_list[stackID];

		if (stack.type == CardStack.TYPE_TABLEAU && !stack.IsEmpty()) {
			int destRank = card_list[stack.last_card] & 0xFF;
			int srcRank = card_list[stack_list[ptr_mover].last_card] & 0xFF;
			if (srcRank + destRank == 10) {
				System.out.println("StartHandAnim( anim_Drop )");
				StartHandAnim(anim_Drop, -1, 0, RECORDMOVE_IGNORE);
				MoveCard(stackID, ptr_foundation, false, 0);
				MoveCard(ptr_mover, ptr_foundation, false, RECORDMOVE_SUB_SOURCE | RECORDMOVE_AUTO);
				game_state = GAMESTATE_MOVING_CARDS;
			} else {
				System.out.println("StartHandAnim( anim_Drop )");
				StartHandAnim(anim_Drop, sourceStack, 1, RECORDMOVE_IGNORE);
			}

			SetSourceStack(-1);
		}

		return true;
	}

	/**
	 * Ignored during autocomplete. With help up, a press closes it and, if still dealing, lands
	 * the deal at once; otherwise it chooses a source or destination as the action key does, and a
	 * press on no stack starts a scroll.
	 */
	public void pointerPressed(int x, int y) {

		if (autocomplete)
			return;

		if (help_mode != HELP_NONE) {
			ClearHelpPage(false);
			help_mode = HELP_NONE;
			game_running = true;

			if (game_state == GAMESTATE_INITIAL_DEAL && move_list.size() > 0)
				FinishAllAnimations();

		} else

			switch (game_state) {

			case GAMESTATE_SELECT_SOURCE:
				if (pointer_state == POINTERSTATE_NONE) {
					int i;
					int stk = -1;
					// The first stack under the pointer, other than the mover, becomes current.
					for (i = 0; i < num_stacks; i++) {
						if (i != ptr_mover && stack_list[i].IsPointedTo()) {
							SetPointerStack(i);
							stk = pointer_stack;
							stack_list[i].ProcessPointer(pointer_state);
							break;
						}
					}
					if (stk >= 0) {

						// If the variant does not handle it, a stock tap deals and a stack with
						// movable cards starts the grab for its selected count.
						if (!HandleSourceSelection(stk)) {
							if (stk == ptr_stock) {
								DealStock();
								game_state = GAMESTATE_MOVING_CARDS;
							}
							if (stack_list[stk].removable > 0) {
								System.out.println("StartHandAnim(anim_Grab)");
								StartHandAnim(anim_Grab, stk, stack_list[stk].selected, 0);
								game_state = GAMESTATE_SELECT_DESTINATION;
								select_time = System.currentTimeMillis();
							}
						}

					} else {

						pointer_state = POINTERSTATE_SCROLLING;

					}
				}
				break;

			case GAMESTATE_SELECT_DESTINATION:
				int stk = FindAnyTappedStack();
				if (stk >= 0) {
					if (!HandleDestinationSelection(stk)) {
						// A tap on the source puts the cards back; within DOUBLE_TAP_TIME of the
						// pick-up its top card also goes to a foundation that takes it.
						if (stk == sourceStack) {
							if (!stack_list[ptr_mover].IsEmpty()) {
								int len = stack_list[ptr_mover].num_total;
								int card = stack_list[ptr_mover].RemoveRun(len);
								stack_list[sourceStack].AddRun(card, len, false);
								System.out.println("StartHandAnim( anim_Stop )");
								StartHandAnim(anim_Stop, -1, 0, 0);
								game_state = GAMESTATE_MOVING_CARDS;
							}
							if (System.currentTimeMillis() - select_time <= DOUBLE_TAP_TIME) {
								int destStack = MakeAutoMove(sourceStack);
								if (destStack >= 0) {
									MoveCard(sourceStack, destStack, false, 0);
									System.out.println("StartHandAnim( anim_Tap )");
									StartHandAnim(anim_Tap, sourceStack, 0, 0);
									game_state = GAMESTATE_MOVING_CARDS;
								}
							}
							SetSourceStack(-1);
							break;
						}
						CardStack mover = stack_list[ptr_mover];
						CardStack dest = stack_list[stk];
						int card = mover.first_card;
						int len = mover.num_total;
						// A legal target gets a recorded drop; anything else sends the cards home
						// unrecorded.
						if (len > 0 && dest.CanAdd(card, len)) {
							System.out.println("StartHandAnim( anim_Drop )");
							StartHandAnim(anim_Drop, stk, len, 0);
							game_state = GAMESTATE_MOVING_CARDS;
						}
						if (game_state != GAMESTATE_MOVING_CARDS) {
							System.out.println("StartHandAnim( anim_Drop )");
							StartHandAnim(anim_Drop, sourceStack, len, RECORDMOVE_IGNORE);
							game_state = GAMESTATE_MOVING_CARDS;
							break;
						}
						// A real move restarts the hint cycle.
						hint_index = -1;
					}

				} else {
					pointer_state = POINTERSTATE_SCROLLING;
				}
				break;

			}
	}

	public void pointerDragged(int x, int y) {

		if (autocomplete)
			return;

		if (help_mode == HELP_NONE) {

			// Only a press that picked the cards up drags them; one that missed every stack scrolls,
			// and cards picked up by keys are not dragged from another stack.
			if (game_state == GAMESTATE_SELECT_DESTINATION && pointer_state == POINTERSTATE_NONE && pointer_stack >= 0 && pointer_stack == sourceStack) {
				// The area runs from the source's draw position to its draw-to position, widened
				// by a card; leaving it turns the press into a drag.
				int x1 = stack_list[pointer_stack].draw_x;
				int y1 = stack_list[pointer_stack].draw_y;
				int x2 = stack_list[pointer_stack].drawnto_x;
				int y2 = stack_list[pointer_stack].drawnto_y;
				x1 -= (card_width >> 1);
				y1 -= (card_height >> 1);
				x2 -= (card_width >> 1);
				y2 -= (card_height >> 1);
				if (x < x1 || x >= x2 + card_width || y < y1 || y >= y2 + card_height) {

					int len = stack_list[pointer_stack].selected;
					if (len > 0 && !IsCovered(stack_list[pointer_stack])) {
						SetCurrentStack(-1);
						// Set directly, without the highlight SetSourceStack would add.
						sourceStack = pointer_stack;
						game_state = GAMESTATE_DRAG_TO_DESTINATION;
						pointer_state = POINTERSTATE_DRAGGING;
					} else {
						pointer_state = POINTERSTATE_NONE;
					}
				}
			}
			if (pointer_state == POINTERSTATE_SCROLLING) {

				// Movement since the last event, applied by HandleScroll on the next update.
				movedX += x - MainCanvas.lastPointerPressedX;
				MainCanvas.lastPointerPressedX = x;

			} else if (pointer_state == POINTERSTATE_DRAGGING) {
				stack_list[ptr_mover].draw_x = x;
				stack_list[ptr_mover].draw_y = y;
			}

		}
	}

	public void pointerReleased(int x, int y) {

		if (autocomplete)
			return;

		if (help_mode != HELP_NONE) {

			// A tap on the help text pages down by three quarters of the box, or to the next page
			// once the end is showing.
			if (rectHelp != null && rectHelp.contains(x, y)) {
				int textOffsetY = help_text.getTextOffsetY();
				int maxOffsetY = help_text.getTextHeight() - rectHelp.height;
				if (textOffsetY < maxOffsetY) {
					textOffsetY += rectHelp.height * 3 / 4;
					if (textOffsetY > maxOffsetY) {
						textOffsetY = maxOffsetY;
					}
					help_text.setTextOffsetY(textOffsetY);
				} else {
					SetHelpPage(1);
				}
			}

		}

		if (pointer_state == POINTERSTATE_SCROLLING) {

			pointer_state = POINTERSTATE_NONE;

		} else if (pointer_state == POINTERSTATE_DRAGGING) {

			int i, distance;
			int best = -1, dist = 999999, mvX, mvY, dx, dy;
			CardStack stack;
			// Candidates lie within a card width and height of the drop point, and the smallest dx
			// + dy wins; dropped at (100, 200), a stack at (110, 230) scores 40.
			mvX = stack_list[ptr_mover].draw_x;
			mvY = stack_list[ptr_mover].draw_y;
			// find the nearest stack under the dragged cards
			for (i = 0; i < num_stacks; i++) {
				stack = stack_list[i];
				if (stack.type != CardStack.TYPE_MOVER && stack.type != CardStack.TYPE_NOT_USED) {
					dx = stack.drawnto_x - mvX;
					if (dx < 0)
						dx = -dx;
					dy = stack.drawnto_y - mvY;
					if (dy < 0)
						dy = -dy;
					if (dx < card_width && dy < card_height) {
						distance = dx + dy;
						if (distance < dist) {
							dist = distance;
							best = i;
						}
					}
				}
			}

			int len, card;
			if (best >= 0 && best < stack_list.length) {

				// A variant hook may take over the drop.
				if (HandleDestinationDragged(best))
					return;

				card = stack_list[ptr_mover].first_card;
				len = stack_list[ptr_mover].num_total;
				if (card < 0)
					return;
				if (stack_list[best].CanAdd(card, len) && !IsCovered(stack_list[best])) {
					if (sourceStack >= 0)
						stack_list[sourceStack].highlight &= ~CardStack.HIGHLIGHT_SOURCE;
					canPair = true;
					// Recorded with SUB_SOURCE so undo returns the run to the stack it was lifted
					// from.
					MoveRun(ptr_mover, best, len, RECORDMOVE_SUB_SOURCE);
					pointer_state = POINTERSTATE_NONE;
					game_state = GAMESTATE_MOVING_CARDS;
					return;
				}

			}
			if (sourceStack >= 0)
				stack_list[sourceStack].highlight &= ~CardStack.HIGHLIGHT_SOURCE;

			// No fit: the run flies home unrecorded.
			MoveRun(ptr_mover, sourceStack, stack_list[ptr_mover].num_total, RECORDMOVE_IGNORE);
			pointer_state = POINTERSTATE_NONE;
			game_state = GAMESTATE_MOVING_CARDS;
		}
	}

	/**
	 * Returns the lowest-index tapped stack, or -1.
	 */
	final int FindAnyTappedStack() {
		int i;
		for (i = 0; i < num_stacks; i++) {
			if (stack_list[i].IsTapped())
				return i;
		}
		return -1;
	}

	/**
	 * Moves HIGHLIGHT_CURRENT to the pressed stack and makes it current directly, without
	 * SetCurrentStack's selection reset, lastValidStack update or drum restart.
	 */
	final void SetPointerStack(int stack) {
		if (pointer_stack >= 0)
			stack_list[pointer_stack].highlight &= ~CardStack.HIGHLIGHT_CURRENT;
		pointer_stack = stack;
		currentStack = stack;
		System.out.println("PointerStack: " + stack);
		if (pointer_stack >= 0)
			stack_list[pointer_stack].highlight |= CardStack.HIGHLIGHT_CURRENT;
	}

	public void keyReleased(int keyCode) {

		if (autocomplete)
			return;

		// In help, left and right turn pages and action 5 or the left soft key closes it; every
		// key is consumed.
		if (help_mode != HELP_NONE) {
			if (Keys.isActionGeneratedByKey(3, keyCode))
				SetHelpPage(-1);
			if (Keys.isActionGeneratedByKey(4, keyCode)) {
				SetHelpPage(1);
			} else if (Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode)) {
				ClearHelpPage(false);
				help_mode = HELP_NONE;
				game_running = true;
				if (game_state == GAMESTATE_INITIAL_DEAL && move_list.size() > 0)
					FinishAllAnimations();
			}
			return;
		}

		switch (game_state) {

		case GAMESTATE_SELECT_SOURCE: {

			int stk = -1;

			if (Keys.isKeyPressed(14)) {
				EndGame_Win();
				break;
			} else if (Keys.isActionGeneratedByKey(5, keyCode)) {
				stk = currentStack;
				scrollKeys = true;
				hint_delay = 0;
			} else if (Keys.isActionGeneratedByKey(2, keyCode) || Keys.isActionGeneratedByKey(3, keyCode) || Keys.isActionGeneratedByKey(4, keyCode)
					|| Keys.isActionGeneratedByKey(1, keyCode)) {

				boolean handled = false;

				// Direction keys go first to the current stack, which may use them itself;
				// otherwise they move the cursor.
				if (currentStack >= 0)
					handled = stack_list[currentStack].ProcessKeys(keyCode);
				if (!handled)
					Navigate(keyCode);

			}

			if (stk >= 0) {

				if (!HandleSourceSelection(stk)) {
					if (stk == ptr_stock) {
						DealStock();
						game_state = GAMESTATE_MOVING_CARDS;
					}
					if (stack_list[stk].removable > 0) {
						System.out.println("StartHandAnim(anim_Grab)");
						StartHandAnim(anim_Grab, stk, stack_list[stk].selected, 0);
						game_state = GAMESTATE_SELECT_DESTINATION;
						select_time = System.currentTimeMillis();
					}
				}

			}
			break;
		}

		case GAMESTATE_SELECT_DESTINATION: {
			int stk = -1;
			// Same decisions as a destination press, applied to the current stack.
			if (Keys.isActionGeneratedByKey(5, keyCode)) {
				stk = currentStack;
				scrollKeys = true;
			} else if (Keys.isActionGeneratedByKey(2, keyCode) || Keys.isActionGeneratedByKey(3, keyCode) || Keys.isActionGeneratedByKey(4, keyCode)
					|| Keys.isActionGeneratedByKey(1, keyCode))
				Navigate(keyCode);

			if (stk >= 0) {
				if (!HandleDestinationSelection(stk)) {
					if (stk == sourceStack) {
						if (!stack_list[ptr_mover].IsEmpty()) {
							int len = stack_list[ptr_mover].num_total;
							int card = stack_list[ptr_mover].RemoveRun(len);
							stack_list[sourceStack].AddRun(card, len, false);
							System.out.println("StartHandAnim( anim_Stop )");
							StartHandAnim(anim_Stop, -1, 0, 0);
							game_state = GAMESTATE_MOVING_CARDS;
						}
						if (System.currentTimeMillis() - select_time <= DOUBLE_TAP_TIME) {
							int destStack = MakeAutoMove(sourceStack);
							if (destStack >= 0) {
								MoveCard(sourceStack, destStack, false, 0);
								System.out.println("StartHandAnim( anim_Tap )");
								StartHandAnim(anim_Tap, sourceStack, 0, 0);
								game_state = GAMESTATE_MOVING_CARDS;
							}
						}
						SetSourceStack(-1);
						break;
					}
					CardStack mover = stack_list[ptr_mover];
					CardStack dest = stack_list[stk];
					int card = mover.first_card;
					int len = mover.num_total;
					if (len > 0 && dest.CanAdd(card, len)) {
						System.out.println("StartHandAnim( anim_Drop )");
						StartHandAnim(anim_Drop, stk, len, 0);
						game_state = GAMESTATE_MOVING_CARDS;
					}
					if (game_state != GAMESTATE_MOVING_CARDS) {
						System.out.println("StartHandAnim( anim_Drop )");
						StartHandAnim(anim_Drop, sourceStack, len, RECORDMOVE_IGNORE);
						game_state = GAMESTATE_MOVING_CARDS;
						break;
					}
					hint_index = -1;
				}
			}
			break;
		}

		}
	}

	public void Navigate(int keyCode) {

		int oldPos = currentStack;

		// key actions: 1 = up, 2 = down, 3 = left, 4 = right
		switch (game_type) {

		case GAMETYPE_SPIDER:
			Navigate_Spider(keyCode);
			break;
		case GAMETYPE_GOLF:
			Navigate_Golf(keyCode);
			break;
		case GAMETYPE_PYRAMID:
			Navigate_Pyramid(keyCode);
			break;
		case GAMETYPE_TRIPEAKS:
			Navigate_Tripeaks(keyCode);
			break;

		default:
			int target = -1;
			// With no current stack the neutral links set by the variant apply.
			if (currentStack < 0) {
				if (Keys.isActionGeneratedByKey(3, keyCode))
					target = neutral_nav_left;
				if (Keys.isActionGeneratedByKey(4, keyCode))
					target = neutral_nav_right;
				if (Keys.isActionGeneratedByKey(1, keyCode))
					target = neutral_nav_up;
				if (Keys.isActionGeneratedByKey(2, keyCode))
					target = neutral_nav_down;
			} else {
				CardStack stack = stack_list[currentStack];
				if (Keys.isActionGeneratedByKey(3, keyCode))
					target = stack.nav_left;
				if (Keys.isActionGeneratedByKey(4, keyCode))
					target = stack.nav_right;
				if (Keys.isActionGeneratedByKey(1, keyCode))
					target = stack.nav_up;
				if (Keys.isActionGeneratedByKey(2, keyCode))
					target = stack.nav_down;
			}
			if (target >= 0)
				SetCurrentStack(target);
			break;
		}

		// Moving to a stack gives scrolling back to the keys.
		if (currentStack != oldPos && currentStack >= 0)
			scrollKeys = true;
	}

	/**
	 * As in Golf: left and right along the columns, down to the stock, and up back to the
	 * remembered column.
	 */
	private void Navigate_Spider(int key) {

		int target = -1;

		if (currentStack >= 0) {
			CardStack stack = stack_list[currentStack];
			if (Keys.isActionGeneratedByKey(3, key))
				target = stack.nav_left;
			if (Keys.isActionGeneratedByKey(4, key))
				target = stack.nav_right;
		}

		if (target >= 0) {
			SetCurrentStack(target);
			column = target;
		} else {
			if (Keys.isActionGeneratedByKey(1, key))
				if (currentStack == ptr_stock || currentStack < 0)
					SetCurrentStack(column);

			if (Keys.isActionGeneratedByKey(2, key))
				if (currentStack != ptr_stock)
					SetCurrentStack(ptr_stock);
		}

	}

	/**
	 * True means the variant dealt with the selection; false lets the caller deal or pick up.
	 */
	public final boolean HandleSourceSelection(int stackID) {

		boolean handled;

		switch (game_type) {
		case GAMETYPE_GOLF:
			handled = HandleSourceSelection_Golf(stackID);
			break;
		case GAMETYPE_PYRAMID:
			handled = HandleSourceSelection_Pyramid(stackID);
			break;
		case GAMETYPE_TRIPEAKS:
			handled = HandleSourceSelection_Tripeaks(stackID);
			break;
		case GAMETYPE_KINGSCORNER:
			handled = HandleSourceSelection_KingsCorner(stackID);
			break;

		default:
			handled = false;
			break;
		}
		return handled;

	}

	/**
	 * Only Pyramid and King's Corner have their own drop rules; false leaves the generic drop to
	 * the caller.
	 */
	public boolean HandleDestinationSelection(int stackID) {
		boolean handled;

		switch (game_type) {

		case GAMETYPE_PYRAMID:
			handled = HandleDestinationSelection_Pyramid(stackID);
			break;

		case GAMETYPE_KINGSCORNER:
			handled = HandleDestinationSelection_KingsCorner(stackID);
			break;

		default:
			handled = false;
			break;
		}

		return handled;
	}

	public boolean HandleDestinationDragged(int stackID) {

		boolean handled;

		switch (game_type) {

		case GAMETYPE_KINGSCORNER:
			handled = HandleDestinationDragged_KingsCorner(stackID);
			break;
		default:
			handled = false;
			break;

		}

		return handled;

	}

	/**
	 * Returns the first foundation, in stack order, that takes the top face-up card of stk, never
	 * stk itself; -1 when none does or the top card is face down.
	 */
	public int MakeAutoMove(int stk) {

		if (stack_list[stk].num_faceup > 0) {

			int cardID = stack_list[stk].last_card;

			for (int i = 0; i < num_foundation; i++) {
				if (stk != ptr_foundation + i && stack_list[ptr_foundation + i].CanAdd(cardID, 1)) {
					return ptr_foundation + i;
				}
			}

		}

		return -1;
	}

	public final void Redeal() {

		System.out.println("Redeal");

		// Cards still moving land first, so that the emptied stacks stay empty.
		FinishAllAnimations();
		// Empties every stack and redeals the same deck reshuffled; the redeal counts as an undo.
		for (int i = 0; i < num_stacks; i++)
			stack_list[i].MakeEmpty();
		game_score = 0;
		game_time = 0;
		game_running = false;
		undo_count++;
		autocomplete_ready = false;

		InitialDeal();

		// MoveCard switched to the moving state during this deal, so the deal state is restored
		// for update to finish it like a new game.
		game_state = GAMESTATE_INITIAL_DEAL;
	}

	public final void UndoMove() {

		if (recorded_moves.size() == 0)
			return;

		System.out.println("Undo");

		undo_count++;

		// Every card must sit in a stack before records are reversed.
		FinishAllAnimations();

		int record, length, flags, card, src, dest;
		int size;
		boolean done = false;
		// Pops records until one without AUTO is reversed. A Klondike move that exposed a
		// face-down card leaves its record and then an auto TURNOVER record from the stack to
		// itself, so undo first flips that card face down again, then brings the moved cards back.
		while (!done) {

			size = recorded_moves.size();

			if (size > 0) {
				record = recorded_moves.elementAt(size - 1);
				recorded_moves.removeElementAt(size - 1);
				flags = record & 0xFF;
				// Game-control records restore the King's Corner phase.
				if ((flags & RECORDMOVE_GAME_CONTROL) != 0)
					UndoGameControl(record >> 8);
				else {
					src = (record >> 24) & 0xFF;
					dest = (record >> 16) & 0xFF;
					length = (record >> 8) & 0xFF;
					System.out.println("Undo move: " + move_count + "  src = " + src + ", dest = " + dest + ", len = " + length + ", flags = " + flags);
					// Cards come back face up; the flags below turn the source face down again
					// where the record asks for it.
					if (length == 1) {
						card = stack_list[dest].RemoveCard();
						stack_list[src].AddCard(card, false);
					} else if (length > 1) {
						card = stack_list[dest].RemoveRun(length);
						stack_list[src].AddRun(card, length, false);
						// A complete run taken back from a foundation frees its place for the next.
						if (length == 13 && stack_list[dest].type == CardStack.TYPE_FOUNDATION)
							filled--;
					}

					if ((flags & (RECORDMOVE_WAS_FACEDOWN | RECORDMOVE_TURNOVER)) != 0)
						stack_list[src].SetNumFaceup(0);
					if ((flags & RECORDMOVE_RETURN_STOCK) != 0)
						stack_list[src].deal_count = stack_list[src].num_total - 1;

					// The player move that ends the undo also puts the cursor on its source,
					// except in King's Corner.
					if ((flags & RECORDMOVE_AUTO) == 0) {
						move_count--;
						done = true;
						if (game_type != GAMETYPE_KINGSCORNER)
							currentStack = src;
						hand_state = HANDSTATE_HILITE;
					}
				}
			} else
				done = true;

		}

		SetSourceStack(-1);
		CheckAllStacks();
		CalcGameScore();

	}

	/**
	 * Value 2 logged a switch to clearing, so undoing it restores filling; value 1 the reverse.
	 */
	public void UndoGameControl(int value) {

		kc_phase1 = (value == 2);

	}

	/**
	 * Any dragged card flies back unrecorded, so King's Corner moves only by taps and keys.
	 */
	public final boolean HandleDestinationDragged_KingsCorner(int stackID) {
		MoveRun(ptr_mover, sourceStack, stack_list[ptr_mover].num_total, RECORDMOVE_IGNORE);
		pointer_state = POINTERSTATE_NONE;
		game_state = GAMESTATE_MOVING_CARDS;
		return true;
	}

	/**
	 * Reads state in exactly the order save writes it, so a change to either must be mirrored. A
	 * nav_list length of -1 means none and leaves the navigation fields as they were, and a script
	 * length of -1 restores no script. Help stays closed and the hint resets, as neither is saved.
	 */
	@Override
	public void load(DataInputStream dis, String rmsName) throws IOException {
		int i, len;

		game_state = dis.readInt();
		game_type = dis.readInt();
		help_list = game_help[game_type];
		game_score = dis.readInt();
		game_time = dis.readInt();
		game_running = dis.readBoolean();
		undo_count = dis.readInt();
		num_stacks = dis.readInt();
		stacks_used = dis.readInt();
		num_foundation = dis.readInt();
		num_tableau = dis.readInt();
		num_freecell = dis.readInt();
		// Stacks are built fresh and each reads its own data.
		stack_list = new CardStack[num_stacks];
		for (i = 0; i < num_stacks; i++) {
			stack_list[i] = new CardStack(i);
			stack_list[i].load(dis);
		}
		ptr_foundation = dis.readInt();
		ptr_tableau = dis.readInt();
		ptr_freecell = dis.readInt();
		ptr_stock = dis.readInt();
		ptr_waste = dis.readInt();
		ptr_mover = dis.readInt();
		sourceStack = dis.readInt();
		currentStack = dis.readInt();
		lastValidStack = dis.readInt();
		len = dis.readInt();
		if (len >= 0) {
			nav_list = new int[len];
			for (i = 0; i < len; i++)
				nav_list[i] = dis.readInt();
			nav_count = dis.readInt();
			nav_pos = dis.readInt();
			nav_current = dis.readInt();
		}
		neutral_x = dis.readInt();
		neutral_y = dis.readInt();
		neutral_nav_up = dis.readInt();
		neutral_nav_down = dis.readInt();
		neutral_nav_left = dis.readInt();
		neutral_nav_right = dis.readInt();
		recorded_moves = new Vector_Int();
		recorded_moves.load(dis);
		move_count = dis.readInt();
		filled = dis.readInt();
		column = dis.readInt();
		kc_phase1 = dis.readBoolean();
		canPair = dis.readBoolean();

		total_cards = dis.readInt();
		len = dis.readInt();
		card_list = new int[len];
		for (i = 0; i < len; i++)
			card_list[i] = dis.readInt();

		len = dis.readInt();
		link_to = new int[len];
		for (i = 0; i < len; i++)
			link_to[i] = dis.readInt();

		len = dis.readInt();
		link_from = new int[len];
		for (i = 0; i < len; i++)
			link_from[i] = dis.readInt();

		move_list = new Vector_IntArray();
		move_list.load(dis);

		card_width = dis.readInt();
		card_height = dis.readInt();
		spread_min = dis.readInt();
		spread_max = dis.readInt();
		gap_min = dis.readInt();
		gap_max = dis.readInt();

		column_gap = dis.readInt();
		row_gap = dis.readInt();

		header = dis.readInt();
		footer = dis.readInt();
		vertSpread = dis.readInt();

		scrollRange = dis.readInt();
		scrollX = dis.readInt();
		scrollTarget = dis.readInt();
		scrollX8 = dis.readInt();
		scrollSpeed = dis.readInt();
		scrollKeys = dis.readBoolean();

		anim_speed = dis.readInt();
		anim_cycle = dis.readInt();
		anim_count = dis.readInt();

		column_startX = dis.readInt();
		column_startY = dis.readInt();

		hand_state = dis.readInt();
		hand_x = dis.readInt();
		hand_y = dis.readInt();
		pointer_stack = dis.readInt();
		pointer_state = dis.readInt();

		hand_image = dis.readInt();
		hand_frame = dis.readInt();
		len = dis.readInt();
		// The running script comes back as a copy of its bytes, and hand_index continues inside
		// it.
		if (len >= 0) {
			hand_anim = new byte[len];
			for (i = 0; i < len; i++)
				hand_anim[i] = dis.readByte();
		} else {
			hand_anim = null;
		}
		hand_index = dis.readInt();

		hand_animcount = dis.readInt();
		hand_drumcount = dis.readInt();
		hand_cardcount = dis.readInt();
		hand_stack_from = dis.readInt();
		hand_stack_to = dis.readInt();

		hand_recflags = dis.readInt();
		hand_trigger = dis.readBoolean();

		turn_style = dis.readInt();

		help_mode = HELP_NONE;
		help_state = HELP_OFF;

		autocomplete = dis.readBoolean();
		autocomplete_ready = dis.readBoolean();
		autocomplete_displayed = dis.readBoolean();
		// The three scoring values are the last fields.
		SetScoring(dis.readInt(), dis.readInt(), dis.readInt());

		hint_index = -1;
		hint_delay = 0;

	}

	/**
	 * Writes every field in load's order; nav_list and hand_anim go out as a length and values, or
	 * -1 when null.
	 */
	@Override
	public void save(DataOutputStream dos, String rmsName) throws IOException {

		int i;

		dos.writeInt(game_state);
		dos.writeInt(game_type);
		dos.writeInt(game_score);
		dos.writeInt(game_time);
		dos.writeBoolean(game_running);
		dos.writeInt(undo_count);
		dos.writeInt(num_stacks);
		dos.writeInt(stacks_used);
		dos.writeInt(num_foundation);
		dos.writeInt(num_tableau);
		dos.writeInt(num_freecell);
		for (i = 0; i < num_stacks; i++)
			stack_list[i].save(dos);
		dos.writeInt(ptr_foundation);
		dos.writeInt(ptr_tableau);
		dos.writeInt(ptr_freecell);
		dos.writeInt(ptr_stock);
		dos.writeInt(ptr_waste);
		dos.writeInt(ptr_mover);
		dos.writeInt(sourceStack);
		dos.writeInt(currentStack);
		dos.writeInt(lastValidStack);
		if (nav_list != null) {
			dos.writeInt(nav_list.length);
			for (i = 0; i < nav_list.length; i++)
				dos.writeInt(nav_list[i]);
			dos.writeInt(nav_count);
			dos.writeInt(nav_pos);
			dos.writeInt(nav_current);
		} else {
			dos.writeInt(-1);
		}
		dos.writeInt(neutral_x);
		dos.writeInt(neutral_y);
		dos.writeInt(neutral_nav_up);
		dos.writeInt(neutral_nav_down);
		dos.writeInt(neutral_nav_left);
		dos.writeInt(neutral_nav_right);

		recorded_moves.save(dos);
		dos.writeInt(move_count);
		dos.writeInt(filled);
		dos.writeInt(column);
		dos.writeBoolean(kc_phase1);
		dos.writeBoolean(canPair);

		// Card arrays go out as their length followed by their values.
		dos.writeInt(total_cards);
		dos.writeInt(card_list.length);
		for (i = 0; i < card_list.length; i++)
			dos.writeInt(card_list[i]);
		dos.writeInt(link_to.length);
		for (i = 0; i < link_to.length; i++)
			dos.writeInt(link_to[i]);
		dos.writeInt(link_from.length);
		for (i = 0; i < link_from.length; i++)
			dos.writeInt(link_from[i]);
		move_list.save(dos);

		dos.writeInt(card_width);
		dos.writeInt(card_height);
		dos.writeInt(spread_min);
		dos.writeInt(spread_max);
		dos.writeInt(gap_min);
		dos.writeInt(gap_max);

		dos.writeInt(column_gap);
		dos.writeInt(row_gap);

		dos.writeInt(header);
		dos.writeInt(footer);
		dos.writeInt(vertSpread);

		dos.writeInt(scrollRange);
		dos.writeInt(scrollX);
		dos.writeInt(scrollTarget);
		dos.writeInt(scrollX8);
		dos.writeInt(scrollSpeed);
		dos.writeBoolean(scrollKeys);

		dos.writeInt(anim_speed);
		dos.writeInt(anim_cycle);
		dos.writeInt(anim_count);

		dos.writeInt(column_startX);
		dos.writeInt(column_startY);

		dos.writeInt(hand_state);
		dos.writeInt(hand_x);
		dos.writeInt(hand_y);
		dos.writeInt(pointer_stack);
		dos.writeInt(pointer_state);

		dos.writeInt(hand_image);
		dos.writeInt(hand_frame);
		if (hand_anim != null) {
			dos.writeInt(hand_anim.length);
			for (i = 0; i < hand_anim.length; i++)
				dos.writeByte(hand_anim[i]);
		} else {
			dos.writeInt(-1);
		}
		dos.writeInt(hand_index);
		dos.writeInt(hand_animcount);
		dos.writeInt(hand_drumcount);
		dos.writeInt(hand_cardcount);
		dos.writeInt(hand_stack_from);
		dos.writeInt(hand_stack_to);
		dos.writeInt(hand_recflags);
		dos.writeBoolean(hand_trigger);
		dos.writeInt(turn_style);

		dos.writeBoolean(autocomplete);
		dos.writeBoolean(autocomplete_ready);
		dos.writeBoolean(autocomplete_displayed);
		dos.writeInt(pts_fnd_first);
		dos.writeInt(pts_fnd_link);
		dos.writeInt(pts_tab_link);
	}

	@Override
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException {

	}

}
