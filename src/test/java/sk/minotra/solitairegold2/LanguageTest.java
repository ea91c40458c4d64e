package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The device language picks the texts and, for es and pt, the title images; others get English. */
@RunWith(AppTestRunner.class)
public class LanguageTest {

	@Test
	public void deviceLanguageSelectsTextsAndTitles() throws Exception {
		String[][] languages = {{"de", "Spielen", ""}, {"en", "Play", ""}, {"es", "Jugar", "_es"},
				{"fr", "Jouer", ""}, {"pt", "Jogar", "_pt"}, {"it", "Play", ""}};
		AppDriver app = null;
		for (String[] l : languages) {
			RuntimeEnvironment.setQualifiers(l[0] + "-w800dp-h480dp-land-mdpi");
			app = app == null ? AppDriver.launch() : app.restart();
			Object intro = app.topScreen();
			assertTrue(app.waitFor(() -> (int) AppDriver.field(intro, "status") == 1, 10000));
			assertTrue(l[0], AppDriver.isImage(ResGfx.resImages[ResGfx.IMG_SPLASH_TITLE], "/gfx_wvga/st" + l[2] + ".png"));
			app.tap(400, 240);
			assertTrue(app.waitForMenu(STATUS_MAIN));
			app.save("language_" + l[0] + ".png");
			assertEquals(l[1], ((String[]) AppDriver.field(app.topScreen(), "comp_label"))[0]);
			assertTrue(l[0], AppDriver.isImage(ResGfx.resImages[ResGfx.IMG_MENU_TITLE], "/gfx_wvga/menu_title" + l[2] + ".png"));
		}
	}
}
