/*
 * Runs the card game screen for the Game that the static game_mode picks, as a state machine over
 * the STATUS_ constants. Most changes take two steps: input or update sets status_next and calls
 * fn_icons.slideOff, then update calls setStatus(status_next) once the icons report STATUS_OFF.
 * setStatus sets up the icons, dialog or win button, or hands over to a ScreenMenu for PAUSED and
 * RESULT. While paused, update and paint do nothing; afterInteruption clears it and goes straight
 * to the pause menu. In play the side menu takes input whenever it is not fully off, and a win
 * shows a revolving ace and star bursts until confirming saves statistics.
 */
package sk.minotra.solitairegold2.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.Common;
import sk.minotra.solitairegold2.Effects;
import sk.minotra.solitairegold2.Game;
import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.RMSObjects;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.ResLang;
import sk.minotra.solitairegold2.Sounds;
import sk.minotra.solitairegold2.component.Button;
import sk.minotra.solitairegold2.component.Dialog;
import sk.minotra.solitairegold2.component.Sidebar;
import sk.minotra.solitairegold2.component.Sidemenu;
import sk.minotra.solitairegold2.component.Strip;
import sk.minotra.solitairegold2.component.fnIcons;
import sk.minotra.solitairegold2.util.Keys;
import sk.minotra.solitairegold2.util.RandomNum;

public class ScreenGame implements IScreen {
	private Game game;

	/**
	 * PLAY to RULES are shown on this screen; PAUSED and RESULT only replace it with a ScreenMenu
	 * in the matching state.
	 */
	public static final int STATUS_PLAY = 0;
	public static final int STATUS_AUTOCOMPLETE = 1;
	public static final int STATUS_WIN = 2;
	public static final int STATUS_RULES = 3;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_RESULT = 5;
	/**
	 * Read by update, paint and input handlers; changed only through setStatus.
	 */
	private int status = STATUS_PLAY;
	/**
	 * Applied by update when fn_icons reports STATUS_OFF; every input that sets it also calls
	 * slideOff.
	 */
	private int status_next;

	private Button button;

	private Strip strip_top;
	private fnIcons fn_icons;

	// Interface pause
	private boolean paused = false;

	/**
	 * Holds the undo, hint, redeal and optional autocomplete items, anchored at the top of the
	 * footer band.
	 */
	private Sidemenu sidemenu;

	// Winning anim
	private int revolveCount;
	/**
	 * Frame index into SPR_REVOLVE_ACE; it wraps to 0 at the sprite's raw frame count.
	 */
	private int revolveFrame;
	/**
	 * Countdown in lastRunLength units to the next star burst; reset to 640 plus
	 * RandomNum.getRandomUInt(1280).
	 */
	private int nextBurst;

	/**
	 * Built only when entering STATUS_AUTOCOMPLETE and never set back to null here, so paint keeps
	 * drawing it afterward.
	 */
	private Dialog dialog;
	private MainCanvas mainCanvas;

	public ScreenGame(MainCanvas mainCanvas) {

		System.out.println(">> ScreenGame()");
		this.mainCanvas = mainCanvas;
		System.out.println("<< ScreenGame");
	}

