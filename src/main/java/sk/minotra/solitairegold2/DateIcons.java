/*
 * Shows a small icon in the top-right corner of the screen on a handful of fixed dates taken from
 * ResGfx.month and ResGfx.day. The constructor runs init, which picks the sprite frame and loads
 * the icon sheet only when the date matches one of them. paint then draws that frame, and draws
 * nothing on other dates.
 */
package sk.minotra.solitairegold2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class DateIcons {
	private int dateIconsFrame;
	Sprite sprDateIcons;
	
	public DateIcons() {
		init();
	}
	
	// picks an icon frame for special dates; -1 means no icon
	public void init() {
		dateIconsFrame = -1;
		switch(ResGfx.month) {
		case 1:
			switch(ResGfx.day) {
			case 14:
				dateIconsFrame = 3;
				break;
			}
			break;
		case 6:
			switch(ResGfx.day) {
			case 20:
				dateIconsFrame = 19;
				break;
			}
			break;
		case 8:
			switch(ResGfx.day) {
			case 21:
				dateIconsFrame = 8;
				break;
			}
			break;
		case 9:
			switch(ResGfx.day) {
			case 31:
				dateIconsFrame = 7;
				break;
			}
			break;
		case 11:
			switch(ResGfx.day) {
			case 1:
				dateIconsFrame = 14;
				break;
			case 24:
				dateIconsFrame = 11;
				break;
			case 25:
				dateIconsFrame = 23;
				break;
			case 31:
				dateIconsFrame = 1;
				break;
			}
			break;
		}
		// The sheet is loaded only on a matching date, so paint checks the sprite for null as well
		// as the frame.
		if(dateIconsFrame > -1) {
			ResGfx.loadSprite(ResGfx.SPR_MNU_DATE_ICONS);
			sprDateIcons = ResGfx.resSprites[ResGfx.SPR_MNU_DATE_ICONS];
		}
	}

	public void paint(Graphics g) {
		if(sprDateIcons != null && dateIconsFrame > -1) {
    		sprDateIcons.setFrame(dateIconsFrame);
    		// Pins the icon's top-right corner to the top-right corner of the screen.
    		sprDateIcons.setPosition(MainCanvas.WIDTH - sprDateIcons.getWidth(), 0);
    		sprDateIcons.paint(g);
    	}
	}
}
