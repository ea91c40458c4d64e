/*
 * Draws a horizontal button that opens from its centre: each update widens it by two skin widths
 * until it reaches the configured column count, then marks it ON. The skin sprite supplies a left
 * cap, a middle tile and a right cap, and optional text is drawn at the centre.
 */
package sk.minotra.solitairegold2.component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.graphics.GFont;
import sk.minotra.solitairegold2.util.Rectangle;

public class Button implements IComponent {
	public static final int STATUS_OFF = 0;
	public static final int STATUS_SLIDEON = 1;
	public static final int STATUS_ON = 2;
	public static final int STATUS_SLIDEOFF = 3;

	public static final int COLS = 14;

	private Sprite skin;
	public Rectangle rect;

	private int status;
	private int finalwidth;
	private int velX;
	private String text;
	private GFont font;

	public Button(Sprite skin, int centerX, int centerY) {
		super();
		this.skin = skin;
		int width = 3 * skin.getWidth();
		this.rect = new Rectangle(centerX - (width >> 1), centerY - (skin.getHeight() >> 1), width, skin.getHeight());
		// Starting width is three skin widths; with a 10 px skin and button_cols of 14 it grows
		// 30, 50, ... 130, then clamps at 140 on the sixth update.
		finalwidth = ResGfx.button_cols * skin.getWidth();
		status = STATUS_SLIDEON;
		this.font = null;
		this.text = null;
	}

	public void setText(GFont font, String text) {
		this.font = font;
		this.text = text;
	}

	public int getStatus() {
		return status;
	}

	public boolean update(long lastRunLength) {
		boolean refresh = false;
		if (rect.width < finalwidth) {
			int centerX = rect.getCenterX();
			rect.width += skin.getWidth() << 1;
			if (rect.width >= finalwidth) {
				rect.width = finalwidth;
				status = STATUS_ON;
			}
			// The centre is taken before widening and reapplied, so the button grows evenly on
			// both sides.
			rect.x = centerX - (rect.width >> 1);
			refresh = true;
		} else if (velX != 0) {
			if ((rect.x > MainCanvas.WIDTH) || (rect.getRight() < 0)) {
			} else {
				rect.x += velX;
				velX += (velX < 0 ? (-rect.width) >> 4 : rect.width >> 4);
				refresh = true;
			}
		}

		return refresh;
	}

	public void paint(Graphics g) {
		g.setClip(rect.x, rect.y, rect.width, rect.height);
		int skinWidth = skin.getWidth();
		// Middle tiles fill between the caps first; the caps are painted afterwards so they cover
		// any tile that overruns the right cap.
		for (int _x = rect.x + skinWidth, max = rect.getRight() - skinWidth; _x < max; _x += skinWidth) {
			skin.setFrame(1);
			skin.setPosition(_x, rect.y);
			skin.paint(g);
		}
		skin.setFrame(0);
		skin.setPosition(rect.x, rect.y);
		skin.paint(g);
		skin.setFrame(2);
		skin.setPosition(rect.getRight() - skinWidth, rect.y);
		skin.paint(g);

		if ((font != null) && (text != null)) {
			font.drawString(g, text, rect.getCenterX(), rect.getCenterY(), 96);
		}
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
