package sk.minotra.solitairegold2.screen;

import javax.microedition.lcdui.Graphics;

public interface IScreen {
	public void beforeShow(); // Setup the screen data

	public void afterHide(); // Free the screen data

	public void beforeInteruption();

	public void afterInteruption(); // Used to refresh the screen components

	/**
	 * lastRunLength is the time since the previous update; screens subtract it from their own
	 * countdowns.
	 */
	public void update(long lastRunLength);

	public void paint(Graphics g);

	public void keyPressed(int keyCode);

	public void keyReleased(int keyCode);

	public void pointerPressed(int x, int y);

	public void pointerDragged(int x, int y);

	public void pointerReleased(int x, int y);
}
