/*
 * Draws a nine-slice framed dialog that opens horizontally from its centre and can slide sideways
 * off the screen. setText either lays out scrolling prepared text in an inner box beside a
 * down-arrow column, or splits the text into centred lines and resizes the frame height to fit
 * them. update drives both the opening and the slide, and pointerPressed pages the scrolling text.
 */
package sk.minotra.solitairegold2.component;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.graphics.GFont;
import sk.minotra.solitairegold2.text.PreparedText;
import sk.minotra.solitairegold2.util.Rectangle;

public class Dialog implements IComponent {
	public static final int SLIDE_LEFT = -1;
	public static final int SLIDE_RIGHT = 1;

	private Sprite skin;
	public Rectangle rect_dialog;
	private Rectangle rect_text;

	private int finalwidth;
	private int velX;
	private PreparedText preparedText;
	private Vector text;
	private GFont font;

	public Dialog(Sprite skin, int centerX, int centerY, int cols, int rows) {
		super();
		this.skin = skin;
		int width = 3 * skin.getWidth();
		int height = rows * skin.getHeight();
		finalwidth = cols * skin.getWidth();
		this.rect_dialog = new Rectangle(centerX - (width >> 1), centerY - (height >> 1), width, height);
	}

	public void setText(GFont font, String text, boolean scroll) {
		this.font = font;
		if (scroll) {
			// The text box is inset by TextMargin on every side, measured from the final width
			// rather than the current one, and leaves room on the right for the arrow sprite.
			this.rect_text = new Rectangle(rect_dialog.getCenterX() - (finalwidth >> 1) + ResGfx.TextMargin, rect_dialog.y
					+ ResGfx.TextMargin, finalwidth - (ResGfx.TextMargin << 1) - ResGfx.resSprites[ResGfx.SPR_MENU_ARROWUPDOWN].getWidth(),
					rect_dialog.height - (ResGfx.TextMargin << 1));
			preparedText = new PreparedText(font);
			preparedText.prepareText(text, rect_text.width);
		} else {
			this.preparedText = null;
			this.text = PreparedText.separateTextToLines(font, text, finalwidth - (ResGfx.TextMargin << 1));
			int centerY = rect_dialog.getCenterY();
			// Two extra rows cover the top and bottom border, and the frame is re-centred on its
			// old vertical centre.
			rect_dialog.height = (this.text.size() + 2) * skin.getHeight();
			rect_dialog.y = centerY - (rect_dialog.height >> 1);
		}
	}

	public void slideOn() {

	}

	public void slideOff(int direction) {

		// With SLIDE_LEFT or SLIDE_RIGHT the slide starts at one pixel per frame, and update
		// speeds it up.
		velX = direction;
	}

	public boolean update(long lastRunLength) {
		boolean refresh = false;
		if (rect_dialog.width < finalwidth) {
			int centerX = rect_dialog.getCenterX();
			// Opening adds one skin width per update with the centre fixed, and the slide does not
			// start until full width is reached.
			rect_dialog.width += skin.getWidth();
			if (rect_dialog.width > finalwidth) {
				rect_dialog.width = finalwidth;
			}
			rect_dialog.x = centerX - (rect_dialog.width >> 1);
			refresh = true;
		} else if (velX != 0) {
			// Movement stops once the frame is wholly past either screen edge, and update then
			// reports no refresh.
			if ((rect_dialog.x > MainCanvas.WIDTH) || (rect_dialog.getRight() < 0)) {
			} else {
				rect_dialog.x += velX;
				if (rect_text != null)
					rect_text.x = rect_dialog.x + ResGfx.TextMargin;

				// Each frame adds an eighth of the width to the speed; for width 160 sliding
				// right, x moves 1, 21, 41, ... px per frame.
				velX += (velX < 0 ? (-rect_dialog.width) >> 3 : rect_dialog.width >> 3);

				refresh = true;
			}
		}
		return refresh;
	}

