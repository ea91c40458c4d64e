package sk.minotra.solitairegold2.util;

/**
 * Integer rectangle; the right and bottom edges are outside it.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getRight() {
		return x + width;
	}

	public int getBottom() {
		return y + height;
	}

	public int getCenterX() {
		return x + (width >> 1);
	}

	public int getCenterY() {
		return y + (height >> 1);
	}

	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < getRight() && py < getBottom();
	}

	/**
	 * The overlap of both rectangles, or null when they do not overlap.
	 */
	public Rectangle getIntersectsRectangle(Rectangle r) {
		int left = Math.max(x, r.x);
		int top = Math.max(y, r.y);
		int right = Math.min(getRight(), r.getRight());
		int bottom = Math.min(getBottom(), r.getBottom());
		if (right <= left || bottom <= top)
			return null;
		return new Rectangle(left, top, right - left, bottom - top);
	}
}
