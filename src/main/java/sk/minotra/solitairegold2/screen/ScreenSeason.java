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
    private int status;
    private Strip strip_top;
    private Dialog dialog;
    private fnIcons fn_icons;
    private IScreen next_sreen = null;
    private MainCanvas mainCanvas;

    public ScreenSeason(MainCanvas mainCanvas) {
        System.out.println(">> ScreenSeason()");
        this.mainCanvas = mainCanvas;
        System.out.println("<< ScreenSeason");
    }

    public void beforeShow() {
        System.out.println(">> ScreenSeason.beforeShow");
        ResGfx.loadImages(new int[]{16, 14, 20});
        ResGfx.loadSprites(new int[]{1, 2, 5, 15, 3});
        ResGfx.loadGFont(0);
        RMSObjects.seasons.init();
        // Connection 4 must be open before initDialog uses rmsConnects[4]. afterHide frees it.
        RMSObjects.createRMSConnect(4);
        // The welcome flag is cleared and saved at once, so the welcome dialog appears only on the
        // first visit even if the screen is left early.
        if(RMSObjects.settings.seasonsWelcome) {
            this.status = 0;
            RMSObjects.settings.seasonsWelcome = false;
            RMSObjects.createRMSConnect(0);
            RMSObjects.rmsConnects[0].save();
            RMSObjects.freeRMSConnect(0);
            this.dialog = new Dialog(ResGfx.resSprites[2], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, ResGfx.dialog_cols[6], ResGfx.dialog_rows[6]);
            // The welcome dialog sits above the bottom edge, raised by size_data[3].
            this.dialog.rect_dialog.y = MainCanvas.HEIGHT - this.dialog.rect_dialog.height - ResGfx.size_data[3];
            this.dialog.setText(ResGfx.resGfonts[0], ResLang.resTexts.getHashedString(95), true);
        } else {
            this.status = 1;
            this.initDialog();
        }
        String text = ResLang.resTexts.getHashedString(102);
        // seasonGames holds three entries per season, read at currentSeason * 3 + 0, 1, 2. Season
        // 2 reads entries 6, 7 and 8. Adding 75 gives the text id of each game name, the same
        // offset used with Game.game_type.
        text = new StringBuilder(String.valueOf(text)).append(" ").append(ResLang.resTexts.getHashedString(Seasons.seasonGames[RMSObjects.seasons.currentSeason * 3 + 0] + 75)).toString();
        text = new StringBuilder(String.valueOf(text)).append(ResLang.resTexts.getHashedString(103)).toString();
        text = new StringBuilder(String.valueOf(text)).append(" ").append(ResLang.resTexts.getHashedString(Seasons.seasonGames[RMSObjects.seasons.currentSeason * 3 + 1] + 75)).toString();
        text = new StringBuilder(String.valueOf(text)).append(ResLang.resTexts.getHashedString(104)).toString();
        text = new StringBuilder(String.valueOf(text)).append(" ").append(ResLang.resTexts.getHashedString(Seasons.seasonGames[RMSObjects.seasons.currentSeason * 3 + 2] + 75)).toString();
        this.strip_top = new Strip(ResGfx.resImages[20], 0);
        this.strip_top.setText(ResGfx.resGfonts[0], text);
        this.fn_icons = new fnIcons(ResGfx.resSprites[1]);
        this.fn_icons.setIcons(-1, -1);
        System.out.println("<< ScreenSeason.beforeShow");
    }

    private void initDialog() {
        String text = "";
        // Only voyage statuses 0, 2, 3, 4 and 5 set a message. Any other value leaves the dialog
        // text empty.
        switch(RMSObjects.seasons.getVoyageStatus()) {
        case 0: {
            text = ResLang.resTexts.getHashedString(97);
            break;
        }
        case 2: {
            text = ResLang.resTexts.getHashedString(101);
            break;
        }
        case 3: {
            text = ResLang.resTexts.getHashedString(99);
            text = new StringBuilder(String.valueOf(text)).append(" ").append(ResLang.resTexts.getHashedString(Game.game_type + 75)).toString();
            // Record 4 is created on first use and then saved. initDialog relies on beforeShow
            // having opened connection 4.
            if(!RMSObjects.rmsConnects[4].isExist()) {
                RMSObjects.rmsConnects[4].create();
            }
            RMSObjects.rmsConnects[4].save();
            break;
        }
        case 4: {
            // Statuses 4 and 5 end the voyage, so the stored record 4 is deleted.
            text = ResLang.resTexts.getHashedString(100);
            RMSObjects.rmsConnects[4].delete();
            break;
        }
        case 5: {
            text = ResLang.resTexts.getHashedString(98);
            RMSObjects.rmsConnects[4].delete();
            // Unlocking only ever raises the count. With currentSeason 1 and seasonsUnlocked 1 it
            // becomes 2 and is saved. With seasonsUnlocked 3 nothing changes.
            if(RMSObjects.settings.seasonsUnlocked <= RMSObjects.seasons.currentSeason) {
                RMSObjects.settings.seasonsUnlocked = RMSObjects.seasons.currentSeason + 1;
                RMSObjects.createRMSConnect(0);
                RMSObjects.rmsConnects[0].save();
                RMSObjects.freeRMSConnect(0);
            }
            break;
        }
        }
        Dialog dialog = new Dialog(ResGfx.resSprites[2], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, ResGfx.dialog_cols[2], ResGfx.dialog_rows[2]);
        dialog.setText(ResGfx.resGfonts[0], text, false);
        this.dialog = dialog;
    }

    public void afterHide() {
        System.out.println(">> ScreenSeason.afterHide");
        ResGfx.releaseAllResources();
        RMSObjects.freeRMSConnect(4);
        System.out.println("<< ScreenSeason.afterHide");
    }

    public void beforeInteruption() {
    }

    public void afterInteruption() {
        MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
    }

    public void update(long lastRunLength) {
        // While a dialog exists, only the dialog animates. The strip and season board update only
        // in the ready status.
        if(this.dialog != null) {
            this.dialog.update(lastRunLength);
        } else {
            this.strip_top.update(lastRunLength);
            RMSObjects.seasons.update(lastRunLength);
            // When the season board reaches voyage status 3 while the icons are fully shown, the
            // icons slide off. This leads back to status 1 with a fresh dialog.
            if(RMSObjects.seasons.getVoyageStatus() == 3 && this.fn_icons.getStatus() == 2) {
                this.fn_icons.slideOff();
            }
        }
        this.fn_icons.update(lastRunLength);
        // Status 0 of the icons is the point where sliding off has finished. A pending next screen
        // is switched to here, so key and tap handlers only set next_sreen and start the slide.
        // Otherwise the screen moves on: welcome or ready goes to dialog, and dialog goes to
        // ready.
        if(this.fn_icons.getStatus() == 0) {
            if(this.next_sreen != null) {
                this.mainCanvas.changeLastActiveScreen(this.next_sreen);
            } else {
                switch(this.status) {
                case 0: 
                case 2: {
                    this.status = 1;
                    this.initDialog();
                    this.fn_icons.setIcons(-1, -1);
                    this.fn_icons.slideOn();
                    break;
                }
                case 1: {
                    this.status = 2;
                    this.dialog = null;
                    this.fn_icons.setIcons(-1, 0);
                    this.fn_icons.slideOn();
                    break;
                }
                }
            }
        }
        this.mainCanvas.repaint();
    }

    public void paint(Graphics g) {
        // Drawing order puts the dialog last, on top of everything. Image 16 is drawn only when it
        // has been loaded.
        g.setColor(ResGfx.seasonColours[RMSObjects.seasons.currentSeason]);
        g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
        if(ResGfx.resImages[16] != null) {
            g.drawImage(ResGfx.resImages[16], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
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
        case 0: 
        case 1: {
            // Voyage status 3 prepares a seasons game and 4 or 5 return to the menu. Any other
            // status only dismisses the dialog, and update then moves to the ready status.
            if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode)) {
                switch(RMSObjects.seasons.getVoyageStatus()) {
                case 3: {
                    RMSObjects.game_seasons.init();
                    this.next_sreen = new ScreenGame(this.mainCanvas);
                    break;
                }
                case 4: 
                case 5: {
                    this.next_sreen = new ScreenMenu(this.mainCanvas, 3);
                }
                }
                this.dialog.slideOff(-1);
                this.fn_icons.slideOff();
                break;
            }
            break;
        }
        case 2: {
            if(Keys.isFKRightCode(keyCode)) {
                this.fn_icons.slideOff();
                this.next_sreen = new ScreenMenu(this.mainCanvas, 3);
                break;
            }
            // In the ready status, keys other than the right soft key go to the season board.
            RMSObjects.seasons.keyReleased(keyCode);
            break;
        }
        }
    }

    public void pointerDragged(int x, int y) {
        // Drags reach only the welcome dialog.
        switch(this.status) {
        case 0: {
            this.dialog.pointerDragged(x, y);
        }
        }
    }

    public void pointerPressed(int x, int y) {
        switch(this.status) {
        case 0: {
            // The welcome dialog closes only when its own pointerPressed accepts the tap. The
            // later dialog closes on any tap inside it.
            if(this.dialog.rect_dialog.contains(x, y) && this.dialog.pointerPressed(x, y)) {
                this.dialog.slideOff(-1);
                this.fn_icons.slideOff();
            }
            break;
        }
        case 1: {
            if(this.dialog.rect_dialog.contains(x, y)) {
                switch(RMSObjects.seasons.getVoyageStatus()) {
                case 3: {
                    RMSObjects.game_seasons.init();
                    this.next_sreen = new ScreenGame(this.mainCanvas);
                    break;
                }
                case 4: 
                case 5: {
                    this.next_sreen = new ScreenMenu(this.mainCanvas, 3);
                }
                }
                this.dialog.slideOff(-1);
                this.fn_icons.slideOff();
            }
            break;
        }
        case 2: {
            if(this.fn_icons.rect_rsk.contains(x, y)) {
                this.fn_icons.slideOff();
                this.next_sreen = new ScreenMenu(this.mainCanvas, 3);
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
