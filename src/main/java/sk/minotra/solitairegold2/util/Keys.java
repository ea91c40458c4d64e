package sk.minotra.solitairegold2.util;

import java.util.Vector;

import javax.microedition.lcdui.game.GameCanvas;

/**
 * The keys held down now. Key codes are Android's, except the soft keys: -6 left, -7 right.
 * Actions: 1 up, 2 down, 3 left, 4 right, 5 fire, from the D-pad and the digit keys 2, 4, 5, 6, 8.
 */
public class Keys {
	public static GameCanvas canvas;

	private static final int FK_LEFT = -6;
	private static final int FK_RIGHT = -7;

	/** For each action 1 to 5, the codes that generate it: D-pad, then digit key. */
	private static final int[][] ACTION_CODES = {
		{},
		{19, 9},		// up: DPAD_UP, 2
		{20, 15},		// down: DPAD_DOWN, 8
		{21, 11},		// left: DPAD_LEFT, 4
		{22, 13},		// right: DPAD_RIGHT, 6
		{23, 66, 12}	// fire: DPAD_CENTER, ENTER, 5
	};

	private static Vector pressed = new Vector();

	public static synchronized void keyPressed(int keyCode) {
		Integer code = Integer.valueOf(keyCode);
		if (!pressed.contains(code))
			pressed.addElement(code);
	}

	public static synchronized void keyReleased(int keyCode) {
		pressed.removeElement(Integer.valueOf(keyCode));
	}

	public static synchronized void resetAllPressedKeysAndActions() {
		pressed.removeAllElements();
	}

	public static synchronized boolean isKeyPressed(int keyCode) {
		return pressed.contains(Integer.valueOf(keyCode));
	}

	public static synchronized boolean isActionPressed(int action) {
		for (int i = 0; i < pressed.size(); i++)
			if (isActionGeneratedByKey(action, ((Integer) pressed.elementAt(i)).intValue()))
				return true;
		return false;
	}

	public static boolean isActionGeneratedByKey(int action, int keyCode) {
		if (action < 1 || action >= ACTION_CODES.length)
			return false;
		for (int i = 0; i < ACTION_CODES[action].length; i++)
			if (ACTION_CODES[action][i] == keyCode)
				return true;
		return false;
	}

	public static boolean isFKLeftCode(int keyCode) {
		return keyCode == FK_LEFT;
	}

	public static boolean isFKRightCode(int keyCode) {
		return keyCode == FK_RIGHT;
	}
}
