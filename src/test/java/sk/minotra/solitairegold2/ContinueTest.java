package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.screen.ScreenGame;
import sk.minotra.solitairegold2.screen.ScreenMenu;

/** A saved game is offered on entering quick play; yes resumes it, also after a restart of the app, no discards it. */
@RunWith(AppTestRunner.class)
public class ContinueTest {

	private static void saveAndQuit(GameDriver d) {
		d.app.back();
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_PAUSED));
		d.app.tapComponent(ScreenMenu.COMP_ID_BUTTON4);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_PLAY));
	}

	/** Play menu -> Quick play, which asks "Continue?"; the answer tapped. */
	private static void enter(GameDriver d, int answer) {
		d.app.tapComponent(ScreenMenu.COMP_ID_SLIDER);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_CONTINUE));
		d.app.save("continue.png");
		d.app.tapComponent(answer);
	}

	private static void resumes(GameDriver d, String layout, int score, int time) {
		assertTrue(d.app.waitFor(() -> d.app.topScreen() instanceof ScreenGame, 10000));
		d.settle();
		assertEquals(ScreenGame.STATUS_PLAY, d.status());
		assertEquals(Game.GAMETYPE_KINGSCORNER, Game.game_type);
		assertEquals("its own rules page", 134, ((int[]) AppDriver.field(Game.class, "help_list"))[0]);
		assertEquals(layout, GameDriver.layout());
		assertEquals(score, Game.game_score);
		assertTrue(Game.game_time >= time && Game.game_time < time + 3000);
	}

	@Test
	public void continueYesAlsoAfterRestartAndNo() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_KINGSCORNER);
		d.deal("0:-5C -4D -QS", "1:KH");
		d.tap(GameDriver.stack("tableau", 0));
		d.settle();
		assertEquals(100, Game.game_score);
		String layout = GameDriver.layout();
		int time = Game.game_time;
		saveAndQuit(d);
		enter(d, ScreenMenu.COMP_ID_LSK);
		resumes(d, layout, 100, time);

		saveAndQuit(d);
		time = Game.game_time;
		// The app ends and starts again in a new process: fresh data objects and statics.
		d = new GameDriver(d.app.relaunch());
		d.app.tapComponent(ScreenMenu.COMP_ID_BUTTON1);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_PLAY));
		enter(d, ScreenMenu.COMP_ID_LSK);
		resumes(d, layout, 100, time);
		d.app.save("continued.png");
		// The game plays on by its own rules and scoring: a Queen to a Queen's slot adds 100.
		d.tap(GameDriver.stack("tableau", 4));
		d.settle();
		assertEquals(GameDriver.v("QS"), GameDriver.top(GameDriver.stack("tableau", 4)));
		assertEquals(200, Game.game_score);

		saveAndQuit(d);
		enter(d, ScreenMenu.COMP_ID_RSK);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_PLAY_QUICKPLAY));
		assertFalse("the saved game is discarded", RMSObjects.rmsConnects[1].isExist());
		d.pickType(Game.GAMETYPE_KINGSCORNER);
		assertEquals(0, Game.game_score);
		assertEquals(51, GameDriver.stack("stock", 0).num_total);
	}
}
