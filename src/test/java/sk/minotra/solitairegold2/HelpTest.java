package sk.minotra.solitairegold2;

import static org.junit.Assert.*;
import static sk.minotra.solitairegold2.screen.ScreenMenu.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import sk.minotra.solitairegold2.text.PreparedText;

/** Help's controls, menus and modes, and about pages, whose texts scroll by dragging. */
@RunWith(AppTestRunner.class)
public class HelpTest {

	static int offset(AppDriver app) {
		return ((PreparedText) AppDriver.field(app.topScreen(), "dialog_text")).getTextOffsetY();
	}

	/** The lines of the shown text. */
	static String[] lines(AppDriver app) {
		return AppDriver.field(AppDriver.field(app.topScreen(), "dialog_text"), "lines");
	}

	/** Drags the text box's text by dy and lets the scroll settle. */
	static void scroll(AppDriver app, int dy) {
		int[] c = app.component(COMP_ID_TEXTBOX);
		app.drag(c[0], c[1] - dy / 2, c[0], c[1] + dy / 2);
		app.run(1000);
	}

	/** Opens a help page, scrolls its text down and back past its top, and returns to help. */
	static void page(AppDriver app, int button, int status, String title, String start) {
		assertTrue(app.tapTo(button, status));
		assertEquals(title, ((String[]) AppDriver.field(app.topScreen(), "comp_label"))[0]);
		assertTrue(lines(app)[0].startsWith(start));
		scroll(app, -120);
		assertTrue("scrolled down", offset(app) > 0);
		app.save("help" + status + ".png");
		scroll(app, 240);
		assertEquals("back at the first line", 0, offset(app));
		app.back();
		assertTrue(app.waitForMenu(STATUS_HELP));
	}

	@Test
	public void controlsMenusAndAbout() throws Exception {
		AppDriver app = AppDriver.launchToMainMenu();
		assertTrue(app.tapTo(COMP_ID_MENUICON2, STATUS_OPTIONS));
		assertTrue(app.tapTo(COMP_ID_BUTTON4, STATUS_HELP));
		page(app, COMP_ID_BUTTON1, STATUS_HELP_CONTROLS, "Controls", "Tap");
		page(app, COMP_ID_BUTTON2, STATUS_HELP_MENUANDMODES, "Menus & modes", "MAIN MENU");
		assertTrue(app.tapTo(COMP_ID_BUTTON3, STATUS_HELP_ABOUT));
		app.save("about.png");
		String[] about = AppDriver.field(app.topScreen(), "comp_label");
		assertEquals("Solitaire", about[1]);
		assertEquals("v1.0.0", about[2]);
		assertEquals("Developed by:", lines(app)[0]);
		assertEquals("Sample Studio Ltd.", lines(app)[1]);
		app.back();
		assertTrue(app.waitForMenu(STATUS_HELP));
		app.back();
		assertTrue(app.waitForMenu(STATUS_OPTIONS));
	}
}
