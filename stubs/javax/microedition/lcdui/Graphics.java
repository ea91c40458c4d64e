/*
 * Stand-in for the MIDP bridge's javax.microedition.lcdui.Graphics over an android.graphics.Canvas.
 * Anchors are read as GFont.drawString reads them: bit 2 lifts by the full height, 0x20 by half,
 * 0x40 centres across, 8 right-aligns, otherwise top-left.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Unlike MIDP, anchors are never validated: HCENTER (1) is ignored, VCENTER (2) lifts by the full
 * height instead of centring, BOTTOM (0x20) lifts by only half, and BASELINE (0x40) centres across
 * instead of aligning vertically.
 */
public class Graphics {

	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;

	private final Canvas canvas;
	private final int baseSave;
	private final Paint paint = new Paint();
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/** Reused by every image draw, which runs once a glyph when text is drawn. */
	private final Rect source = new Rect(), dest = new Rect();
	private int clipX, clipY, clipWidth, clipHeight;

	public Graphics(Canvas canvas, int width, int height) {
		this.canvas = canvas;
		baseSave = canvas.save();
		setClip(0, 0, width, height);
		setColor(0);
	}

	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
	}

	public void setClip(int x, int y, int width, int height) {
		canvas.restoreToCount(baseSave);
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
	}

	private static int anchorX(int x, int width, int anchor) {
		if ((anchor & 0x40) == 0x40)
			return x - width / 2;
		if ((anchor & 4) == 0 && (anchor & 8) == 8)
			return x - width;
		return x;
	}

	private static int anchorY(int y, int height, int anchor) {
		if ((anchor & 2) == 2)
			return y - height;
		if ((anchor & 0x20) == 0x20)
			return y - height / 2;
		return y;
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImageScaled(img, x, y, img.getWidth(), img.getHeight(), anchor);
	}

	public void drawImageScaled(Image img, int x, int y, int width, int height, int anchor) {
		drawRegionScaled(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, width, height, anchor);
	}

	public void drawRegion(Image img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
		drawRegionScaled(img, srcX, srcY, width, height, transform, x, y, width, height, anchor);
	}

	/** Only Sprite.TRANS_NONE is used by the game, so transform is not applied. */
	public void drawRegionScaled(Image img, int srcX, int srcY, int width, int height, int transform,
			int x, int y, int destWidth, int destHeight, int anchor) {
		int left = anchorX(x, destWidth, anchor);
		int top = anchorY(y, destHeight, anchor);
		source.set(srcX, srcY, srcX + width, srcY + height);
		dest.set(left, top, left + destWidth, top + destHeight);
		canvas.drawBitmap(img.bitmap, source, dest, imagePaint);
	}
}
