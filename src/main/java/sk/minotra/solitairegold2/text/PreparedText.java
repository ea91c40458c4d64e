package sk.minotra.solitairegold2.text;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import sk.minotra.solitairegold2.graphics.GFont;
import sk.minotra.solitairegold2.util.Rectangle;

/**
 * A text wrapped to a width in a GFont, drawn from a vertical offset inside a box.
 */
public class PreparedText {
	private GFont font;
	private String[] lines = new String[0];
	private int lineHeightCorrection;
	private int textOffsetY;

	public PreparedText(GFont font) {
		this.font = font;
	}

	/**
	 * Breaks the text at "\n" and between words so that no line is wider than width; a word wider
	 * than width stands on a line of its own.
	 */
	public static Vector separateTextToLines(GFont font, String text, int width) {
		Vector result = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			wrapParagraph(font, text.substring(start, end), width, result);
			start = end + 1;
		}
		return result;
	}

	private static void wrapParagraph(GFont font, String text, int width, Vector result) {
		String line = null;
		int i = 0;
		while (i <= text.length()) {
			int next = text.indexOf(' ', i);
			if (next < 0)
				next = text.length();
			String word = text.substring(i, next);
			if (line == null)
				line = word;
			else if (font.stringWidth(line + " " + word) <= width)
				line = line + " " + word;
			else {
				result.addElement(line);
				line = word;
			}
			i = next + 1;
		}
		result.addElement(line);
	}

	public String[] separateTextToLines(String text, int width) {
		Vector v = separateTextToLines(font, text, width);
		String[] result = new String[v.size()];
		v.copyInto(result);
		return result;
	}

	public void prepareText(String text, int width) {
		lines = separateTextToLines(text, width);
		textOffsetY = 0;
	}

	public int size() {
		return lines.length;
	}

	public void setLineHeightCorrection(int correction) {
		lineHeightCorrection = correction;
	}

	/** The height of one line: the font's height with the correction. */
	public int getFontHeight() {
		return font.getHeight() + lineHeightCorrection;
	}

	public int getTextHeight() {
		return lines.length * getFontHeight();
	}

	public int getTextOffsetY() {
		return textOffsetY;
	}

	/** The text never scrolls above its first line: a negative offset is taken as 0. */
	public void setTextOffsetY(int offsetY) {
		textOffsetY = offsetY < 0 ? 0 : offsetY;
	}

	/**
	 * Draws the lines that fall inside rect, starting textOffsetY below the top of the text, each
	 * placed by the anchor as GFont places text: 0x40 centred on rect, 8 at its right edge,
	 * otherwise at its left edge.
	 */
	public void drawText(Graphics g, Rectangle rect, int anchor) {
		int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
		Rectangle clip = new Rectangle(clipX, clipY, clipW, clipH).getIntersectsRectangle(rect);
		if (clip == null)
			return;
		g.setClip(clip.x, clip.y, clip.width, clip.height);
		int x = rect.x;
		if ((anchor & 0x40) == 0x40)
			x = rect.getCenterX();
		else if ((anchor & 4) == 0 && (anchor & 8) == 8)
			x = rect.getRight();
		int lineHeight = getFontHeight();
		int y = rect.y - textOffsetY;
		for (int i = 0; i < lines.length; i++, y += lineHeight) {
			if (y + font.getHeight() <= rect.y || y >= rect.getBottom())
				continue;
			font.drawString(g, lines[i], x, y, anchor);
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}
}
