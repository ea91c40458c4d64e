/*
 * Runs the season voyage screen. A header strip names the current season's three games,
 * RMSObjects.seasons draws and drives the board, and a dialog shows a message chosen by the voyage
 * status. The screen moves between the welcome, dialog and ready states, and each move happens in
 * update once fn_icons has finished sliding off. Key and tap handlers only start slides and may
 * set next_screen. beforeShow opens the RMS_SEASONS connection that initDialog writes to, and
 * afterHide frees it.
 */
package sk.minotra.solitairegold2.screen;

import javax.microedition.lcdui.Graphics;

import sk.minotra.solitairegold2.Game;
import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.RMSObjects;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.ResLang;
import sk.minotra.solitairegold2.Seasons;
import sk.minotra.solitairegold2.Sounds;
import sk.minotra.solitairegold2.component.Dialog;
import sk.minotra.solitairegold2.component.Sidebar;
import sk.minotra.solitairegold2.component.Strip;
import sk.minotra.solitairegold2.component.fnIcons;
import sk.minotra.solitairegold2.util.Keys;

public class ScreenSeason
implements IScreen {
    public static final int STATUS_WELCOME = 0;
    public static final int STATUS_DIALOG = 1;
    public static final int STATUS_READY = 2;
    /**
     * STATUS_WELCOME and STATUS_DIALOG always have a dialog. The step into STATUS_READY sets
     * dialog to null, and update and paint test that null to decide whether the board is active.
     */
    private int status;
    private Strip strip_top;
    private Dialog dialog;
    private fnIcons fn_icons;
    /**
     * The screen to switch to once the icons are off. While it is null, update keeps cycling
     * between this screen's own states.
     */
    private IScreen next_screen = null;
    private MainCanvas mainCanvas;

    public ScreenSeason(MainCanvas mainCanvas) {
        System.out.println(">> ScreenSeason()");
        this.mainCanvas = mainCanvas;
        System.out.println("<< ScreenSeason");
    }

    public void beforeShow() {
        System.out.println(">> ScreenSeason.beforeShow");
        ResGfx.loadImages(new int[]{ResGfx.IMG_SEASON_MENU_BG, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER});
        ResGfx.loadSprites(new int[]{ResGfx.SPR_ICONS, ResGfx.SPR_DIALOG, ResGfx.SPR_SEASON_ITEMS, ResGfx.SPR_SEASON_NUMBERS, ResGfx.SPR_MENU_ARROWUPDOWN});
        ResGfx.loadGFont(ResGfx.GFONT_MAIN);
        RMSObjects.seasons.init();
        // The RMS_SEASONS connection must be open before initDialog uses it. afterHide frees it.
        RMSObjects.createRMSConnect(RMSObjects.RMS_SEASONS);
        // The cleared flag is saved at once, so the welcome dialog appears only on the first
        // visit, even if the screen is left without dismissing it.
        if(RMSObjects.settings.seasonsWelcome) {
            this.status = STATUS_WELCOME;
            RMSObjects.settings.seasonsWelcome = false;
            RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
            RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
            RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
            // The welcome dialog uses the DIALOG_SEASONWELCOME grid size, while initDialog uses
            // DIALOG_QUESTION.
            this.dialog = new Dialog(ResGfx.resSprites[ResGfx.SPR_DIALOG], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, ResGfx.dialog_cols[ResGfx.DIALOG_SEASONWELCOME], ResGfx.dialog_rows[ResGfx.DIALOG_SEASONWELCOME]);
            // The welcome dialog sits above the bottom edge, raised by size_data[FOOTER_HEIGHT].
            this.dialog.rect_dialog.y = MainCanvas.HEIGHT - this.dialog.rect_dialog.height - ResGfx.size_data[ResGfx.FOOTER_HEIGHT];
            this.dialog.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN], ResLang.resTexts.getHashedString(ResLang.TEXT_SEASON_WELCOME), true);
        } else {
            this.status = STATUS_DIALOG;
            this.initDialog();
        }
        // The strip text is built as legend 1, game 1, legend 2, game 2, legend 3, game 3. A space
        // is added only before each game name.
        String text = ResLang.resTexts.getHashedString(ResLang.TEXT_SEASON_LEGEND1);
        // seasonGames holds three entries per season, read at currentSeason * 3 + 0, 1, 2. Season
        // 2 reads entries 6, 7 and 8. Adding TEXT_KLONDIKE3 gives the text id of each game name,
        // the same offset used with Game.game_type.
        text += " " + ResLang.resTexts.getHashedString(Seasons.seasonGames[RMSObjects.seasons.currentSeason * 3 + 0] + ResLang.TEXT_KLONDIKE3);
        text += ResLang.resTexts.getHashedString(ResLang.TEXT_SEASON_LEGEND2);
        text += " " + ResLang.resTexts.getHashedString(Seasons.seasonGames[RMSObjects.seasons.currentSeason * 3 + 1] + ResLang.TEXT_KLONDIKE3);
        text += ResLang.resTexts.getHashedString(ResLang.TEXT_SEASON_LEGEND3);
        text += " " + ResLang.resTexts.getHashedString(Seasons.seasonGames[RMSObjects.seasons.currentSeason * 3 + 2] + ResLang.TEXT_KLONDIKE3);
        this.strip_top = new Strip(ResGfx.resImages[ResGfx.IMG_HEADER], 0);
        this.strip_top.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN], text);
        this.fn_icons = new fnIcons(ResGfx.resSprites[ResGfx.SPR_ICONS]);
        // Both icon slots start empty. The back icon is set by update when the dialog gives way to
        // the ready state.
        this.fn_icons.setIcons(fnIcons.ICON_NONE, fnIcons.ICON_NONE);
        System.out.println("<< ScreenSeason.beforeShow");
    }

    private void initDialog() {
        String text = "";
        // Only the voyage statuses of the cases below set a message. Any other value leaves the
        // dialog text empty.
        switch(RMSObjects.seasons.getVoyageStatus()) {
        case Seasons.VOYAGE_SPIN_MARBLE: {
            text = ResLang.resTexts.getHashedString(ResLang.TEXT_SEASON_SPIN);
            break;
        }
        case Seasons.VOYAGE_CHOOSE_DEST: {
            text = ResLang.resTexts.getHashedString(ResLang.TEXT_CHOOSE_DEST);
            break;
        }
        case Seasons.VOYAGE_FLASH_CHOICE: {
            text = ResLang.resTexts.getHashedString(ResLang.TEXT_NEXT_GAME);
            text += " " + ResLang.resTexts.getHashedString(Game.game_type + ResLang.TEXT_KLONDIKE3);
            // The RMS_SEASONS record is created on first use and then saved. initDialog relies on
            // beforeShow having opened its connection.
            if(!RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].isExist()) {
                RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].create();
            }
            RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].save();
            break;
        }
        case Seasons.VOYAGE_GAME_OVER: {
            // VOYAGE_GAME_OVER and VOYAGE_GAME_WON end the voyage, so the stored RMS_SEASONS record
            // is deleted.
            text = ResLang.resTexts.getHashedString(ResLang.TEXT_SEASON_OVER);
            RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].delete();
            break;
        }
        case Seasons.VOYAGE_GAME_WON: {
            text = ResLang.resTexts.getHashedString(ResLang.TEXT_SEASON_WON);
            RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].delete();
            // The next season is unlocked only when this one was the highest unlocked. With
            // currentSeason 1 and seasonsUnlocked 1, the value becomes 2 and is saved. With
            // seasonsUnlocked 3 it is left as it is.
            if(RMSObjects.settings.seasonsUnlocked <= RMSObjects.seasons.currentSeason) {
                RMSObjects.settings.seasonsUnlocked = RMSObjects.seasons.currentSeason + 1;
                RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
                RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
                RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
            }
            break;
        }
        }
        // The message dialog is centred on screen with the DIALOG_QUESTION grid and replaces any
        // previous dialog.
        Dialog dialog = new Dialog(ResGfx.resSprites[ResGfx.SPR_DIALOG], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, ResGfx.dialog_cols[ResGfx.DIALOG_QUESTION], ResGfx.dialog_rows[ResGfx.DIALOG_QUESTION]);
        dialog.setText(ResGfx.resGfonts[ResGfx.GFONT_MAIN], text, false);
        this.dialog = dialog;
    }

    public void afterHide() {
        System.out.println(">> ScreenSeason.afterHide");
        ResGfx.releaseAllResources();
        // Frees the connection opened in beforeShow. initDialog writes to it only while this
        // screen is shown.
        RMSObjects.freeRMSConnect(RMSObjects.RMS_SEASONS);
        System.out.println("<< ScreenSeason.afterHide");
    }

    public void beforeInteruption() {
    }

    public void afterInteruption() {
        // Restarts the menu music, since beforeInteruption does nothing here.
        MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
    }

    public void update(long lastRunLength) {
        // While a dialog is up, only the dialog and the icons animate. The strip and the season
        // board stay paused until the dialog is cleared in the dialog-to-ready step.
        if(this.dialog != null) {
            this.dialog.update(lastRunLength);
        } else {
            this.strip_top.update(lastRunLength);
            RMSObjects.seasons.update(lastRunLength);
            // When the season board reaches VOYAGE_FLASH_CHOICE while the icons are fully shown,
            // the icons slide off. This leads back to STATUS_DIALOG with a fresh dialog.
            if(RMSObjects.seasons.getVoyageStatus() == Seasons.VOYAGE_FLASH_CHOICE && this.fn_icons.getStatus() == fnIcons.STATUS_ON) {
                this.fn_icons.slideOff();
            }
        }
        // fn_icons is updated in every state, because the end of its slide-off is what advances
        // the screen.
        this.fn_icons.update(lastRunLength);
        // STATUS_OFF of the icons is the point where sliding off has finished. A pending next screen
        // is switched to here, so key and tap handlers only set next_screen and start the slide.
        // Otherwise the screen moves on: welcome or ready goes to dialog, and dialog goes to
        // ready.
        if(this.fn_icons.getStatus() == fnIcons.STATUS_OFF) {
            // next_screen is checked first. Once it is set, the state cycle stops, and the switch
            // happens on the first frame the icons report STATUS_OFF.
            if(this.next_screen != null) {
                this.mainCanvas.changeLastActiveScreen(this.next_screen);
            } else {
                switch(this.status) {
                case STATUS_WELCOME: 
                case STATUS_READY: {
                    // The screen returns to a dialog with empty icons. Its text comes from the
                    // voyage status at that moment.
                    this.status = STATUS_DIALOG;
                    this.initDialog();
                    this.fn_icons.setIcons(fnIcons.ICON_NONE, fnIcons.ICON_NONE);
                    this.fn_icons.slideOn();
                    break;
                }
                case STATUS_DIALOG: {
                    // Dropping the dialog hands updates to the strip and the board and shows the
                    // back icon in the right slot.
                    this.status = STATUS_READY;
                    this.dialog = null;
                    this.fn_icons.setIcons(fnIcons.ICON_NONE, fnIcons.ICON_BACK);
                    this.fn_icons.slideOn();
                    break;
                }
                }
            }
        }
        // Repaints every frame, because the dialog, strip, board and icons may all be moving.
        this.mainCanvas.repaint();
    }

    public void paint(Graphics g) {
        // Drawing order puts the dialog last, on top of everything. IMG_SEASON_MENU_BG is drawn
        // only when it has been loaded.
        g.setColor(ResGfx.seasonColours[RMSObjects.seasons.currentSeason]);
        g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
        if(ResGfx.resImages[ResGfx.IMG_SEASON_MENU_BG] != null) {
            g.drawImage(ResGfx.resImages[ResGfx.IMG_SEASON_MENU_BG], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
        }
        Sidebar.paintSidebar(g);
        this.fn_icons.paint(g);
        this.strip_top.paint(g);
        RMSObjects.seasons.paint(g);
        if(this.dialog != null) {
            this.dialog.paint(g);
        }
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
        switch(this.status) {
        case STATUS_WELCOME: 
        case STATUS_DIALOG: {
            // VOYAGE_FLASH_CHOICE prepares a seasons game, and VOYAGE_GAME_OVER or VOYAGE_GAME_WON
            // return to the menu. Any other status only dismisses the dialog, and update then moves
            // to the ready status.
            if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode)) {
                switch(RMSObjects.seasons.getVoyageStatus()) {
                case Seasons.VOYAGE_FLASH_CHOICE: {
                    // game_seasons is initialised before ScreenGame is created for the next voyage
                    // game.
                    RMSObjects.game_seasons.init();
                    this.next_screen = new ScreenGame(this.mainCanvas);
                    break;
                }
                case Seasons.VOYAGE_GAME_OVER: 
                case Seasons.VOYAGE_GAME_WON: {
                    this.next_screen = new ScreenMenu(this.mainCanvas, ScreenMenu.STATUS_PLAY);
                }
                }
                // The dialog and the icons slide off together. The state change or screen switch
                // waits until update sees the icons at STATUS_OFF.
                this.dialog.slideOff(Dialog.SLIDE_LEFT);
                this.fn_icons.slideOff();
                break;
            }
            break;
        }
        case STATUS_READY: {
            // In the ready state only the right soft key is handled here, and it leaves for the
            // play menu. Every other key goes to the season board, which can move the voyage to
            // VOYAGE_FLASH_CHOICE and so, through update, back to a dialog.
            if(Keys.isFKRightCode(keyCode)) {
                this.fn_icons.slideOff();
                this.next_screen = new ScreenMenu(this.mainCanvas, ScreenMenu.STATUS_PLAY);
                break;
            }
            RMSObjects.seasons.keyReleased(keyCode);
            break;
        }
        }
    }

    public void pointerDragged(int x, int y) {
        switch(this.status) {
        // Drags reach the dialog only in the welcome state. The message dialog in STATUS_DIALOG is
        // not passed them.
        case STATUS_WELCOME: {
            this.dialog.pointerDragged(x, y);
        }
        }
    }

    public void pointerPressed(int x, int y) {
        switch(this.status) {
        case STATUS_WELCOME: {
            // The welcome dialog is dismissed only when the tap lies inside it and the dialog's
            // own pointerPressed returns true. A false result leaves it showing.
            if(this.dialog.rect_dialog.contains(x, y) && this.dialog.pointerPressed(x, y)) {
                this.dialog.slideOff(Dialog.SLIDE_LEFT);
                this.fn_icons.slideOff();
            }
            break;
        }
        case STATUS_DIALOG: {
            // Unlike the welcome case, any tap inside the message dialog confirms it, with the
            // same outcomes as the confirm keys in keyReleased.
            if(this.dialog.rect_dialog.contains(x, y)) {
                switch(RMSObjects.seasons.getVoyageStatus()) {
                case Seasons.VOYAGE_FLASH_CHOICE: {
                    RMSObjects.game_seasons.init();
                    this.next_screen = new ScreenGame(this.mainCanvas);
                    break;
                }
                case Seasons.VOYAGE_GAME_OVER: 
                case Seasons.VOYAGE_GAME_WON: {
                    this.next_screen = new ScreenMenu(this.mainCanvas, ScreenMenu.STATUS_PLAY);
                }
                }
                this.dialog.slideOff(Dialog.SLIDE_LEFT);
                this.fn_icons.slideOff();
            }
            break;
        }
        case STATUS_READY: {
            // A tap inside rect_rsk acts like the right soft key in keyReleased. Taps elsewhere go
            // to the season board.
            if(this.fn_icons.rect_rsk.contains(x, y)) {
                this.fn_icons.slideOff();
                this.next_screen = new ScreenMenu(this.mainCanvas, ScreenMenu.STATUS_PLAY);
                break;
            }
            RMSObjects.seasons.pointerPressed(x, y);
            break;
        }
        }
    } 

    public void pointerReleased(int x, int y) {
    }
}
