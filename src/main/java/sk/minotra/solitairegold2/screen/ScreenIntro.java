/*
 * Shows a logo and then a splash, each for a 3000-unit countdown driven by update, and then hands
 * over to the main menu. beforeShow loads the two images and starts the logo phase. setStatus
 * loads the language text and the splash title only when the splash phase begins. A tap skips the
 * current phase. Before the menu is created, music is switched on or off from the stored settings,
 * and afterHide releases every loaded resource.
 */
package sk.minotra.solitairegold2.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.RMSObjects;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.ResLang;
import sk.minotra.solitairegold2.Sounds;

public class ScreenIntro
implements IScreen {
    public static final int STATUS_LOGO = 0;
    public static final int STATUS_SPLASH = 1;
    /**
     * Countdown for the current phase, reduced by lastRunLength in update. setStatus resets it to
     * 3000 for either phase, so the logo and the splash each last 3000 of those units.
     */
    private int delay;
    private int status;
    private MainCanvas mainCanvas;

    public ScreenIntro(MainCanvas mainCanvas) {
        this.mainCanvas = mainCanvas;
    }

    public void beforeShow() {
        ResGfx.loadImages(new int[]{ResGfx.IMG_365_LOGO, ResGfx.IMG_SPLASH});
        this.setStatus(STATUS_LOGO);
    }

    public void afterHide() {
        ResGfx.releaseAllResources();
    }

    public void beforeInteruption() {
    }

    public void afterInteruption() {
    }

    /**
     * Reads the locale application property and returns it whole when it starts with one of the
     * five listed prefixes. "fr-FR" comes back as "fr-FR", while "it-IT" falls back to "en". The
     * result is passed to ResLang.initLangDirs.
     */
    private String getLangCode() {
        String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");
        boolean bSupported = strDefaultLanguage.startsWith("de")
                || strDefaultLanguage.startsWith("en")
                || strDefaultLanguage.startsWith("es")
                || strDefaultLanguage.startsWith("fr")
                || strDefaultLanguage.startsWith("pt");
        if(!bSupported) {
            strDefaultLanguage = "en";
        }
        return strDefaultLanguage;
    }

    private void setStatus(int status) {
        switch(status) {
        case STATUS_LOGO: {
            this.delay = 3000;
            break;
        }
        case STATUS_SPLASH: {
            this.delay = 3000;
            // Language text and IMG_SPLASH_TITLE are loaded only on entering the splash, so the
            // logo phase works without them. afterHide releases them again.
            ResLang.initLangDirs(this.getLangCode());
            ResLang.loadText();
            ResGfx.loadImage(ResGfx.IMG_SPLASH_TITLE);
            break;
        }
        }
        this.status = status;
    }

    public void update(long lastRunLength) {
        switch(this.status) {
        case STATUS_LOGO: {
            // The countdown can go below zero. Starting from 3000, frames of 1000, 1000 and 1200
            // leave -200. setStatus then overwrites the value, so the overshoot is not carried
            // into the splash.
            this.delay = (int)(this.delay - lastRunLength);
            if(this.delay > 0) break;
            this.setStatus(STATUS_SPLASH);
            this.mainCanvas.repaint();
            break;
        }
        case STATUS_SPLASH: {
            this.delay = (int)(this.delay - lastRunLength);
            if(this.delay > 0) break;
            // Music is switched on or off from the stored setting before the handover, and the
            // menu track is started only when sounds are on.
            MainCanvas.soundManager.SetMusicOn(RMSObjects.settings.soundsOn);
            if(RMSObjects.settings.soundsOn) {
                MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
            }
            this.mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, ScreenMenu.STATUS_MAIN));
            break;
        }
        }
    }

    public void paint(Graphics g) {
        switch(this.status) {
        case STATUS_LOGO: {
            // Only the logo phase clears to white. The splash draws IMG_SPLASH and then
            // IMG_SPLASH_TITLE over it.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
            g.drawImage(ResGfx.resImages[ResGfx.IMG_365_LOGO], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
            break;
        }
        case STATUS_SPLASH: {
            g.drawImage(ResGfx.resImages[ResGfx.IMG_SPLASH], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
            g.drawImage(ResGfx.resImages[ResGfx.IMG_SPLASH_TITLE], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
            break;
        }
        }
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerDragged(int x, int y) {
    }

    /**
     * A tap skips the remaining wait. During the logo it enters the splash at once, and during the
     * splash it does the same handover to the main menu as the timeout in update.
     */
    public void pointerPressed(int x, int y) {
        switch(this.status) {
        case STATUS_LOGO: {
            this.setStatus(STATUS_SPLASH);
            this.mainCanvas.repaint();
            break;
        }
        case STATUS_SPLASH: {
            MainCanvas.soundManager.SetMusicOn(RMSObjects.settings.soundsOn);
            if(RMSObjects.settings.soundsOn) {
                MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
            }
            this.mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, ScreenMenu.STATUS_MAIN));
            break;
        }
        }
    }

    public void pointerReleased(int x, int y) {
    }
}
