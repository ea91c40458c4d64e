package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.rms.RMSConnect;
import sk.minotra.solitairegold2.screen.ScreenGame;

/** Quick play's slider of game types; a tap starts that game, whose first play opens its rules. */
@RunWith(AppTestRunner.class)
public class QuickPlayTest {

	/** From quick play: taps the shown game type and waits for its table. */
	static void play(AppDriver app) {
		app.tapComponent(COMP_ID_SLIDER);
		assertTrue(app.waitFor(() -> app.topScreen() instanceof ScreenGame, 10000));
	}

	static boolean rulesShown(AppDriver app) {
		return app.waitFor(() -> (int) AppDriver.field(Game.class, "help_state") == 2, 15000);
	}

	/** In a game: closes the rules of a first play, then opens the pause menu with the right soft key. */
	static void pause(AppDriver app) {
		Object game = app.topScreen();
		if ((int) AppDriver.field(game, "status") == ScreenGame.STATUS_RULES) {
			assertTrue(rulesShown(app));
			app.key(KeyEvent.KEYCODE_MENU);
			assertTrue(app.waitFor(() -> (int) AppDriver.field(game, "status") == ScreenGame.STATUS_PLAY, 5000));
		}
		app.back();
		assertTrue(app.waitForMenu(STATUS_PAUSED));
	}

	@Test
	public void chosenTypeStartsWithItsRules() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_PLAY_QUICKPLAY));
		assertEquals("Klondike (3 cards)", PlayMenuTest.label(app));
		PlayMenuTest.slide(app, -150);
		assertEquals("FreeCell", PlayMenuTest.label(app));
		play(app);
		assertTrue("the rules page shows", rulesShown(app));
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
