/*
 * Stand-in for the maker's MIDP-on-Android bridge, which is not in this repository: the activity
 * that hosts the MIDlet named in the manifest and chooses the size of its canvas.
 */
package inlogic.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.util.ArrayList;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class InlogicMidletActivity extends Activity {

	public static InlogicMidletActivity DEFAULT_ACTIVITY = null;

	/** Supported canvas sizes as {width, height}, and replacements as {width, height, w, h}. */
	private static final ArrayList<int[]> supported = new ArrayList<int[]>();
	private static final ArrayList<int[]> replacements = new ArrayList<int[]>();

	public static int canvasWidth;
	public static int canvasHeight;

	private MIDlet midlet;

	public static void addSupportedResolution(int width, int height) {
		for (int[] r : supported)
			if (r[0] == width && r[1] == height)
				return;
		supported.add(new int[] {width, height});
	}

	public static void addReplacementResolution(int width, int height, int replaceWidth, int replaceHeight) {
		for (int[] r : replacements)
			if (r[0] == width && r[1] == height)
				return;
		replacements.add(new int[] {width, height, replaceWidth, replaceHeight});
	}

	/**
	 * The supported size equal to the landscape screen, else the replacement registered for it,
	 * else the largest supported size that fits, else the smallest supported size.
	 */
	static int[] chooseCanvasSize(int screenWidth, int screenHeight) {
		int w = Math.max(screenWidth, screenHeight);
		int h = Math.min(screenWidth, screenHeight);
		for (int[] r : supported)
			if (r[0] == w && r[1] == h)
				return r;
		for (int[] r : replacements)
			if (r[0] == w && r[1] == h)
				return new int[] {r[2], r[3]};
		int[] best = null;
		for (int[] r : supported)
			if (r[0] <= w && r[1] <= h && (best == null || r[0] * r[1] > best[0] * best[1]))
				best = r;
		if (best == null)
			for (int[] r : supported)
				if (best == null || r[0] * r[1] < best[0] * best[1])
					best = r;
		return best;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DEFAULT_ACTIVITY = this;
		try {
			midlet = (MIDlet) Class.forName(MIDlet.getManifestValue(this, "MIDlet")).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("The MIDlet named in the manifest can't be created", e);
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int[] size = chooseCanvasSize(metrics.widthPixels, metrics.heightPixels);
		canvasWidth = size[0];
		canvasHeight = size[1];
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			midlet.performStart();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void onPause() {
		midlet.performPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {
			midlet.performDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/** MENU is the left soft key (-6), BACK the right soft key (-7); other codes pass unchanged. */
	static int midpKeyCode(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return -6;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return -7;
		return keyCode;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GameCanvas canvas = Display.currentCanvas();
		if (canvas == null)
			return super.onKeyDown(keyCode, event);
		if (event.getRepeatCount() == 0)
			canvas.keyPressed(midpKeyCode(keyCode));
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		GameCanvas canvas = Display.currentCanvas();
		if (canvas == null)
			return super.onKeyUp(keyCode, event);
		canvas.keyReleased(midpKeyCode(keyCode));
		return true;
	}
}
