/*
 * Gives up one Eight Off game through the quick-play and pause menus, then opens the statistics
 * dialog and turns its pages by dragging across it. Page -1 covers all games and each game type
 * has its own page at its type index. shown() reads the value for the current page back through
 * Settings.getStatisticValue, so the page index decides which numbers are compared.
 */
package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The statistics pages "All" and one per game type, turned by dragging, after a given-up game. */
@RunWith(AppTestRunner.class)
public class StatisticsTest {

	static int page(AppDriver app) {
		return AppDriver.field(app.topScreen(), "statistics_page");
	}

	/** The number the shown page gives in its row of that statistics type. */
	static int shown(AppDriver app, int type) {
		return RMSObjects.settings.getStatisticValue(type, page(app));
	}

	static void turn(AppDriver app, int dx) {
		int[] c = app.component(COMP_ID_DIALOG);
		// The drag starts 150 px from the dialog centre on the side opposite dx and ends dx past
		// it, so a negative dx sweeps left toward the next page. The 600 ms run lets the turn
		// finish.
		app.drag(c[0] - Integer.signum(dx) * 150, c[1], c[0] + dx, c[1]);
		app.run(600);
	}

	@Test
	public void allAndPerGamePages() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_PLAY_QUICKPLAY));
		// Each slide moves on one game type, so GAMETYPE_EIGHTOFF slides reach Eight Off from type
		// 0.
		for (int i = 0; i < Game.GAMETYPE_EIGHTOFF; i++)
			PlayMenuTest.slide(app, -150);
		assertEquals("Eight Off", PlayMenuTest.label(app));
		QuickPlayTest.play(app);
		QuickPlayTest.pause(app);
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PAUSED_GIVEUP));
		assertTrue(app.tapTo(COMP_ID_LSK, STATUS_RESULT));
		assertTrue(app.tapTo(COMP_ID_LSK, STATUS_PLAY_QUICKPLAY));
		app.back();
		assertTrue(app.waitForMenu(STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_MENUICON2, STATUS_PLAY_STATISTICS));
		app.save("statistics.png");
		assertEquals(-1, page(app));
		assertEquals("All games", StatisticsTest.label(app));
		assertEquals("the given-up Eight Off counts", 1, shown(app, Settings.STATISTICS_PLAYED));
		assertEquals(0, shown(app, Settings.STATISTICS_COMPLETED));
		turn(app, -250);
		assertEquals("Klondike (3 cards)", label(app));
		assertEquals(0, shown(app, Settings.STATISTICS_PLAYED));
		// From page 0 these turns reach the last page, and the extra turn after them checks it
		// goes no further.
		for (int p = 0; p < Game.GAMETYPE_EIGHTOFF; p++)
			turn(app, -250);
		turn(app, -250);
		assertEquals("the last page stays", Game.GAMETYPE_EIGHTOFF, page(app));
		assertEquals("Eight Off", label(app));
		assertEquals(1, shown(app, Settings.STATISTICS_PLAYED));
		// A rightward drag turns back one page, to the type before Eight Off.
		turn(app, 250);
		assertEquals("Scorpion", label(app));
	}

	static String label(AppDriver app) {
		return ((String[]) AppDriver.field(app.topScreen(), "comp_label"))[1];
	}
}
