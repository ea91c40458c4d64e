package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The main menu's Play and options icon, and the right soft key that quits. */
@RunWith(AppTestRunner.class)
public class MainMenuTest {

	@Test
	public void playOptionsAndQuit() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertEquals("Play", ((String[]) AppDriver.field(app.topScreen(), "comp_label"))[0]);
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		app.back();
		assertTrue(app.waitForMenu(STATUS_MAIN));
		assertTrue(app.tapTo(COMP_ID_MENUICON2, STATUS_OPTIONS));
		app.back();
		assertTrue(app.waitForMenu(STATUS_MAIN));
		assertFalse(app.activity.isFinishing());
		app.back();
		assertTrue("the right soft key ends the activity", app.activity.isFinishing());
		assertFalse(AppDriver.musicPlays());
	}
}
