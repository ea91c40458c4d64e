package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.solitairegold2.util.Rectangle;

/**
 * Screens up to 640x480: each size of X's list loads its art set and lays out the menus
 * and a game (ScreenSizesLargeTest has the rest).
 */
@RunWith(AppTestRunner.class)
public class ScreenSizesTest {

	/** Every component of the shown menu lies on the canvas. */
	static void laidOut(AppDriver app, int w, int h) {
		for (Rectangle r : (Rectangle[]) AppDriver.field(app.topScreen(), "rect_comp"))
			if (r != null)
				assertTrue(w + "x" + h + " status " + app.menuStatus(), r.x >= 0 && r.y >= 0 && r.getRight() <= w && r.getBottom() <= h);
	}

	/**
	 * Launches on a screen of that size ({width, height, canvas width, canvas height}), checks the
	 * canvas and its art set, and goes through the main and play menus, achievements and a game.
	 */
	static AppDriver walk(AppDriver app, int[] size, String base, String display) throws Exception {
		int w = size[2], h = size[3];
		RuntimeEnvironment.setQualifiers("w" + size[0] + "dp-h" + size[1] + "dp-land-mdpi");
		if (app != null) // a fresh install at each size
			for (java.io.File f : new java.io.File(app.activity.getFilesDir(), "rms").listFiles())
				f.delete();
		app = app == null ? AppDriver.launch() : app.restart();
		assertEquals(w, InlogicMidletActivity.canvasWidth);
		assertEquals(h, InlogicMidletActivity.canvasHeight);
		app.tap(w / 2, h / 2);
		app.tap(w / 2, h / 2);
		assertTrue(app.waitForMenu(STATUS_MAIN));
		assertEquals(base, AppDriver.field(ResGfx.class, "graphicsBaseDir"));
		assertTrue(AppDriver.isImage(ResGfx.resImages[ResGfx.IMG_MENU_BG], display + "menu_bg.png"));
		app.save("size_" + size[0] + "x" + size[1] + ".png");
		laidOut(app, w, h);
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		laidOut(app, w, h);
		assertTrue(app.tapTo(COMP_ID_MENUICON1, STATUS_PLAY_ACHIEVEMENTS));
		laidOut(app, w, h);
		app.back();
		assertTrue(app.waitForMenu(STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_PLAY_QUICKPLAY));
		laidOut(app, w, h);
		QuickPlayTest.play(app);
		assertTrue(QuickPlayTest.rulesShown(app));
		app.save("size_" + size[0] + "x" + size[1] + "_game.png");
		assertTrue(app.colours() > 10);
		return app;
	}

	@Test
	public void smallScreens() throws Exception {
		AppDriver app = walk(null, new int[] {320, 240, 320, 240}, "/gfx_qvga/", "/400x240/");
		app = walk(app, new int[] {400, 240, 400, 240}, "/gfx_qvga/", "/400x240/");
		app = walk(app, new int[] {480, 320, 480, 320}, "/gfx_hvga/", "/480x320/");
		app = walk(app, new int[] {640, 360, 640, 360}, "/gfx_hvga/", "/640x360/");
		walk(app, new int[] {640, 480, 640, 480}, "/gfx_wvga/", "/640x480/");
	}
}
