/* Stand-in for the MIDP bridge's javax.microedition.lcdui.Display: shows a canvas as the activity's view. */
package javax.microedition.lcdui;

import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class Display {

	private static Display display;
	private GameCanvas current;

	public static Display getDisplay(MIDlet midlet) {
		if (display == null)
			display = new Display();
		return display;
	}

	/** The canvas shown now, or null before any is set. */
	public static GameCanvas currentCanvas() {
		return display == null ? null : display.current;
	}

	public void setCurrent(GameCanvas canvas) {
		current = canvas;
		if (canvas.getParent() == null)
			((android.app.Activity) canvas.getContext()).setContentView(canvas);
		canvas.requestFocus();
	}
}
