package sk.minotra.solitairegold2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.solitairegold2.screen.ScreenGame;
import sk.minotra.solitairegold2.screen.ScreenMenu;

/** Starts the app as Android does and plays it as a player: draws frames, taps, drags and keys. */
public class AppDriver {
	public final ActivityController<? extends Activity> controller;
	public final Activity activity;
	public Bitmap screen;

	private AppDriver(ActivityController<? extends Activity> controller) {
		this.controller = controller;
		this.activity = controller.get();
	}

	/** The manifest's launcher activity, created, started and resumed. */
	@SuppressWarnings("unchecked")
	public static AppDriver launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		AppDriver app = new AppDriver(Robolectric.buildActivity(launcher, intent).setup());
		app.frame();
		return app;
	}

	/** Launches and plays through the intro to the main menu. */
	public static AppDriver launchToMainMenu() throws Exception {
		AppDriver app = launch();
		app.waitFor(() -> app.topScreen() instanceof ScreenMenu, 10000);
		app.waitForMenu(ScreenMenu.STATUS_MAIN);
		return app;
	}

	/**
	 * Ends the app and launches it again as a new process would find it: the saved files stay, the
	 * game's static state starts afresh.
	 */
	public AppDriver restart() throws Exception {
		controller.pause().stop().destroy();
		X.mainCanvas = null;
		ResGfx.releaseAllResources();
		RMSObjects.rmsConnects = new sk.minotra.solitairegold2.rms.RMSConnect[RMSObjects.TOTAL_RMSS];
		RMSObjects.settings = new Settings();
		RMSObjects.game_quickplay = new Game();
		RMSObjects.game_calendar = new Game();
		RMSObjects.game_seasons = new Game();
		RMSObjects.seasons = new Seasons();
		RMSObjects.calendar = new Calendar();
		Game.game_mode = Game.GAMEMODE_FREEPLAY;
		Game.game_type = 0;
		ResGfx.SeasonModeSuffix = "_spring";
		return launch();
	}

	/** A restart played through the intro to the main menu. */
	public AppDriver relaunch() throws Exception {
		AppDriver app = restart();
		app.waitFor(() -> app.topScreen() instanceof ScreenMenu, 10000);
		app.waitForMenu(ScreenMenu.STATUS_MAIN);
		return app;
	}

	/** From the main menu: Play, drag the play menu's slider to mode (0 Quick play, 1 Calendar, 2 Seasons), tap it. */
	public void enterPlayMode(int mode) {
		tapComponent(ScreenMenu.COMP_ID_BUTTON1);
		waitForMenu(ScreenMenu.STATUS_PLAY);
		sk.minotra.solitairegold2.util.Rectangle slider = ((sk.minotra.solitairegold2.util.Rectangle[]) field(topScreen(), "rect_comp"))[ScreenMenu.COMP_ID_SLIDER];
		for (int i = 0; i < 4 && Game.game_mode < mode; i++)
			drag(slider.getCenterX(), slider.getCenterY(), slider.getCenterX() - slider.width, slider.getCenterY());
		waitFor(() -> (Integer) field(topScreen(), "slider_offset") == 0, 5000);
		tapComponent(ScreenMenu.COMP_ID_SLIDER);
		waitFor(() -> topScreen() != null && (!(topScreen() instanceof ScreenMenu) || menuStatus() != ScreenMenu.STATUS_PLAY), 10000);
		run(1200);
	}

	/** In a new game: closes the rules of a first play, wins at once (the code's key 7), takes the result. */
	public void winGame() {
		startedGame();
		key(KeyEvent.KEYCODE_7);
		waitFor(() -> (Integer) field(topScreen(), "status") == ScreenGame.STATUS_WIN, 10000);
		key(KeyEvent.KEYCODE_MENU);
		takeResult();
	}

	/** In a new game: closes the rules of a first play, gives up from the pause menu, takes the result. */
	public void giveUpGame() {
		startedGame();
		back();
		waitForMenu(ScreenMenu.STATUS_PAUSED);
		tapComponent(ScreenMenu.COMP_ID_BUTTON1);
		waitForMenu(ScreenMenu.STATUS_PAUSED_GIVEUP);
		tapComponent(ScreenMenu.COMP_ID_LSK);
		takeResult();
	}

	private void startedGame() {
		waitForScreen(ScreenGame.class);
		run(1000);
		if ((Integer) field(topScreen(), "status") == ScreenGame.STATUS_RULES)
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		Object game = field(topScreen(), "game");
		waitFor(() -> (Integer) field(topScreen(), "status") == ScreenGame.STATUS_PLAY
				&& (Integer) field(game, "game_state") == Game.GAMESTATE_SELECT_SOURCE, 15000);
	}

	private void takeResult() {
		waitForMenu(ScreenMenu.STATUS_RESULT);
		tapComponent(ScreenMenu.COMP_ID_LSK);
		waitFor(() -> topScreen() != null && !(topScreen() instanceof ScreenMenu), 10000);
	}

	public View view() {
		return activity.getWindow().getDecorView().findViewById(android.R.id.content);
	}

	/** Draws the content view as the screen shows it. */
	public Bitmap frame() {
		shadowOf(Looper.getMainLooper()).idle();
		View v = view();
		int w = Math.max(1, v.getWidth()), h = Math.max(1, v.getHeight());
		screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(screen));
		return screen;
	}

	/** Lets the game run for ms milliseconds of real time, drawing frames. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			frame();
			sleep(40);
		} while (System.currentTimeMillis() < end);
	}

	public boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			frame();
			sleep(20);
		}
		frame();
		return true;
	}

	/** Waits until the menu shows status and its slide-in has settled. */
	public boolean waitForMenu(int status) {
		boolean reached = waitFor(() -> topScreen() instanceof ScreenMenu && menuStatus() == status, 10000);
		run(1200);
		return reached;
	}

	public boolean waitForScreen(Class<?> type) {
		return waitFor(() -> type.isInstance(topScreen()), 10000);
	}

	public Object topScreen() {
		Vector<?> screens = field(X.mainCanvas, "activeScreens");
		return screens.isEmpty() ? null : screens.lastElement();
	}

	public int menuStatus() {
		Object top = topScreen();
		return top instanceof ScreenMenu ? (Integer) field(top, "status") : -1;
	}

	/** The centre of ScreenMenu's component id, in canvas coordinates. */
	public int[] component(int compId) {
		sk.minotra.solitairegold2.util.Rectangle[] rects = field(topScreen(), "rect_comp");
		return new int[] {rects[compId].getCenterX(), rects[compId].getCenterY()};
	}

	public void tapComponent(int compId) {
		int[] c = component(compId);
		tap(c[0], c[1]);
	}

	/** Taps the menu component and waits for the menu status it leads to. */
	public boolean tapTo(int compId, int status) {
		tapComponent(compId);
		return waitForMenu(status);
	}

	/** One touch event at canvas coordinates, then a frame. */
	void touch(int action, int x, int y) {
		View v = view();
		float sx = (float) v.getWidth() / InlogicMidletActivity.canvasWidth;
		float sy = (float) v.getHeight() / InlogicMidletActivity.canvasHeight;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x * sx + sx / 2, y * sy + sy / 2, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		frame();
	}

	/** A tap at canvas coordinates. */
	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(100);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 8; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
			sleep(20);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		run(100);
	}

	/** An Android key pressed and released. */
	public void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frame();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(100);
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	public void save(String name) {
		frame();
		try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** How many distinct colours the screen shows: a blank screen shows one. */
	public int colours() {
		java.util.HashSet<Integer> seen = new java.util.HashSet<>();
		for (int y = 0; y < screen.getHeight(); y += 4)
			for (int x = 0; x < screen.getWidth(); x += 4)
				seen.add(screen.getPixel(x, y));
		return seen.size();
	}

	/** Whether a music player is playing (started). */
	public static boolean musicPlays() {
		for (javax.microedition.media.Player p : (javax.microedition.media.Player[]) field(MainCanvas.soundManager, "apPlayers"))
			if (p != null && p.getState() == javax.microedition.media.Player.STARTED)
				return true;
		return false;
	}

	/** Whether the game's image holds the picture of that resource file. */
	public static boolean isImage(javax.microedition.lcdui.Image image, String resource) {
		Bitmap shown = field(image, "bitmap");
		android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
		o.inPreferredConfig = shown.getConfig();
		o.inScaled = false;
		return shown.sameAs(android.graphics.BitmapFactory.decodeStream(AppDriver.class.getResourceAsStream(resource), null, o));
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object target, String name) {
		try {
			Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(target instanceof Class ? null : target);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
					if (c == null)
						throw e;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
