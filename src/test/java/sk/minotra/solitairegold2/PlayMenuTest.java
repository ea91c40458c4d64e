package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The play menu's mode slider (drag, tap), its achievements and statistics icons, and back. */
@RunWith(AppTestRunner.class)
public class PlayMenuTest {

	/** Drags the slider by one item: to the next one leftwards (dx < 0), to the previous one rightwards. */
	static void slide(AppDriver app, int dx) {
		int[] c = app.component(COMP_ID_SLIDER);
		app.drag(c[0] - Integer.signum(dx) * 20, c[1], c[0] + dx, c[1]);
		app.run(800);
	}

	static String label(AppDriver app) {
		return ((String[]) AppDriver.field(app.topScreen(), "comp_label"))[0];
	}

	@Test
	public void modeSliderAndIcons() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		assertEquals("Quick play", label(app));
		slide(app, -150);
		assertEquals("Calendar", label(app));
		slide(app, -150);
		assertEquals("Seasons", label(app));
		assertEquals(Game.GAMEMODE_SEASONS, Game.game_mode);
		slide(app, -150);
		assertEquals("the last mode stays", "Seasons", label(app));
		slide(app, 150);
		slide(app, 150);
		assertEquals(Game.GAMEMODE_FREEPLAY, Game.game_mode);
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_PLAY_QUICKPLAY));
		app.back();
		assertTrue(app.waitForMenu(STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_MENUICON1, STATUS_PLAY_ACHIEVEMENTS));
		app.back();
		assertTrue(app.waitForMenu(STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_MENUICON2, STATUS_PLAY_STATISTICS));
		app.back();
		assertTrue(app.waitForMenu(STATUS_PLAY));
		app.back();
		assertTrue(app.waitForMenu(STATUS_MAIN));
	}
}
