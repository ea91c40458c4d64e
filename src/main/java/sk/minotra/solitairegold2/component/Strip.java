/*
 * Draws a full-width band tiled from a background image with one line of text: narrower text sits
 * still at the centre, wider text scrolls leftward as a looping marquee.
 */
package sk.minotra.solitairegold2.component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.graphics.GFont;
import sk.minotra.solitairegold2.util.Rectangle;

public class Strip implements IComponent {
	private Image skin;
	public Rectangle rect;

	private int textWidth;
	private int textPosX;
	private int textVelX;
	private String text;
	private GFont font;

	public Strip(Image skin, int posY) {
		super();
		this.skin = skin;
		this.rect = new Rectangle(0, posY, MainCanvas.WIDTH, skin.getHeight());
		this.font = null;
		this.text = null;
	}

	public void setText(GFont font, String text) {
		this.font = font;
		this.text = text;
		textWidth = font.stringWidth(text);
		// Text narrower than the strip is drawn centred and still. Wider text scrolls left from
		// the right edge by SCROLL_SPEED px per frame.
		if (textWidth < rect.width) {
			textVelX = 0;
		} else {
			textVelX = -ResGfx.size_data[ResGfx.SCROLL_SPEED];
			textPosX = rect.getRight();
		}
	}

	public boolean update(long lastRunLength) {
		if (textVelX != 0) {
			textPosX += textVelX;
			if ((textPosX + textWidth) < 0) {
				// Once the text is fully past the left edge it jumps forward by its width plus
				// half the strip; with a 200 px strip and 300 px text, -301 becomes 99, where the
				// trailing copy already was.
				textPosX += textWidth + (rect.width >> 1);
			}
			return true;
		} else {
			return false;
		}
	}

	public void paint(Graphics g) {
		g.setClip(rect.x, rect.y, rect.width, rect.height);
		for (int x = rect.x; x < rect.getRight(); x += skin.getWidth()) {
			g.drawImage(skin, x, rect.y, Graphics.TOP | Graphics.LEFT);
		}
		if ((text != null) && (font != null)) {
			if (textVelX == 0) {
				font.drawString(g, text, rect.getCenterX(), rect.getCenterY(), 96);
			} else {
				font.drawString(g, text, textPosX, rect.getCenterY(), 36);
				// The trailing copy appears once the first copy's end passes the middle of the
				// strip, keeping a half-strip gap between repeats.
				if ((textPosX + textWidth) < (rect.width >> 1)) {
					font.drawString(g, text, textPosX + textWidth + (rect.width >> 1), rect.getCenterY(), 36);
				}
			}
		}
		// The clip is reset to the whole screen so later drawing is not confined to the strip.
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}
}