	public void paint(Graphics g) {
		g.setClip(rect_dialog.x, rect_dialog.y, rect_dialog.width, rect_dialog.height);
		paintSkin(g);
		if ((preparedText != null) && (rect_text != null)) {
			preparedText.drawText(g, rect_text, 80);
			paintScroll(g, rect_text, preparedText);
		} else if ((text != null) && (font != null)) {
			// Lines are centred as a block: three 20 px lines around centre 100 start at 80 and
			// land at 80, 100 and 120.
			int top = rect_dialog.getCenterY() - ((text.size() - 1) * font.getHeight()) / 2;
			for (int i = 0; i < text.size(); i++) {
				font.drawString(g, (String) text.elementAt(i), rect_dialog.getCenterX(), top, 96);
				top += font.getHeight();
			}
		}
	}

	/**
	 * Frames 0 to 8 form a 3x3 grid: edge frames 1, 7, 3 and 5 are tiled first, then corners 0, 2,
	 * 6 and 8, and the fill frame 4 last across the interior.
	 */
	public void paintSkin(Graphics g) {
		int skinWidth = skin.getWidth();
		int skinHeight = skin.getHeight();
		int _x = rect_dialog.x + skinWidth;
		int _y = rect_dialog.y + skinHeight;
		int x2 = rect_dialog.getRight() - skinWidth;
		int y2 = rect_dialog.getBottom() - skinHeight;
		for (; _x < x2; _x += skinWidth) {
			skin.setFrame(1);
			skin.setPosition(_x, rect_dialog.y);
			skin.paint(g);
			skin.setFrame(7);
			skin.setPosition(_x, y2);
			skin.paint(g);
		}
		for (; _y < y2; _y += skinHeight) {
			skin.setFrame(3);
			skin.setPosition(rect_dialog.x, _y);
			skin.paint(g);
			skin.setFrame(5);
			skin.setPosition(x2, _y);
			skin.paint(g);
		}
		skin.setFrame(0);
		skin.setPosition(rect_dialog.x, rect_dialog.y);
		skin.paint(g);
		skin.setFrame(2);
		skin.setPosition(rect_dialog.getRight() - skinWidth, rect_dialog.y);
		skin.paint(g);
		skin.setFrame(6);
		skin.setPosition(rect_dialog.x, rect_dialog.getBottom() - skinHeight);
		skin.paint(g);
		skin.setFrame(8);
		skin.setPosition(rect_dialog.getRight() - skinWidth, rect_dialog.getBottom() - skinHeight);
		skin.paint(g);

		_x = rect_dialog.x + skinWidth;
		_y = rect_dialog.y + skinHeight;
		while (_x < x2) {
			while (_y < y2) {
				skin.setFrame(4);
				skin.setPosition(_x, _y);
				skin.paint(g);
				_y += skinHeight;
			}
			_x += skinWidth;
			_y = rect_dialog.y + skinHeight;
		}

	}

	private void paintScroll(Graphics g, Rectangle textbox, PreparedText text) {
		int x = textbox.getRight() + (ResGfx.TextMargin >> 1);

		Sprite sprArrows = ResGfx.resSprites[ResGfx.SPR_MENU_ARROWUPDOWN];

		// The down arrow (frame 0) shows only while more text remains below.
		if (preparedText.getTextOffsetY() < preparedText.getTextHeight() - rect_text.height) {
			sprArrows.setFrame(0);

			sprArrows.setPosition(x, textbox.height + textbox.y - (sprArrows.getHeight()));
			sprArrows.paint(g);
		}

	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	/**
	 * Pages down by three quarters of the text box height, clamped to the last offset; with a 100
	 * px box and 250 px of text, offsets go 0, 75, 150, then it returns true, meaning the end was
	 * already shown.
	 */
	public boolean pointerPressed(int x, int y) {
		int offset = preparedText.getTextOffsetY();
		int max = preparedText.getTextHeight() - rect_text.height;
		if (offset < max) {
			offset += rect_text.height * 3 / 4;
			if (offset > max) {
				offset = max;
			}
			preparedText.setTextOffsetY(offset);
			return false;
		} else {
			return true;
		}
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}

}
