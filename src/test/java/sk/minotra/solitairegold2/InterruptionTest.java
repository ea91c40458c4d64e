/*
 * Drives the activity's lifecycle through the controller and checks the music and the screen that
 * returns. Pausing on the main menu stops the music, and resuming brings it back. The full pause,
 * stop, start and resume sequence in a game, once its rules page shows, brings back the pause
 * menu, whose first button gives up.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenGame;

/** The activity paused stops the music; resumed in a game, the pause menu shows. */
@RunWith(AppTestRunner.class)
public class InterruptionTest {

	@Test
	public void pauseStopsMusicAndGameResumesPaused() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertTrue(AppDriver.musicPlays());
		// A bare pause, as an incoming call would cause.
		app.controller.pause();
		assertFalse("a call stops the music", AppDriver.musicPlays());
		app.controller.resume();
		assertTrue(app.waitForMenu(STATUS_MAIN));
		assertTrue("the menu music goes on", AppDriver.musicPlays());

		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_PLAY_QUICKPLAY));
		QuickPlayTest.play(app);
		assertTrue(QuickPlayTest.rulesShown(app));
		// Pause before stop and start before resume, in the order Android leaves and re-enters an
		// activity.
		app.controller.pause().stop();
		assertFalse(AppDriver.musicPlays());
		app.controller.start().resume();
		assertTrue("back in the game the pause menu shows", app.waitForMenu(STATUS_PAUSED));
		app.save("interrupted.png");
		assertEquals("Give up", ((String[]) AppDriver.field(app.topScreen(), "comp_label"))[0]);
		app.back();
		assertTrue("and the game goes on", app.waitFor(() -> app.topScreen() instanceof ScreenGame, 10000));
	}
}
