package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.rms.RMSConnect;
import sk.minotra.solitairegold2.screen.ScreenGame;

/** Job 4: quick play's slider of game types; a tap starts that game, whose first play opens its rules. */
@RunWith(AppTestRunner.class)
public class QuickPlayTest {

	@Test
	public void chosenTypeStartsWithItsRules() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_PLAY_QUICKPLAY));
		assertEquals("Klondike (3 cards)", PlayMenuTest.label(app));
		PlayMenuTest.slide(app, -150);
		assertEquals("FreeCell", PlayMenuTest.label(app));
		app.tapComponent(COMP_ID_SLIDER);
		assertTrue(app.waitFor(() -> app.topScreen() instanceof ScreenGame, 10000));
		assertTrue("the rules page shows", app.waitFor(() -> (int) AppDriver.field(Game.class, "help_state") == 2, 15000));
		app.save("quickplay.png");
		assertEquals(Game.GAMETYPE_FREECELL, Game.game_type);
		assertEquals("the rules open first", ScreenGame.STATUS_RULES, (int) AppDriver.field(app.topScreen(), "status"));
		assertNotEquals(Game.HELP_NONE, RMSObjects.game_quickplay.help_mode);
		Settings saved = new Settings();
		new RMSConnect("settings.conf", saved).load();
		assertFalse("FreeCell's first play is over", saved.tutorial[Game.GAMETYPE_FREECELL]);
		assertTrue(saved.tutorial[Game.GAMETYPE_KLONDIKE3]);
	}
}
