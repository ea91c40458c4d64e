package sk.minotra.solitairegold2.component;

import javax.microedition.lcdui.Graphics;

import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.ResGfx;

public class Sidebar {
	/**
	 * Tiles IMG_SEASON_FOOTER leftward from the right edge along the bottom. Without it, draws a
	 * one-pixel white line over a band FOOTER_HEIGHT px high in the season colour.
	 * IMG_SEASON_SIDEBAR sits in the bottom-right corner, its bottom on the bottom edge.
	 */
	public static void paintSidebar(Graphics g) {
		if (ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER] != null) {
			int season_footer_width = ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER].getWidth();
			for (int x = MainCanvas.WIDTH - season_footer_width; x + season_footer_width >= 0; x -= season_footer_width) {
				g.drawImage(ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER], x, MainCanvas.HEIGHT
						- ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER].getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		} else {
			int h = ResGfx.size_data[ResGfx.FOOTER_HEIGHT];
			int y = MainCanvas.HEIGHT - h;
			g.setColor(0xffffff);
			g.fillRect(0, y, MainCanvas.WIDTH, 1);
			g.setColor(ResGfx.seasonColours[ResGfx.currentSeason+4]);
			g.fillRect(0, y+1, MainCanvas.WIDTH, h - 1);
		}
		if (ResGfx.resImages[ResGfx.IMG_SEASON_SIDEBAR] != null)
			g.drawImage(ResGfx.resImages[ResGfx.IMG_SEASON_SIDEBAR], MainCanvas.WIDTH, MainCanvas.HEIGHT, Graphics.VCENTER | Graphics.RIGHT);
	}
}
