/*
 * Runs the calendar screen where a game is picked before play. beforeShow loads images, sprites
 * and fonts, lays out the calendar around the space between header and footer, opens the
 * RMS_CALENDAR store and builds two text strips and soft key icons; afterHide releases all
 * resources and frees that store. Input either goes to the calendar, with the bottom strip then
 * showing the current game type, or sets next_screen and slides the icons off. The switch itself
 * happens in update, and only once fn_icons reports STATUS_OFF, so it waits for the slide-off.
 */
package sk.minotra.solitairegold2.screen;

import javax.microedition.lcdui.Graphics;

import sk.minotra.solitairegold2.Game;
import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.RMSObjects;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.Sounds;
import sk.minotra.solitairegold2.component.Sidebar;
import sk.minotra.solitairegold2.component.Strip;
import sk.minotra.solitairegold2.component.fnIcons;
import sk.minotra.solitairegold2.util.Keys;

public class ScreenCalendar implements IScreen {
	/**
	 * Stays null until an input or startGame picks the next screen, each time just before
	 * fn_icons.slideOff.
	 */
	IScreen next_screen = null;
	private Strip strip_top;
	private Strip strip_bottom;

	private fnIcons fn_icons;

	private MainCanvas mainCanvas;

	public ScreenCalendar(MainCanvas mainCanvas) {

		System.out.println(">> ScreenCalendar()");
		this.mainCanvas = mainCanvas;
		System.out.println("<< ScreenCalendar");
	}

	// Setup the screen data
	public void beforeShow() {

		System.out.println(">> ScreenCalendar.beforeShow");
		// Load resources
		ResGfx.loadImages(new int[] { ResGfx.IMG_MENU_BG, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER, ResGfx.IMG_CALENDAR_SELECT });
		ResGfx.loadSprites(new int[] { ResGfx.SPR_ICONS });

		ResGfx.loadSprites(new int[] { ResGfx.SPR_CALENDAR_TOP, ResGfx.SPR_CALENDAR_BG, ResGfx.SPR_CALENDAR_TAB });
		// Fonts
		ResGfx.loadGFont(ResGfx.GFONT_MAIN);
		ResGfx.loadGFont(ResGfx.GFONT_CALENDAR1);
		ResGfx.loadGFont(ResGfx.GFONT_CALENDAR2);

		// Middle section

		// Free space between the strips is divided evenly above and below
		int center_y = (MainCanvas.HEIGHT - ResGfx.size_data[ResGfx.FOOTER_HEIGHT]
				- (ResGfx.size_data[ResGfx.HEADER_HEIGHT] << 1) >> 1)
				+ ResGfx.size_data[ResGfx.HEADER_HEIGHT];
		// Shift binds looser than subtraction, so the whole difference is halved: HEIGHT 320,
		// FOOTER_HEIGHT 40, HEADER_HEIGHT 20 gives (320 - 40 - 40) / 2 + 20 = 140.
		RMSObjects.calendar.initLayout(center_y);

		// RMS Connect
		RMSObjects.createRMSConnect(RMSObjects.RMS_CALENDAR);

		// Strips
		strip_top = new Strip(ResGfx.resImages[ResGfx.IMG_HEADER], 0);
		strip_top.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN],
				RMSObjects.calendar.getHeader());

		// Sits directly above the bottom band of height size_data[FOOTER_HEIGHT].
		strip_bottom = new Strip(
				ResGfx.resImages[ResGfx.IMG_HEADER],
				MainCanvas.HEIGHT - ResGfx.size_data[ResGfx.FOOTER_HEIGHT]
						- ResGfx.resImages[ResGfx.IMG_HEADER].getHeight());
		strip_bottom.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN],
				RMSObjects.calendar.getCurrentGameTypeText());

		// Left soft key shows YES (start game) and right shows BACK (return to the menu).
		fn_icons = new fnIcons(ResGfx.resSprites[ResGfx.SPR_ICONS]);
		fn_icons.setIcons(fnIcons.ICON_YES, fnIcons.ICON_BACK);
		System.out.println("<< ScreenCalendar.beforeShow");
	}

	// Free the screen data
	public void afterHide() {

		System.out.println(">> ScreenCalendar.afterHide");
		ResGfx.releaseAllResources();

		RMSObjects.freeRMSConnect(RMSObjects.RMS_CALENDAR);

		System.out.println("<< ScreenCalendar.afterHide");
	}

	public void beforeInteruption() {
	}

	// Used to restart music
	public void afterInteruption() {

		MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
	}

	// Updates logic status
	public void update(long lastRunLength) {

		fn_icons.update(lastRunLength);

		// Holds every screen change back until the icons have finished sliding off.
		if (fn_icons.getStatus() == fnIcons.STATUS_OFF) {

			mainCanvas.changeLastActiveScreen(next_screen);

		}

		mainCanvas.repaint();
	}

	// Draws screen
	public void paint(Graphics g) {

		g.drawImage(ResGfx.resImages[ResGfx.IMG_MENU_BG],
				MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1,
				96);
		// Later calls draw over earlier ones, so the calendar drawn last is on top.
		strip_bottom.paint(g);

		Sidebar.paintSidebar(g);

		fn_icons.paint(g);

		strip_top.paint(g);

		RMSObjects.calendar.paint(g);
	}

	// Handle pressed buttons
	public void keyPressed(int keyCode) {

	}

	// Handle released buttons
	public void keyReleased(int keyCode) {

		// Right soft key goes back to the menu; left soft key or action key 5 tries to start a
		// game. Any other key moves the calendar selection, so the bottom strip text is refreshed.
		if (Keys.isFKRightCode(keyCode)) {
			next_screen = new ScreenMenu(mainCanvas, ScreenMenu.STATUS_PLAY);
			fn_icons.slideOff();
		} else if (Keys.isFKLeftCode(keyCode)
				|| Keys.isActionGeneratedByKey(5, keyCode)) {
			startGame();
		} else {
			RMSObjects.calendar.keyReleased(keyCode);
			strip_bottom.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN],
					RMSObjects.calendar.getCurrentGameTypeText());
		}
	}

	// Handle pressed pointers X,Y position of pressed point
	public void pointerPressed(int x, int y) {

		// Soft key areas are tested first, but the calendar hit test below still runs for the same
		// press.
		if (fn_icons.rect_lsk.contains(x, y)) {
			startGame();
		}
		if (fn_icons.rect_rsk.contains(x, y)) {
			next_screen = new ScreenMenu(mainCanvas, ScreenMenu.STATUS_PLAY);
			fn_icons.slideOff();
		}

		// A true result from the calendar starts a game; otherwise the selection may have changed
		// and the strip text is refreshed.
		if (RMSObjects.calendar.pointerPressed(x, y)) {
			startGame();
		} else {
			strip_bottom.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN],
					RMSObjects.calendar.getCurrentGameTypeText());
		}
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

	private void startGame() {

		int type = RMSObjects.calendar.getCurrentGameType();
		// A negative type means nothing playable is selected, so the press is ignored and the
		// screen stays.
		if (type >= 0) {
			// The RMS_CALENDAR store is open from beforeShow until afterHide.
			RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].save();
			// game_type is a shared static that ScreenGame reads for its header text and tutorial
			// flag.
			Game.game_type = type;
			RMSObjects.game_calendar.init();
			next_screen = new ScreenGame(mainCanvas);
			fn_icons.slideOff();
		}
	}
}
