/*
 * Runs the shared size walk for each screen from 854x480 up, carrying one driver along, so each
 * size after the first restarts the app with its saved records wiped.
 */
package sk.minotra.solitairegold2;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Screens from 800x480: X's sizes, and 1280x720 and 1280x800 through their replacements. */
@RunWith(AppTestRunner.class)
public class ScreenSizesLargeTest {

	@Test
	public void largeScreensAndReplacements() throws Exception {
		AppDriver app = ScreenSizesTest.walk(null, new int[] {854, 480, 854, 480}, "/gfx_wvga/", "/854x480/");
		app = ScreenSizesTest.walk(app, new int[] {960, 540, 960, 540}, "/gfx_nHD/", "/960x540/");
		app = ScreenSizesTest.walk(app, new int[] {1024, 600, 1024, 600}, "/gfx_nHD/", "/1024x600/");
		app = ScreenSizesTest.walk(app, new int[] {1024, 640, 1024, 640}, "/gfx_nHD/", "/1024x640/");
		// The screen and canvas pairs differ here: a 1280x720 screen is expected to get a 960x540
		// canvas and that size's art.
		app = ScreenSizesTest.walk(app, new int[] {1280, 720, 960, 540}, "/gfx_nHD/", "/960x540/");
		ScreenSizesTest.walk(app, new int[] {1280, 800, 1024, 600}, "/gfx_nHD/", "/1024x600/");
	}
}