	// Setup the screen data
	public void beforeShow() {

		System.out.println(">> ScreenGame.beforeShow");
		// Start game music
		MainCanvas.soundManager.Stop();
		// Game music replaces whatever was playing, with the same -1 argument that the menu music
		// uses.
		MainCanvas.soundManager.Play(Sounds.MUSIC_GAME, -1);

		// Load resources
		ResGfx.loadImages(new int[] { ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_SEASON_GAME_BG,
				ResGfx.IMG_SEASON_CARD_BACK, ResGfx.IMG_SEASON_CELL_OUTLINE, ResGfx.IMG_HEADER,
				ResGfx.IMG_CARD_BLUE });
		ResGfx.loadSprites(new int[] { ResGfx.SPR_ICONS, ResGfx.SPR_DIALOG, ResGfx.SPR_BUTTON,
				ResGfx.SPR_SIDEMENU_FRAME, ResGfx.SPR_SIDEMENU_ICONS, ResGfx.SPR_IS,
				ResGfx.SPR_MENU_ARROWUPDOWN, ResGfx.SPR_SEASON_CELL_ICONS });
		ResGfx.loadSprites(new int[] { ResGfx.SPR_CARD_FULL });

		ResGfx.loadSprites(new int[] { ResGfx.SPR_REVOLVE_ACE, ResGfx.SPR_FIREWORK_01,
				ResGfx.SPR_FIREWORK_02, ResGfx.SPR_FIREWORK_03, ResGfx.SPR_FIREWORK_04,
				ResGfx.SPR_FIREWORK_05, ResGfx.SPR_FIREWORK_06 });

		// Counters start at 0, so on the first win update both drop to zero or below: the ace
		// advances a frame and a burst fires at once.
		Effects.Init();
		revolveCount = 0;
		revolveFrame = 0;
		nextBurst = 0;

		ResGfx.loadGFont(ResGfx.GFONT_MAIN);
		ResGfx.loadGFont(ResGfx.GFONT_NUM);

		// game_mode must be one of these three, because game is used below without a null check.
		switch (Game.game_mode) {
		case Game.GAMEMODE_FREEPLAY:
			game = RMSObjects.game_quickplay;
			break;
		case Game.GAMEMODE_CALENDAR:
			game = RMSObjects.game_calendar;
			break;
		case Game.GAMEMODE_SEASONS:
			game = RMSObjects.game_seasons;
			break;
		}

		strip_top = new Strip(ResGfx.resImages[ResGfx.IMG_HEADER], 0);

		// Game type names are consecutive texts starting at TEXT_KLONDIKE3.
		strip_top.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN],
				ResLang.resTexts.getHashedString(Game.game_type + ResLang.TEXT_KLONDIKE3));

		// Must exist before setStatus runs at the end of this method, since every on-screen status
		// sets its icons.
		fn_icons = new fnIcons(ResGfx.resSprites[ResGfx.SPR_ICONS]);

		button = new Button(ResGfx.resSprites[ResGfx.SPR_BUTTON],
				MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT * 2 / 3);

		// The menu's x is the icon sprite width minus half the frame width; y is the top of the
		// footer band.
		int x = ResGfx.resSprites[ResGfx.SPR_ICONS].getWidth()
				- (ResGfx.resSprites[ResGfx.SPR_SIDEMENU_FRAME].getWidth() >> 1);
		int y = MainCanvas.HEIGHT - ResGfx.size_data[ResGfx.FOOTER_HEIGHT];

		sidemenu = new Sidemenu(ResGfx.resSprites[ResGfx.SPR_SIDEMENU_FRAME],
				ResGfx.resSprites[ResGfx.SPR_SIDEMENU_ICONS], x, y);

		// ITEM_AUTOCOMPLETE is offered only once autocomplete_ready; update adds it when the
		// game first becomes ready.
		if (game.autocomplete_ready) {
			sidemenu.setItems(new int[] { Sidemenu.ITEM_UNDO, Sidemenu.ITEM_HINT,
					Sidemenu.ITEM_REDEAL, Sidemenu.ITEM_AUTOCOMPLETE });
		} else {
			sidemenu.setItems(new int[] { Sidemenu.ITEM_UNDO, Sidemenu.ITEM_HINT,
					Sidemenu.ITEM_REDEAL });
		}

		// First play of a type opens the rules and saves the cleared flag at once, opening and
		// freeing store RMS_SETTINGS around the save.
		if (RMSObjects.settings.tutorial[Game.game_type]) {
			RMSObjects.settings.tutorial[Game.game_type] = false;
			RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
			RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
			RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
			setStatus(STATUS_RULES);
		} else {
			// HELP_MENU resumes in the rules; any other value is reset to HELP_NONE.
			if (game.help_mode == Game.HELP_MENU) {
				setStatus(STATUS_RULES);
			} else {
				setStatus(STATUS_PLAY);
				game.help_mode = Game.HELP_NONE;
			}
		}

		System.out.println("<< ScreenGame.beforeShow");
	}

	// Free the screen data
	public void afterHide() {

		System.out.println(">> ScreenGame.afterHide");
		ResGfx.releaseAllResources();
		System.out.println("<< ScreenGame.afterHide");
	}

	public void beforeInteruption() {

		paused = true;
	}

	// Used to continue from after pause
	public void afterInteruption() {

		paused = false;
		setStatus(STATUS_PAUSED);
	}

	/**
	 * Sets up the visuals for the new status and then stores it; PAUSED and RESULT leave this
	 * screen instead.
	 */
	private void setStatus(int status) {
		switch (status) {
		case STATUS_PLAY:
			fn_icons.setIcons(fnIcons.ICON_SIDEMENU, fnIcons.ICON_PAUSE);
			fn_icons.slideOn();
			break;
		case STATUS_AUTOCOMPLETE:
			// A centred question dialog; its answer is handled by the AUTOCOMPLETE cases of the
			// input methods.
			dialog = new Dialog(ResGfx.resSprites[ResGfx.SPR_DIALOG],
					MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1,
					ResGfx.dialog_cols[ResGfx.DIALOG_QUESTION],
					ResGfx.dialog_rows[ResGfx.DIALOG_QUESTION]);
			dialog.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN],
					ResLang.resTexts.getHashedString(ResLang.TEXT_AUTOCOMPLETE_QUESTION), false);
			fn_icons.setIcons(fnIcons.ICON_YES, fnIcons.ICON_NO);
			fn_icons.slideOn();
			break;
		case STATUS_WIN:
			button.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN],
					ResLang.resTexts.getHashedString(ResLang.TEXT_YOU_WIN));
			// Only the left icon is shown, to confirm the win.
			fn_icons.setIcons(fnIcons.ICON_YES, fnIcons.ICON_NONE);
			fn_icons.slideOn();
			break;
		case STATUS_RULES:
			// No icons; the rules are left by key or pointer release.
			fn_icons.setIcons(fnIcons.ICON_NONE, fnIcons.ICON_NONE);
			fn_icons.slideOn();
			break;
		case STATUS_PAUSED:
			// Menu music restarts before control passes to the menu screen.
			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.STATUS_PAUSED));
			break;
		case STATUS_RESULT:
			MainCanvas.soundManager.Stop();
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			mainCanvas.changeLastActiveScreen(new ScreenMenu(mainCanvas, ScreenMenu.STATUS_RESULT));
			break;
		}
		this.status = status;
	}

	// Updates logic status
	public void update(long lastRunLength) {

		// Nothing at all runs while interrupted, not even the repaint.
		if (!paused) {

			switch (status) {
			case STATUS_PLAY:
				sidemenu.update(lastRunLength);
				game.update(lastRunLength);

				// IF game win was made
				if (game.getGameResult() == Game.RESULT_WIN) {
					// A win takes priority over the autocomplete offer in the same update.
					status_next = STATUS_WIN;
					fn_icons.slideOff();
				} else {// Check for auto complete dialog
					// The offer is made only once per game: autocomplete_displayed is set here,
					// and the side menu gains its AUTOCOMPLETE item at the same time.
					if (game.autocomplete_ready && !game.autocomplete_displayed) {
						fn_icons.slideOff();
						status_next = STATUS_AUTOCOMPLETE;
						sidemenu.setItems(new int[] { Sidemenu.ITEM_UNDO, Sidemenu.ITEM_HINT,
								Sidemenu.ITEM_REDEAL, Sidemenu.ITEM_AUTOCOMPLETE });
						game.autocomplete_displayed = true;
					}
				}
				break;

			case STATUS_AUTOCOMPLETE:
				// The game is not updated while the question is up.
				dialog.update(lastRunLength);
				break;

			case STATUS_WIN:
				updateGameWin(lastRunLength);
				break;

			case STATUS_RULES:
				// The game still updates under the rules, but the side menu does not.
				game.update(lastRunLength);
				break;
			}

			// Icons update in every status, and their STATUS_OFF triggers the pending transition.
			fn_icons.update(lastRunLength);

			if (fn_icons.getStatus() == fnIcons.STATUS_OFF) {
				setStatus(status_next);
			}
			mainCanvas.repaint();
		}
	}

	// Animation when game is win
	private void updateGameWin(long lastRunLength) {

		button.update(lastRunLength);

		// special effects
		Effects.ProcessAll();

		// Revolve counter decrement
		revolveCount -= lastRunLength;

		// Next revolve frame
		if (revolveCount <= 0) {
			// Each ace frame lasts 8 * 20 = 160 lastRunLength units.
			revolveCount = 8 * 20;
			Sprite sprRevolveAce = ResGfx.resSprites[ResGfx.SPR_REVOLVE_ACE];

			revolveFrame++;
			// Next frame for revolving
			if (revolveFrame >= sprRevolveAce.getRawFrameCount()) {
				revolveFrame = 0;
			}
		}

		nextBurst -= lastRunLength;

		// Burst
		if (nextBurst <= 0) {
			// Bursts land in the middle half of the screen: x is a quarter width plus randRange of
			// half the width, so WIDTH 240 gives 60 plus randRange(120).
			int acquireRectX = MainCanvas.WIDTH >> 2;
			int acquireRectY = MainCanvas.HEIGHT >> 2;

			Effects.CreateEffect(Effects.FX_STAR_BURST, Effects.randRange(acquireRectX << 1)
					+ acquireRectX,
					Effects.randRange(acquireRectY << 1) + acquireRectY, 0, 0);

			nextBurst = RandomNum.getRandomUInt(1280) + 640;
		}

	}

	// Draws screen
	public void paint(Graphics g) {

		if (!paused) {

			// The season colour fills the screen first, so it shows wherever no background image
			// is drawn.
			g.setColor(ResGfx.seasonColours[ResGfx.currentSeason]);
			g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

			// Without IMG_SEASON_GAME_BG only the season colour fill shows.
			if (ResGfx.resImages[ResGfx.IMG_SEASON_GAME_BG] != null) {

				if (RMSObjects.settings.seasonsOn) {
					g.drawImage(ResGfx.resImages[ResGfx.IMG_SEASON_GAME_BG],
							MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1,
							96);
				} else {
					// With seasons off, the image is tiled down the left edge (anchor 20 is
					// TOP|LEFT); with HEIGHT 320 and a 100 pixel image it is drawn at y 0, 100,
					// 200 and 300.
					Image imgBg = ResGfx.resImages[ResGfx.IMG_SEASON_GAME_BG];
					for (int y = 0; y < MainCanvas.HEIGHT; y += imgBg
							.getHeight()) {
						g.drawImage(imgBg, 0, y, 20);
					}
				}
			}

			// Draw order sets layering: board, side menu, sidebar, icons, header, score bars, then
			// the win effect and the dialog on top.
			game.paint(g);

			sidemenu.paint(g);

			Sidebar.paintSidebar(g);
			fn_icons.paint(g);
			strip_top.paint(g);
			paintStatus(g);

			if (status == STATUS_WIN) {
				paintWinEffect(g);
			}

			if (dialog != null) {
				dialog.paint(g);
			}
		}

	}

	/**
	 * Draws two bars of 8 SPR_IS segments in the header, each with frame 0 at its left end, frame
	 * 1 in the middle and frame 2 at its right end: one starts at x 10 and one ends 10 pixels from
	 * the right edge. Score and time are centred on them.
	 */
	private void paintStatus(Graphics g) {
		Image imgHeader = ResGfx.resImages[ResGfx.IMG_HEADER];

		Sprite spr = ResGfx.resSprites[ResGfx.SPR_IS];

		int x = 10;
		// Shift binds looser than minus, so the bar is centred vertically in the header image.
		int y = imgHeader.getHeight() - spr.getHeight() >> 1;

		int count = 8;
		// Right bar start, e.g. WIDTH 240 and segment width 12 gives 240 - 10 - 96 = 134.
		int x2 = MainCanvas.WIDTH - x - spr.getWidth() * count;

		for (int i = 0; i < count; i++) {
			if (i == 0) {
				spr.setFrame(0);
			} else if (i == count - 1) {
				spr.setFrame(2);
			} else {
				spr.setFrame(1);
			}
			spr.setPosition(x, y);
			spr.paint(g);
			spr.setPosition(x2, y);
			spr.paint(g);
			x += spr.getWidth();
			x2 += spr.getWidth();
		}
		// After the loop x is the left bar's right end, so subtracting half the bar width gives
		// its centre: 106 - 48 = 58 with the numbers above.
		ResGfx.resGfonts[ResGfx.GFONT_NUM]
				.drawString(
						g,
						Integer.toString(Game.game_score),
						x - (spr.getWidth() * count >> 1),
						imgHeader.getHeight() >> 1,
						96);

		// game_time is divided by 1000 here, the same value that updateStatisticsWin receives.
		ResGfx.resGfonts[ResGfx.GFONT_NUM].drawString(g, Common
				.timeToString(Game.game_time / 1000), x2
				- (spr.getWidth() * count >> 1), imgHeader.getHeight() >> 1,
				96);

	}

	// Render winning effect
	private void paintWinEffect(Graphics g) {

		// Render button for continue
		button.paint(g);

		// The clip is widened to the whole screen so the ace and the effects are not cut off by a
		// smaller clip.
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);

		Sprite sprRevolveAce = ResGfx.resSprites[ResGfx.SPR_REVOLVE_ACE];
		// Centred: each difference is halved before use, as shift binds looser than minus.
		sprRevolveAce.setPosition(MainCanvas.WIDTH
				- sprRevolveAce.getWidth() >> 1, MainCanvas.HEIGHT
				- sprRevolveAce.getHeight() >> 1);
		sprRevolveAce.setFrame(revolveFrame);
		sprRevolveAce.paint(g);

		// Render special effects
		Effects.DrawAll(g, 0, 0);
	}

	// Handle pressed buttons
	public void keyPressed(int keyCode) {

	}

	// Handle released buttons
	public void keyReleased(int keyCode) {
		switch (status) {
		case STATUS_PLAY:

			if (Keys.isFKLeftCode(keyCode)) { // Side menu controls
				// Opening or closing the side menu stops any running autocomplete.
				if (game.autocomplete) {
					game.autocomplete = false;
				}
				// Left soft key toggles the side menu: OFF and SLIDEOFF open it, SLIDEON and ON
				// close it; any running autocomplete is stopped first.
				switch (sidemenu.getStatus()) {
				case Sidemenu.STATUS_OFF:
				case Sidemenu.STATUS_SLIDEOFF:
					sidemenu.slideOn();
					break;
				case Sidemenu.STATUS_SLIDEON:
				case Sidemenu.STATUS_ON:
					sidemenu.slideOff();
					break;
				}
				return;

			} else if (Keys.isFKRightCode(keyCode)) {
				fn_icons.slideOff();
				status_next = STATUS_PAUSED;
				return;
			}

			// While the side menu is not at STATUS_OFF it takes the keys; an action key it does not
			// consume triggers the selected item, then it closes.
			if (sidemenu.getStatus() != Sidemenu.STATUS_OFF) {
				if (!sidemenu.keyReleased(keyCode)
						&& Keys.isActionGeneratedByKey(5, keyCode)) {
					// Item codes match the lists given to setItems.
					switch (sidemenu.getItem()) {
					case Sidemenu.ITEM_UNDO:
						game.UndoMove();
						break;
					case Sidemenu.ITEM_HINT:
						game.CalculateHint();
						// Setting the hint flag and saving it happen only on the first hint ever
						// used.
						if (!RMSObjects.settings.ach_hint_used) {
							RMSObjects.settings.ach_hint_used = true;
							RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
							RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
							RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
						}
						break;
					case Sidemenu.ITEM_AUTOCOMPLETE:
						game.startAutocomplete();
						break;
					case Sidemenu.ITEM_REDEAL:
						game.Redeal();
						break;
					}
					// The menu closes after any item runs.
					sidemenu.slideOff();
				}

			} else {
				// The game gets keys only when the side menu is fully off.
				game.keyReleased(keyCode);
			}

			break;

		case STATUS_AUTOCOMPLETE:
			// Yes starts autocomplete; both answers close the dialog and return to play after the
			// slide-off.
			if (Keys.isFKLeftCode(keyCode)) {
				game.startAutocomplete();
				dialog.slideOff(Dialog.SLIDE_LEFT);
				fn_icons.slideOff();
				status_next = STATUS_PLAY;
			} else if (Keys.isFKRightCode(keyCode)) {
				dialog.slideOff(Dialog.SLIDE_LEFT);
				fn_icons.slideOff();
				status_next = STATUS_PLAY;
			}
			break;

		case STATUS_WIN:
			// Until the slide-off ends the status stays WIN; status_next tells that the win is
			// already recorded.
			if ((Keys.isFKLeftCode(keyCode)
					|| Keys.isActionGeneratedByKey(5, keyCode)) && status_next == STATUS_WIN) {
				// The win is recorded in the settings, which are saved through a store opened and
				// freed just for this.
				RMSObjects.settings.updateStatisticsWin(Game.game_type,
						Game.game_score, Game.game_time / 1000);

				RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
				RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
				RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
				fn_icons.slideOff();
				status_next = STATUS_RESULT;
			}
			break;

		case STATUS_RULES:
			// The game sees the key before the left soft key or action key 5 closes the rules.
			game.keyReleased(keyCode);
			if (Keys.isFKLeftCode(keyCode)
					|| Keys.isActionGeneratedByKey(5, keyCode)) {
				fn_icons.slideOff();
				status_next = STATUS_PLAY;
			}
			break;
		}
	}

	// Handle pressed pointers X,Y position of pressed point
	public void pointerPressed(int x, int y) {
		// No RULES case: the rules are left by pointer release once help_mode drops to HELP_NONE.
		switch (status) {
		case STATUS_PLAY:
			// Same toggle as the left soft key in keyReleased.
			if (fn_icons.rect_lsk.contains(x, y)) {
				if (game.autocomplete) {
					game.autocomplete = false;
				}
				switch (sidemenu.getStatus()) {
				case Sidemenu.STATUS_OFF:
				case Sidemenu.STATUS_SLIDEOFF:
					sidemenu.slideOn();
					break;
				case Sidemenu.STATUS_SLIDEON:
				case Sidemenu.STATUS_ON:
					sidemenu.slideOff();
					break;
				}
				return;
			}
			if (fn_icons.rect_rsk.contains(x, y)) {
				fn_icons.slideOff();
				status_next = STATUS_PAUSED;
				return;
			}

			if (sidemenu.getStatus() != Sidemenu.STATUS_OFF) {
				// A true result means an item was hit; it runs the same actions as the action key.
				if (sidemenu.pointerPressed(x, y)) {
					switch (sidemenu.getItem()) {
					case Sidemenu.ITEM_UNDO:
						game.UndoMove();
						break;
					case Sidemenu.ITEM_HINT:
						game.CalculateHint();
						if (!RMSObjects.settings.ach_hint_used) {
							RMSObjects.settings.ach_hint_used = true;
							RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
							RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
							RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
						}
						break;
					case Sidemenu.ITEM_AUTOCOMPLETE:
						game.startAutocomplete();
						break;
					case Sidemenu.ITEM_REDEAL:
						game.Redeal();
						break;
					}
					sidemenu.slideOff();
				}

			} else {
				game.pointerPressed(x, y);
			}
			break;

		case STATUS_AUTOCOMPLETE:
			if (fn_icons.rect_lsk.contains(x, y)) {
				game.startAutocomplete();
				dialog.slideOff(Dialog.SLIDE_LEFT);
				fn_icons.slideOff();
				status_next = STATUS_PLAY;
			} else if (fn_icons.rect_rsk.contains(x, y)) {
				dialog.slideOff(Dialog.SLIDE_LEFT);
				fn_icons.slideOff();
				status_next = STATUS_PLAY;
			}
			break;

		case STATUS_WIN:
			// Only the left soft key area confirms, and only while the win is not yet recorded.
			if (fn_icons.rect_lsk.contains(x, y) && status_next == STATUS_WIN) {
				RMSObjects.settings.updateStatisticsWin(Game.game_type,
						Game.game_score, Game.game_time / 1000);

				RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
				RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
				RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
				fn_icons.slideOff();
				status_next = STATUS_RESULT;
			}
			break;
		}
	}

	public void pointerDragged(int x, int y) {

		// Drags go to the game in every status.
		game.pointerDragged(x, y);
	}

	public void pointerReleased(int x, int y) {

		// Leaves for play only when this release brings help_mode from nonzero to HELP_NONE,
		// whatever the current status.
		if (game.help_mode != Game.HELP_NONE) {
			game.pointerReleased(x, y);
			if (game.help_mode == Game.HELP_NONE) {
				fn_icons.slideOff();
				status_next = STATUS_PLAY;
			}
		} else {
			// Outside help, releases go to the game in every status.
			game.pointerReleased(x, y);
		}
	}
}
