/*
 * Launches the app from its launcher activity and checks the 800x480 canvas, the intro screen and
 * its painting, then the main menu with its music.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import inlogic.android.app.InlogicMidletActivity;
import sk.minotra.solitairegold2.screen.ScreenIntro;
import sk.minotra.solitairegold2.screen.ScreenMenu;

/** The launcher activity starts the MIDlet, the intro plays and the main menu shows. */
@RunWith(AppTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsIntroThenMainMenu() throws Exception {
		AppDriver app = AppDriver.launch();
		assertEquals(800, InlogicMidletActivity.canvasWidth);
		assertEquals(480, InlogicMidletActivity.canvasHeight);
		assertTrue(app.topScreen() instanceof ScreenIntro);
		app.save("intro.png");
		assertTrue("the intro paints the logo", app.colours() > 1);
		assertTrue(RMSObjects.settings.sentMessages);

		// Two taps at the canvas centre move past the intro.
		app.tap(400, 240);
		app.tap(400, 240);
		assertTrue(app.waitForMenu(ScreenMenu.STATUS_MAIN));
		app.save("screen.png");
		// More than ten colours counts as a painted menu, against the intro's bound of more than
		// one.
		assertTrue(app.colours() > 10);
		assertTrue("menu music follows the saved sound setting (on)", RMSObjects.settings.soundsOn && AppDriver.musicPlays());
	}
}
