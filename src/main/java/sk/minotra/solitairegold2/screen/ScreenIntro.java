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
    private int delay;
    private int status;
    private MainCanvas mainCanvas;

    public ScreenIntro(MainCanvas mainCanvas) {
        this.mainCanvas = mainCanvas;
    }

    public void beforeShow() {
        ResGfx.loadImages(new int[]{2, 4});
        this.setStatus(0);
    }

    public void afterHide() {
        ResGfx.releaseAllResources();
    }

    public void beforeInteruption() {
    }

    public void afterInteruption() {
    }

    /**
     * Returns the whole "locale" property when it starts with a supported prefix: "fr_CA" stays
     * "fr_CA". Any other value becomes "en": "it" gives "en".
     */
    private String getLangCode() {
        String strDefaultLanguage = MIDlet.DEFAULT_MIDLET.getAppProperty("locale");
        boolean bSupported = false;
        bSupported = bSupported | strDefaultLanguage.startsWith("de");
        bSupported = bSupported | strDefaultLanguage.startsWith("en");
        bSupported = bSupported | strDefaultLanguage.startsWith("es");
        bSupported = bSupported | strDefaultLanguage.startsWith("fr");
        if(!(bSupported = bSupported | strDefaultLanguage.startsWith("pt"))) {
            strDefaultLanguage = "en";
        }
        return strDefaultLanguage;
    }

    private void setStatus(int status) {
        switch(status) {
        case 0: {
            this.delay = 3000;
            break;
        }
        case 1: {
            this.delay = 3000;
            // Language text and image 5 are loaded only on entering the splash, so the logo phase
            // works without them. afterHide releases them again.
            ResLang.initLangDirs(this.getLangCode());
            ResLang.loadText();
            ResGfx.loadImage(5);
            break;
        }
        }
        this.status = status;
    }

    public void update(long lastRunLength) {
        switch(this.status) {
        case 0: {
            // Elapsed milliseconds count down the 3000 ms set by setStatus. The value may go below
            // zero, so any result of 0 or less ends the logo phase.
            this.delay = (int)((long)this.delay - lastRunLength);
            if(this.delay > 0) break;
            this.setStatus(1);
            this.mainCanvas.repaint();
            break;
        }
        case 1: {
            this.delay = (int)((long)this.delay - lastRunLength);
            if(this.delay > 0) break;
            // Music is switched on or off from the saved setting before anything plays, so menu
            // music starts only when sounds are on.
            MainCanvas.soundManager.SetMusicOn(RMSObjects.settings.soundsOn);
            if(RMSObjects.settings.soundsOn) {
                MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
            }
            this.mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, 2));
            break;
        }
        }
    }

    public void paint(Graphics g) {
        switch(this.status) {
        case 0: {
            // Only the logo phase clears to white. The splash draws image 4 and then image 5 over
            // it.
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
            g.drawImage(ResGfx.resImages[2], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
            break;
        }
        case 1: {
            g.drawImage(ResGfx.resImages[4], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
            g.drawImage(ResGfx.resImages[5], MainCanvas.WIDTH >> 1, MainCanvas.HEIGHT >> 1, 96);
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
     * A tap skips ahead. The splash branch repeats the timer-expiry steps in update, and the two
     * must stay in step.
     */
    public void pointerPressed(int x, int y) {
        switch(this.status) {
        case 0: {
            this.setStatus(1);
            this.mainCanvas.repaint();
            break;
        }
        case 1: {
            MainCanvas.soundManager.SetMusicOn(RMSObjects.settings.soundsOn);
            if(RMSObjects.settings.soundsOn) {
                MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
            }
            this.mainCanvas.changeLastActiveScreen(new ScreenMenu(this.mainCanvas, 2));
            break;
        }
        }
    }

    public void pointerReleased(int x, int y) {
    }
}
