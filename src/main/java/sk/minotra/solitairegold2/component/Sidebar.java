package sk.minotra.solitairegold2.component;

import javax.microedition.lcdui.Graphics;

import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.ResGfx;

public class Sidebar {
	/**
	 * Tiles image 14 leftward from the right edge along the bottom. Without it, draws a one-pixel
	 * white line over a band of size_data[3] px in the season colour. Image 15 is right-aligned
	 * and vertically centred on the bottom edge.
	 */
	public static void paintSidebar(Graphics g) {
		if (ResGfx.resImages[14] != null) {
			int season_footer_width = ResGfx.resImages[14].getWidth();
			for (int x = MainCanvas.WIDTH - season_footer_width; x + season_footer_width >= 0; x -= season_footer_width) {
				g.drawImage(ResGfx.resImages[14], x, MainCanvas.HEIGHT
						- ResGfx.resImages[14].getHeight(), Graphics.TOP | Graphics.LEFT);
			}
		} else {
			int h = ResGfx.size_data[3];
			int y = MainCanvas.HEIGHT - h;
			g.setColor(0xffffff);
			g.fillRect(0, y, MainCanvas.WIDTH, 1);
			g.setColor(ResGfx.seasonColours[ResGfx.currentSeason+4]);
			g.fillRect(0, y+1, MainCanvas.WIDTH, h - 1);
		}
		if (ResGfx.resImages[15] != null)
			g.drawImage(ResGfx.resImages[15], MainCanvas.WIDTH, MainCanvas.HEIGHT, Graphics.VCENTER | Graphics.RIGHT);
	}
}
