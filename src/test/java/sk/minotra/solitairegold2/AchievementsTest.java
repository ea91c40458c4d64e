package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;

/** 4 pages of 8 achievements, done or not from the settings; a tap describes one, a drag turns the page. */
@RunWith(AppTestRunner.class)
public class AchievementsTest {

	/** The centre of the k-th achievement on the shown page, laid out as ScreenMenu lays out its 2 rows of 4. */
	static int[] cell(AppDriver app, int k) {
		Object menu = app.topScreen();
		Sprite s = ResGfx.resSprites[ResGfx.SPR_MENU_ACHIEVEMENT];
		int sx = AppDriver.field(menu, "achievement_spaceX"), sy = AppDriver.field(menu, "achievement_spaceY");
		int[] c = app.component(COMP_ID_DIALOG);
		return new int[] {c[0] - 2 * s.getWidth() - sx - sx / 2 + (k % 4) * (s.getWidth() + sx) + s.getWidth() / 2,
				c[1] - s.getHeight() - sy / 2 + (k / 4) * (s.getHeight() + sy) + s.getHeight() / 2};
	}

	/** The colour shown near the top of the k-th achievement, above its word. */
	static int shown(AppDriver app, int k) {
		int[] p = cell(app, k);
		return app.frame().getPixel(p[0], p[1] - ResGfx.resSprites[ResGfx.SPR_MENU_ACHIEVEMENT].getHeight() / 3);
	}

	static void tapCell(AppDriver app, int k) {
		int[] p = cell(app, k);
		app.tap(p[0], p[1]);
	}

	static String footer(AppDriver app) {
		return ((String[]) AppDriver.field(app.topScreen(), "comp_label"))[1];
	}

	@Test
	public void doneOrNotDescriptionsAndPages() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		RMSObjects.settings.updateStatisticsWin(Game.GAMETYPE_EIGHTOFF, 400, 45);
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_MENUICON1, STATUS_PLAY_ACHIEVEMENTS));
		app.save("achievements.png");
		int done = shown(app, 0), locked = shown(app, 1);
		assertNotEquals("'Win a game' shows done", locked, done);
		for (int k = 2; k < 8; k++)
			assertEquals(locked, shown(app, k));
		assertEquals("Win a game", footer(app));
		tapCell(app, 5);
		assertEquals("Play 50 games", footer(app));

		int[] c = app.component(COMP_ID_DIALOG);
		app.drag(c[0] + 150, c[1], c[0] - 250, c[1]);
		app.run(1000);
		assertEquals(1, (int) AppDriver.field(app.topScreen(), "achievement_offset"));
		app.save("achievements2.png");
		assertEquals("'Win a game in under a minute' shows done", done, shown(app, 2));
		assertEquals(locked, shown(app, 3));
		tapCell(app, 3);
		assertEquals("Win every type of game at least once", footer(app));
		app.back();
		assertTrue(app.waitForMenu(STATUS_PLAY));
	}
}
