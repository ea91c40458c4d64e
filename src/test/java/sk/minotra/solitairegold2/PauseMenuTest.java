package sk.minotra.solitairegold2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.rms.RMSConnect;
import sk.minotra.solitairegold2.screen.ScreenGame;
import sk.minotra.solitairegold2.screen.ScreenMenu;

/** The pause menu (right soft key in a game): continue, game rules, music, give up, save and quit. */
@RunWith(AppTestRunner.class)
public class PauseMenuTest {

	private static void pause(GameDriver d) {
		d.app.back();
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_PAUSED));
	}

	private static String label(GameDriver d, int i) {
		return ((String[]) AppDriver.field(d.app.topScreen(), "comp_label"))[i];
	}

	@Test
	public void continueRulesMusicGiveUpSaveAndQuit() throws Exception {
		GameDriver d = GameDriver.quickPlay(Game.GAMETYPE_TRIPEAKS);
		CardStack[] cards = GameDriver.stacks();
		d.app.run(1200);
		int time = Game.game_time;
		pause(d);
		d.app.save("paused.png");
		assertEquals("Game rules", label(d, 1));
		d.app.back();
		d.settle();
		assertSame("the same game goes on", cards, GameDriver.stacks());
		assertTrue(Game.game_time >= time);

		pause(d);
		d.app.tapComponent(ScreenMenu.COMP_ID_BUTTON2);
		assertTrue(d.app.waitFor(() -> d.app.topScreen() instanceof ScreenGame && (Integer) AppDriver.field(Game.class, "help_state") == 2, 10000));
		assertEquals(ScreenGame.STATUS_RULES, d.status());
		assertEquals(181, ((int[]) AppDriver.field(Game.class, "help_list"))[0]);
		d.app.save("pause_rules.png");
		d.app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		d.settle();
		assertTrue(d.app.waitFor(() -> d.status() == ScreenGame.STATUS_PLAY, 5000));

		pause(d);
		d.app.tapComponent(ScreenMenu.COMP_ID_BUTTON3);
		assertEquals("Music: Off", label(d, 2));
		assertFalse(RMSObjects.settings.soundsOn || MainCanvas.soundManager.IsMusicOn());
		d.app.tapComponent(ScreenMenu.COMP_ID_BUTTON3);
		assertEquals("Music: On", label(d, 2));
		assertTrue(RMSObjects.settings.soundsOn && MainCanvas.soundManager.IsMusicOn());
		assertEquals(4, ((javax.microedition.media.Player[]) AppDriver.field(MainCanvas.soundManager, "apPlayers"))[Sounds.MUSIC_MENU].getState());

		d.app.tapComponent(ScreenMenu.COMP_ID_BUTTON1);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_PAUSED_GIVEUP));
		d.app.save("giveup.png");
		d.app.tapComponent(ScreenMenu.COMP_ID_LSK);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_RESULT));
		d.app.save("giveup_result.png");
		Settings saved = new Settings();
		new RMSConnect("settings.conf", saved).load();
		assertEquals(1, saved.getStatisticValue(Settings.STATISTICS_PLAYED, Game.GAMETYPE_TRIPEAKS));
		assertEquals(0, saved.getStatisticValue(Settings.STATISTICS_COMPLETED, Game.GAMETYPE_TRIPEAKS));
		d.app.tapComponent(ScreenMenu.COMP_ID_LSK);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_PLAY_QUICKPLAY));

		d.pickType(Game.GAMETYPE_TRIPEAKS);
		assertEquals(ScreenGame.STATUS_PLAY, d.status());
		pause(d);
		d.app.tapComponent(ScreenMenu.COMP_ID_BUTTON4);
		assertTrue(d.app.waitForMenu(ScreenMenu.STATUS_PLAY));
		assertTrue("the game is saved", RMSObjects.rmsConnects[1].isExist());
	}
}
