/*
 * Stand-in for the MIDP bridge's javax.microedition.lcdui.game.GameCanvas: an Android view that
 * paints at the canvas size that InlogicMidletActivity chose, scaled to the view, and hands touches
 * and keys on in canvas coordinates.
 */
package javax.microedition.lcdui.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.lcdui.Graphics;

import inlogic.android.app.InlogicMidletActivity;

/**
 * Unlike MIDP, the constructor ignores suppressKeyEvents and setFullScreenMode does nothing.
 */
public abstract class GameCanvas extends View {

	private Bitmap screen;
	private final Paint scalePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	protected GameCanvas(boolean suppressKeyEvents) {
		super(InlogicMidletActivity.DEFAULT_ACTIVITY);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setFullScreenMode(boolean mode) {
	}

	public abstract void paint(Graphics g);

	public final void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = InlogicMidletActivity.canvasWidth, h = InlogicMidletActivity.canvasHeight;
		if (screen == null || screen.getWidth() != w || screen.getHeight() != h)
			screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		paint(new Graphics(new Canvas(screen), w, h));
		int viewW = getWidth() > 0 ? getWidth() : w, viewH = getHeight() > 0 ? getHeight() : h;
		canvas.drawBitmap(screen, null, new Rect(0, 0, viewW, viewH), scalePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) (event.getX() * InlogicMidletActivity.canvasWidth / Math.max(1, getWidth()));
		int y = (int) (event.getY() * InlogicMidletActivity.canvasHeight / Math.max(1, getHeight()));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pointerPressed(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			pointerDragged(x, y);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pointerReleased(x, y);
			break;
		}
		return true;
	}

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/**
	 * Display.setCurrent here calls neither showNotify nor hideNotify, while MIDP calls them when
	 * the canvas is shown or hidden.
	 */
	protected void hideNotify() {
	}

	protected void showNotify() {
	}
}
