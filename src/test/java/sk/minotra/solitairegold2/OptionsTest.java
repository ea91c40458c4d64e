package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.rms.RMSConnect;

/** Options' music and seasonal screens (saved, followed), reset after its question, and help. */
@RunWith(AppTestRunner.class)
public class OptionsTest {

	static String[] labels(AppDriver app) {
		return AppDriver.field(app.topScreen(), "comp_label");
	}

	static Settings saved() {
		Settings s = new Settings();
		new RMSConnect("settings.conf", s).load();
		return s;
	}

	@Test
	public void musicScreensResetAndHelp() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertTrue(app.tapTo(COMP_ID_MENUICON2, STATUS_OPTIONS));
		assertEquals("Music: On", labels(app)[0]);
		assertEquals("Seasonal screens", labels(app)[1]);
		app.tapComponent(COMP_ID_BUTTON1);
		assertEquals("Music: Off", labels(app)[0]);
		assertFalse(AppDriver.musicPlays());
		assertFalse(saved().soundsOn);
		app.tapComponent(COMP_ID_BUTTON1);
		assertTrue(AppDriver.musicPlays());
		assertTrue(saved().soundsOn);
		app.tapComponent(COMP_ID_BUTTON2);
		assertEquals("Standard screens", labels(app)[1]);
		assertFalse(saved().seasonsOn);

		app.back();
		assertTrue(app.waitForMenu(STATUS_MAIN));
		assertTrue(app.tapTo(COMP_ID_BUTTON1, STATUS_PLAY));
		assertTrue(app.tapTo(COMP_ID_SLIDER, STATUS_PLAY_QUICKPLAY));
		QuickPlayTest.play(app);
		app.run(500);
		app.save("standard.png");
		assertTrue("standard background", AppDriver.isImage(ResGfx.resImages[ResGfx.IMG_SEASON_GAME_BG], "/800x480/game_bg.png"));
		assertTrue(AppDriver.isImage(ResGfx.resImages[ResGfx.IMG_SEASON_CARD_BACK], "/gfx_wvga/card_back.png"));
		assertTrue(AppDriver.isImage(ResGfx.resImages[ResGfx.IMG_SEASON_CELL_OUTLINE], "/gfx_wvga/cell_outline.png"));
		QuickPlayTest.pause(app);
		assertTrue("save and quit", app.tapTo(COMP_ID_BUTTON4, STATUS_PLAY));
		File store = new File(app.activity.getFilesDir(), "rms/game_quickplay.conf");
		assertTrue(store.exists());
		assertFalse(saved().tutorial[0]);

		app.back();
		assertTrue(app.waitForMenu(STATUS_MAIN));
		assertTrue(app.tapTo(COMP_ID_MENUICON2, STATUS_OPTIONS));
		assertTrue(app.tapTo(COMP_ID_BUTTON3, STATUS_OPTIONS_RESET));
		app.back();
		assertTrue("no keeps everything", app.waitForMenu(STATUS_OPTIONS) && store.exists());
		assertTrue(app.tapTo(COMP_ID_BUTTON3, STATUS_OPTIONS_RESET));
		assertTrue(app.tapTo(COMP_ID_LSK, STATUS_OPTIONS_WAS_RESET));
		assertEquals("All statistics and progress have been reset.", String.join(" ", labels(app)));
		assertFalse("the saved game is deleted", store.exists());
		assertTrue("progress is cleared", saved().tutorial[0]);
		assertFalse("the screens setting stays", saved().seasonsOn);
		assertTrue(app.tapTo(COMP_ID_LSK, STATUS_OPTIONS));
		assertTrue(app.tapTo(COMP_ID_BUTTON4, STATUS_HELP));
	}
}
