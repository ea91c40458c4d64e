/*
 * Caches and loads the game's bitmaps, frame-strip sprites and bitmap fonts in static arrays
 * indexed by the IMG_, SPR_ and GFONT_ constants. initSeason, initResolution and initGraphicsDirs
 * fill the season suffix, the size tables and the directory prefixes. The load methods read those
 * fields when they build resource paths, so the init methods must run first, and a later change
 * only reaches slots loaded after it. Each load call fills a slot once and skips it while it is
 * non-null. The release methods null slots so that the next load reads the file again.
 */
package sk.minotra.solitairegold2;

import android.graphics.Bitmap;

import java.util.Calendar;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.graphics.GFont;

/**
 * Every member is static, so the caches and size tables are shared by the whole process and no
 * instance is ever needed.
 */
public class ResGfx {
	/**
	 * Prefix for files that every screen size in a resolution class shares, such as 320 and 360
	 * heights both using one folder; stays "/" until initGraphicsDirs matches the screen height.
	 */
	private static String graphicsBaseDir = "/";
	/**
	 * Prefix for full-screen pictures chosen per exact screen size; also "/" until
	 * initGraphicsDirs sets it.
	 */
	private static String graphicsDisplayDir = "/";
	/**
	 * Suffix appended to seasonal file names; "_spring" until initSeason replaces it with the
	 * season of the current date.
	 */
	private static String SeasonSuffix = "_spring";
	/**
	 * Separate suffix read only by the season menu background and the season item sprite;
	 * initSeason never assigns it, so it keeps "_spring" unless other code sets it.
	 */
	public static String SeasonModeSuffix = "_spring";
	/**
	 * Season code written together with SeasonSuffix: 0 spring, 1 summer, 2 autumn, 3 winter.
	 */
	public static int currentSeason = 0;

	/**
	 * Date parts kept from the last initSeason call; month stays zero-based as Calendar returns
	 * it.
	 */
	public static int day;
	public static int month;
	/**
	 * Reads the current date once and derives the season from month and day. Example: 22 June
	 * gives month JUNE with day not below 21, so SeasonSuffix becomes "_summer" and currentSeason
	 * 1, while 20 June stays "_spring" and 0.
	 */
	public static void initSeason(){
		// Calendar.getInstance uses the default time zone, so the season follows the device clock
		// at the moment of the call.
		Calendar cal = Calendar.getInstance();
		day = cal.get(Calendar.DAY_OF_MONTH);
		month = cal.get(Calendar.MONTH);

		// Calendar.MONTH is zero-based, so JANUARY is 0 and DECEMBER is 11. Boundaries
		// fall on the 21st of March, June and December and on the 23rd of September, and the
		// boundary day already counts as the new season.
		switch (month){
		case Calendar.JANUARY:
		case Calendar.FEBRUARY: // winter
			SeasonSuffix = "_winter";
			currentSeason = 3;
			break;
		case Calendar.MARCH:
			if (day < 21)
				{
					SeasonSuffix = "_winter";
					currentSeason = 3;
				}
			else
				{
					SeasonSuffix = "_spring";
					currentSeason = 0;
				}
			break;
		case Calendar.APRIL:
		case Calendar.MAY: //spring
			SeasonSuffix = "_spring";
			currentSeason = 0;
			break;
		case Calendar.JUNE:
			if (day < 21)
			{
				SeasonSuffix = "_spring";
				currentSeason = 0;
			}
			else{
				SeasonSuffix = "_summer";
				currentSeason = 1;
				}
			break;
		case Calendar.JULY:
		case Calendar.AUGUST: //summer
			SeasonSuffix = "_summer";
			currentSeason = 1;
			break;
		case Calendar.SEPTEMBER:
			if (day < 23)
			{
				SeasonSuffix = "_summer";
				currentSeason = 1;
			}
			else{
				SeasonSuffix = "_autumn";
				currentSeason = 2;
				}
			break;
		case Calendar.OCTOBER:
		case Calendar.NOVEMBER: //autumn
			SeasonSuffix = "_autumn";
			currentSeason = 2;
			break;
		case Calendar.DECEMBER:
			if (day < 21)
			{
				SeasonSuffix = "_autumn";
				currentSeason = 2;
			}
			else{
				SeasonSuffix = "_winter";
				currentSeason = 3;
				}
			break;
		// No month reaches this branch, so any other value falls back to winter.
		default:
			SeasonSuffix = "_winter";
			currentSeason = 3;
			break;
		}
	}

	/**
	 * Indices into dialog_cols and dialog_rows, one slot for each dialog kind.
	 */
	public static final short DIALOG_CONTROLS = 0;
	public static final short DIALOG_ACHIEVEMENT = 1;
	public static final short DIALOG_QUESTION = 2;
	public static final short DIALOG_STATISTICS = 3;
	public static final short DIALOG_RESULT = 4;
	public static final short DIALOG_HELP = 5;
	public static final short DIALOG_SEASONWELCOME = 6;

	/**
	 * SCROLL_SPEED and MARBLE_SCALE hold 1 and 2, the same positions that the size_data comments
	 * give to those names.
	 */
	public static final int SCROLL_SPEED = 1;

	/**
	 * Slot indices of resGfonts; NUM_FONTS sizes that array.
	 */
	public static final int GFONT_MAIN = 0;
	public static final int GFONT_NUM = 1;
	public static final int GFONT_CALENDAR1 = 2;
	public static final int GFONT_CALENDAR2 = 3;
	public static final int NUM_FONTS = 4;
	
	/**
	 * Pixel sizes that initResolution scales from a 240-pixel-high baseline.
	 */
	public static int LineWidth;
	public static int ButtonsMargin;
	public static int TextMargin;
	public static final int MARBLE_SCALE = 2;

	/**
	 * Slot positions in size_data: DIALOG_SIZE 0, FOOTER_HEIGHT 3 and HEADER_HEIGHT 4, matching
	 * the order in the size_data comments.
	 */
	public static final int DIALOG_SIZE = 0;
	public static final int HEADER_HEIGHT = 4;
	public static final int FOOTER_HEIGHT = 3;

	/**
	 * Slot positions in card_size, in the order that its comments list.
	 */
	public static final int CARD_WIDTH = 0;
	public static final int CARD_HEIGHT = 1;
	public static final int CARD_SPREAD_MIN = 2;
	public static final int CARD_SPREAD_MAX = 3;
	public static final int CARD_GAP_MIN = 4;
	public static final int CARD_GAP_MAX = 5;

	/**
	 * Length of resImages; it must stay above the highest IMG_ index, now 42. Indices with no
	 * constant, such as 0, 1 or 21 to 26, have no case in loadImage, so their slots stay null.
	 */
	private static final int TOTAL_IMGS = 43;
	public static final int IMG_365_LOGO = 2;
	public static final int IMG_365_LOGOMINI = 3;
	/**
	 * In loadImage, IMG_SPLASH, IMG_MENU_BG, IMG_SEASON_MENU_BG and IMG_SEASON_GAME_BG are read
	 * from the display directory, and every other image from the base directory.
	 */
	public static final int IMG_SPLASH = 4;
	public static final int IMG_SPLASH_TITLE = 5;

	public static final int IMG_MENU_BG = 11;
	public static final int IMG_MENU_LOGO = 12;
	public static final int IMG_MENU_TITLE = 13;	
	public static final int IMG_SEASON_FOOTER = 14;
	public static final int IMG_SEASON_SIDEBAR = 15;
	public static final int IMG_SEASON_MENU_BG = 16;

	public static final int IMG_SLIDER_FRAME = 17;
	public static final int IMG_SLIDER_GAMEMODE = 18;
	public static final int IMG_SLIDER_GAMETYPE = 19;

	public static final int IMG_HEADER = 20;

	public static final int IMG_SEASON_GAME_BG = 27;
	public static final int IMG_SEASON_CARD_BACK = 28;
	public static final int IMG_SEASON_CELL_OUTLINE = 29;
	public static final int IMG_CARD_BLUE = 30;
	public static final int IMG_CALENDAR_SELECT = 31;
	public static final int IMG_MNU_RAIN = 32;
	public static final int IMG_MNU_SUN1 = 33;
	public static final int IMG_MNU_SUN2 = 34;
	public static final int IMG_MNU_SUN3 = 35;
	public static final int IMG_MNU_LEAF1 = 36;
	public static final int IMG_MNU_LEAF2 = 37;
	public static final int IMG_MNU_LEAF3 = 38;
	public static final int IMG_MNU_LEAF4 = 39;
	public static final int IMG_MNU_LEAF5 = 40;
	public static final int IMG_MNU_LEAF6 = 41;
	public static final int IMG_MNU_LEAF7 = 42;

	/**
	 * Image cache. A null slot means not loaded yet, failed to load, or released.
	 */
	public static Image[] resImages = new Image[TOTAL_IMGS];

	//buttons and icons
	public static final int SPR_BUTTON = 0;
	/**
	 * Every sprite strip is read from the base directory.
	 */
	public static final int SPR_ICONS = 1;
	public static final int SPR_DIALOG = 2;
	public static final int SPR_MENU_ARROWUPDOWN = 3;
	public static final int SPR_MENU_ACHIEVEMENT = 4;
	//score icons
	public static final int SPR_SEASON_ITEMS = 5;
	public static final int SPR_NUM_BLACK = 6;
	public static final int SPR_NUM_GRAY = 7;
	public static final int SPR_IS = 8;
	//cards
	public static final int SPR_CARD_FULL = 9;
	public static final int SPR_CARD_SUIT = 10;
	public static final int SPR_CARD_RANK = 11;
	public static final int SPR_SEASON_CELL_ICONS = 12;
	
	public static final int SPR_SIDEMENU_FRAME = 13;
	public static final int SPR_SIDEMENU_ICONS = 14;
	public static final int SPR_SEASON_NUMBERS = 15;
	public static final int SPR_REVOLVE_ACE = 16;
	public static final int SPR_FIREWORK_01 = 17;
	public static final int SPR_FIREWORK_02 = 18;
	public static final int SPR_FIREWORK_03 = 19;
	public static final int SPR_FIREWORK_04 = 20;
	public static final int SPR_FIREWORK_05 = 21;
	public static final int SPR_FIREWORK_06 = 22;

	public static final int SPR_CALENDAR_TOP = 23;
	public static final int SPR_CALENDAR_BG = 24;
	public static final int SPR_CALENDAR_TAB = 25;
	public static final int SPR_MENU_ICONS = 26;
	public static final int SPR_MNU_SNOW = 27;
	public static final int SPR_MNU_DATE_ICONS = 28;

	/**
	 * The hand constants start at 54, which leaves 29 to 53 without a loadSprite case. Each hand
	 * strip has a shadow strip with the same frame count; for example, tap and its shadow both
	 * split into 5 frames.
	 */
	public static final int SPR_HAND_TAP = 54;
	public static final int SPR_HAND_SHADOW_TAP = 55;
	public static final int SPR_HAND_GRAB = 56;
	public static final int SPR_HAND_SHADOW_GRAB = 57;
	public static final int SPR_HAND_DRUM = 58;
	public static final int SPR_HAND_SHADOW_DRUM = 59;
	public static final int SPR_HAND_PACKTURN = 60;
	public static final int SPR_HAND_SHADOW_PACKTURN = 61;
	public static final int SPR_HAND_CARDTURN = 62;
	public static final int SPR_HAND_SHADOW_CARDTURN = 63;

	/**
	 * Length of resSprites; the highest index loadSprite fills is 63, so slots above it are never
	 * filled.
	 */
	private static final int TOTAL_SPRS = 100;
	public static Sprite[] resSprites = new Sprite[TOTAL_SPRS];

	public static final int[] seasonColours = new int[] {
		-4859553, -7677126, -4150199, -2823186, -3085698, -11441, -1530522, -7084035,
		-8881295, -9209493, -10122620, -13157316};

	/**
	 * Font cache that loadGFont fills, one slot for each GFONT_ constant.
	 */
	public static GFont[] resGfonts = new GFont[NUM_FONTS];

	/**
	 * button_cols, card_size and size_data have no default. They stay zero or null until
	 * initResolution is called with a listed height.
	 */
	public static short button_cols;

	/**
	 * One entry for each DIALOG_ index. Both arrays are rebuilt on every initResolution call, so
	 * the per-height overrides below never pile up across calls.
	 */
	public static short[] dialog_cols;
	public static short[] dialog_rows;

	public static short[] card_size;

	public static short[] size_data;

	/**
	 * Fills the size tables for one screen height; resWidth only reaches the log. The margins
	 * scale linearly from 240: at 480, LineWidth is 480*2/240 = 4 and TextMargin is 20, while at
	 * 320 integer division gives 640/240 = 2 and 3200/240 = 13.
	 */
	public static void initResolution(int resWidth, int resHeight){
		System.out.println("initResolution: "+resWidth+","+resHeight);
		LineWidth = resHeight*2 / 240;
		ButtonsMargin = resHeight * 2 / 240;
		TextMargin = resHeight * 10 / 240;

		// Base dialog grid sizes for all heights; the cases below patch single entries on these
		// fresh arrays.
		dialog_cols = new short[]{13, 11, 10, 13, 13, 12, 20};
		dialog_rows = new short[]{9, 6, 2, 7, 4, 5, 6};

		// Heights not listed, such as 720, match no case and leave button_cols, card_size and
		// size_data as they were before the call.
		switch (resHeight){
		case 240:
			button_cols = 11;
			// CARD_WIDTH, CARD_HEIGHT, CARD_SPREAD_MIN, CARD_SPREAD_MAX, CARD_GAP_MIN, CARD_GAP_MAX
			card_size = new short[]{29, 42, 4, 10, 2, 14};
			// DIALOG_SIZE, SCROLL_SPEED, MARBLE_SCALE, FOOTER_HEIGHT, HEADER_HEIGHT
			size_data = new short[]{20, 3, 69, 25, 28};

			// At 240 the controls dialog narrows from 13 to 11 columns and the season welcome
			// dialog from 20 to 15.
			dialog_cols[DIALOG_CONTROLS] = 11;
			dialog_cols[DIALOG_SEASONWELCOME] = 15;
			break;
		case 320:
			button_cols = 12;
			// CARD_WIDTH, CARD_HEIGHT, CARD_SPREAD_MIN, CARD_SPREAD_MAX, CARD_GAP_MIN, CARD_GAP_MAX
			card_size = new short[]{44, 64, 6, 16, 3, 20};
			// DIALOG_SIZE, SCROLL_SPEED, MARBLE_SCALE, FOOTER_HEIGHT, HEADER_HEIGHT
			size_data = new short[]{20, 4, 100, 33, 37};

			dialog_cols[DIALOG_SEASONWELCOME] = 17;
			break;
		case 360:
			button_cols = 12;
			// CARD_WIDTH, CARD_HEIGHT, CARD_SPREAD_MIN, CARD_SPREAD_MAX, CARD_GAP_MIN, CARD_GAP_MAX
			card_size = new short[]{44, 64, 6, 16, 3, 20};
			// DIALOG_SIZE, SCROLL_SPEED, MARBLE_SCALE, FOOTER_HEIGHT, HEADER_HEIGHT
			size_data = new short[]{20, 5, 133, 33, 37};

			break;
		case 480:
			button_cols = 11;
			// CARD_WIDTH, CARD_HEIGHT, CARD_SPREAD_MIN, CARD_SPREAD_MAX, CARD_GAP_MIN, CARD_GAP_MAX
			card_size = new short[]{66, 95, 8, 20, 4, 28};
			// DIALOG_SIZE, SCROLL_SPEED, MARBLE_SCALE, FOOTER_HEIGHT, HEADER_HEIGHT
			size_data = new short[]{36, 6, 133, 50, 56};

			// Only height 480 gives the statistics dialog 8 rows instead of 7.
			dialog_rows[DIALOG_STATISTICS] = 8;

			dialog_cols[DIALOG_SEASONWELCOME] = 16;
			break;
		// Heights 540 to 800 share the 480 card sizes but get scroll speed 8 and marble scale 200
		// instead of 6 and 133.
		case 540:
		case 600: 
		case 640:
		case 800:
			button_cols = 11;
			// CARD_WIDTH, CARD_HEIGHT, CARD_SPREAD_MIN, CARD_SPREAD_MAX, CARD_GAP_MIN, CARD_GAP_MAX
			card_size = new short[]{66, 95, 8, 20, 4, 28};
			// DIALOG_SIZE, SCROLL_SPEED, MARBLE_SCALE, FOOTER_HEIGHT, HEADER_HEIGHT
			size_data = new short[]{36, 8, 200, 50, 56};

			break;
		}
	}

	/**
	 * Picks the two path prefixes by screen height, and for height 480 also by width. Call it
	 * before any load method, because paths are built from these fields at load time. Heights not
	 * listed leave both prefixes unchanged.
	 */
	public static void initGraphicsDirs(int resWidth, int resHeight){
		if (resHeight == 240){
			graphicsBaseDir = "/gfx_qvga/";
			graphicsDisplayDir = "/400x240/";
		} else if (resHeight == 320){
			graphicsBaseDir = "/gfx_hvga/";
			graphicsDisplayDir = "/480x320/";
		} else if (resHeight == 360){
			graphicsBaseDir = "/gfx_hvga/";
			graphicsDisplayDir = "/640x360/";
		} else if (resHeight == 480){
			// The three 480-high sizes share one asset folder, but each gets its own full-screen
			// pictures: widths over 800 use /854x480/, widths over 640 use /800x480/, and anything
			// narrower uses /640x480/.
			graphicsBaseDir = "/gfx_wvga/"; 
			//Pick the display dir by screen width
			if (resWidth > 800){//854x480
				graphicsDisplayDir = "/854x480/";				
			} else if (resWidth > 640){//800x480
				graphicsDisplayDir = "/800x480/";
			} else {//640x480
				graphicsDisplayDir = "/640x480/";
			}
		} else if (resHeight == 540){ 
			graphicsBaseDir = "/gfx_nHD/";
			graphicsDisplayDir = "/960x540/";
		} else if (resHeight == 600){ 
			graphicsBaseDir = "/gfx_nHD/";
			graphicsDisplayDir = "/1024x600/";
		} else if (resHeight == 640){ 
			graphicsBaseDir = "/gfx_nHD/";
			graphicsDisplayDir = "/1024x640/";
		} else if (resHeight == 800){ 
			graphicsBaseDir = "/gfx_nHD/";
			graphicsDisplayDir = "/1024x600/";
		}
	}

	/**
	 * Loads one image by resource path. Any Throwable, including Errors such as running out of
	 * memory, is logged and turned into a null result, so callers must test for null instead of
	 * catching.
	 */
	public static Image createImage(String imgName) {
		Image img = null;

		try {
			System.out.println(imgName);
			img = Image.createImage(imgName);
		} catch (Throwable t) {
			System.out.println("Exception during image loading.");
		}

		if (img == null){
			System.out.println("Returning null.");
		}

		return img;
	}

	/**
	 * Cuts an image into a grid of cols by rows frames and wraps it as a Sprite. It returns null
	 * when srcImage is null or when cols or rows is zero, because the exception that follows is
	 * caught here.
	 */
	public static Sprite createSprite(Image srcImage, int cols, int rows) {
		Sprite spr = null;
		try {
			int sprw, sprh;

			// cols divides the width, so it is the number of frames across. A 300-pixel-wide strip
			// with cols 3 gives 100-pixel frames.
			sprw = srcImage.getWidth() / cols;
			sprh = srcImage.getHeight() / rows;

			// A size that doesn't divide evenly is only logged; the sprite is still built with the
			// truncated quotient, so 301 pixels over 3 columns gives 100-pixel frames.
			if (((srcImage.getWidth() % cols) != 0)
					|| ((srcImage.getHeight() % rows) != 0)) {
				System.out.println("Wrong sprite size.");
			}

			spr = new Sprite(srcImage, sprw, sprh);
		} catch (Exception e) {
			System.out.println("Exception during sprite loading.");
		}

		if (spr == null){
			System.out.println("Returning null.");
		}

		return spr;
	}

	/**
	 * Loads one image slot on demand. A non-null slot is left as it is, so reloading a file needs
	 * a release first. The switch maps the index to a file, and indices with no case load nothing.
	 */
	public static void loadImage(int imgIdx){
		if (resImages[imgIdx] == null){
			// Every call starts from the 16-bit ARGB_4444 config. The cases that need full 8-bit
			// channels switch to ARGB_8888 before createImage runs, and this reset keeps that
			// choice from carrying over to the next image.
			Image.setImageConfig(Bitmap.Config.ARGB_4444);
			String resourceName = null;

			switch (imgIdx){
			case IMG_SPLASH:
				resourceName = graphicsDisplayDir + "s.png";
				break;
			case IMG_SPLASH_TITLE:
				if (ResLang.langCode == "es"){
					resourceName = graphicsBaseDir + "st_es.png";
				} else if (ResLang.langCode == "pt"){
					resourceName = graphicsBaseDir + "st_pt.png";
				} else {
					resourceName = graphicsBaseDir + "st.png";
				}
				break;
			case IMG_365_LOGOMINI:
				resourceName = graphicsBaseDir + "lm.png";
				break;
			case IMG_365_LOGO:
				resourceName = graphicsBaseDir + "l.png";
				break;
			case IMG_HEADER:
				resourceName = graphicsBaseDir + "header.png";
				break;
			case IMG_MENU_BG:
				resourceName = graphicsDisplayDir + "menu_bg.png";
				break;
			case IMG_MENU_TITLE:
				if (ResLang.langCode == "es"){
					resourceName = graphicsBaseDir + "menu_title_es.png";
				} else if (ResLang.langCode == "pt"){
					resourceName = graphicsBaseDir + "menu_title_pt.png";
				} else {
					resourceName = graphicsBaseDir + "menu_title.png";
				}
				break;
			case IMG_MENU_LOGO:
				resourceName = graphicsBaseDir + "menu_logo.png";
				break;
			// SeasonSuffix comes from initSeason, so in autumn with base directory /gfx_wvga/ this
			// resolves to /gfx_wvga/footer_autumn.png. The footer and the sidebar ignore the
			// seasonsOn setting.
			case IMG_SEASON_FOOTER:
				resourceName = graphicsBaseDir + "footer" + SeasonSuffix + ".png";
				break;
			case IMG_SEASON_SIDEBAR:
				resourceName = graphicsBaseDir + "sidebar" + SeasonSuffix + ".png";
				break;
			// Uses SeasonModeSuffix rather than SeasonSuffix, and the display directory rather
			// than the base one.
			case IMG_SEASON_MENU_BG:
				resourceName = graphicsDisplayDir + "season_bg" + SeasonModeSuffix + ".png";
				break;
			case IMG_SLIDER_FRAME:
				resourceName = graphicsBaseDir + "slider_frame.png";
				break;
			case IMG_SLIDER_GAMEMODE:
				resourceName = graphicsBaseDir + "slider_gamemode.png";
				break;
			case IMG_SLIDER_GAMETYPE:
				resourceName = graphicsBaseDir + "slider_gametype.png";
				break;
			// When RMSObjects.settings.seasonsOn is false, the plain game_bg.png is used; either
			// way this background is decoded as ARGB_8888.
			case IMG_SEASON_GAME_BG:
				Image.setImageConfig(Bitmap.Config.ARGB_8888);
				if (RMSObjects.settings.seasonsOn) resourceName = graphicsDisplayDir + "game_bg" + ResGfx.SeasonSuffix + ".png";
				else resourceName = graphicsDisplayDir + "game_bg.png";
				break;
			// Same seasonsOn switch as the background, but this image and the cell outline stay in
			// ARGB_4444 and come from the base directory.
			case IMG_SEASON_CARD_BACK:
				if (RMSObjects.settings.seasonsOn) resourceName = graphicsBaseDir + "card_back" + ResGfx.SeasonSuffix + ".png";
				else resourceName = graphicsBaseDir + "card_back.png";
				break;
			case IMG_SEASON_CELL_OUTLINE:
				if (RMSObjects.settings.seasonsOn) resourceName = graphicsBaseDir + "cell_outline" + ResGfx.SeasonSuffix + ".png";
				else resourceName = graphicsBaseDir + "cell_outline.png";
				break;
			case IMG_CARD_BLUE:
				resourceName = graphicsBaseDir + "card_blue.png";
				break;
			case IMG_CALENDAR_SELECT:
				resourceName = graphicsBaseDir + "calendar_select.png";
				break;
			case IMG_MNU_RAIN:
				resourceName = graphicsBaseDir + "rain.png";
				break;
			// The three sun images are the only menu decorations decoded as ARGB_8888; rain and
			// leaves keep ARGB_4444.
			case IMG_MNU_SUN1:
				Image.setImageConfig(Bitmap.Config.ARGB_8888);
				resourceName = graphicsBaseDir + "sun_1.png";
				break;
			case IMG_MNU_SUN2:
				Image.setImageConfig(Bitmap.Config.ARGB_8888);
				resourceName = graphicsBaseDir + "sun_2.png";
				break;
			case IMG_MNU_SUN3:
				Image.setImageConfig(Bitmap.Config.ARGB_8888);
				resourceName = graphicsBaseDir + "sun_3.png";
				break;
			case IMG_MNU_LEAF1:
				resourceName = graphicsBaseDir + "leaf_01.png";
				break;
			case IMG_MNU_LEAF2:
				resourceName = graphicsBaseDir + "leaf_02.png";
				break;
			case IMG_MNU_LEAF3:
				resourceName = graphicsBaseDir + "leaf_03.png";
				break;
			case IMG_MNU_LEAF4:
				resourceName = graphicsBaseDir + "leaf_04.png";
				break;
			case IMG_MNU_LEAF5:
				resourceName = graphicsBaseDir + "leaf_05.png";
				break;
			case IMG_MNU_LEAF6:
				resourceName = graphicsBaseDir + "leaf_06.png";
				break;
			case IMG_MNU_LEAF7:
				resourceName = graphicsBaseDir + "leaf_07.png";
				break;
			}

			// A failed load stores null, so the next call for this index tries the file again.
			if (resourceName != null){
				resImages[imgIdx] = createImage(resourceName);
			}
		}
	}

	/**
	 * Loads each listed index in order; a repeated index costs nothing after the first load,
	 * because filled slots are skipped.
	 */
	public static void loadImages(int[] idxArray){
		for (int i = 0; i < idxArray.length; i++){
			loadImage(idxArray[i]);
		}
	}

	/**
	 * Same on-demand pattern as loadImage, plus a frame grid for each strip. cols and rows start
	 * at 1, but an index without a case never gets a file name, so its slot stays null.
	 */
	public static void loadSprite(int sprIdx){
		if (resSprites[sprIdx] == null){
			Image.setImageConfig(Bitmap.Config.ARGB_4444);
			String resourceName = null;
			int cols = 1;
			int rows = 1;
			switch (sprIdx){
			case SPR_BUTTON:
				resourceName = graphicsBaseDir + "button.png";
				cols = 3; rows = 1;
				break;
			case SPR_ICONS:
				resourceName = graphicsBaseDir + "icons.png";
				cols = 6; rows = 1;
				break;
			case SPR_DIALOG:
				resourceName = graphicsBaseDir + "dialog.png";
				cols = 3; rows = 3;
				break;
			case SPR_MENU_ARROWUPDOWN:
				resourceName = graphicsBaseDir + "scroll_arrows.png";
				cols = 2; rows = 1;
				break;
			case SPR_MENU_ACHIEVEMENT:
				resourceName = graphicsBaseDir + "achievement.png";
				cols = 2; rows = 1;
				break;
			case SPR_SEASON_ITEMS:
				resourceName = graphicsBaseDir + "season_items" + SeasonModeSuffix + ".png";
				cols = 5; rows = 1;
				break;
			case SPR_NUM_BLACK:
				resourceName = graphicsBaseDir + "num_black.png";
				cols = 9; rows = 1;
				break;
			case SPR_NUM_GRAY:
				resourceName = graphicsBaseDir + "num_gray.png";
				cols = 9; rows = 1;
				break;
			case SPR_IS:
				resourceName = graphicsBaseDir + "is.png";
				cols = 3; rows = 1;
				break;
			case SPR_CARD_FULL:
				resourceName = graphicsBaseDir + "cards_full.png";
				// The card sheet is 13 columns by 4 rows, which gives 52 equal frames.
				cols = 13; rows = 4;
				break;
			case SPR_SEASON_CELL_ICONS:
				// Follows seasonsOn like the game background, with eight frames either way.
				if (RMSObjects.settings.seasonsOn) resourceName = graphicsBaseDir + "cell_icons" + ResGfx.SeasonSuffix + ".png";
				else resourceName = graphicsBaseDir + "cell_icons.png";
				cols = 8; rows = 1;
				break;
			case SPR_SIDEMENU_FRAME:
				resourceName = graphicsBaseDir + "sidemenu_item.png";
				cols = 2; rows = 1;
				break;
			case SPR_SIDEMENU_ICONS:
				resourceName = graphicsBaseDir + "sidemenu_icons.png";
				cols = 4; rows = 1;
				break;
			case SPR_REVOLVE_ACE:
				resourceName = graphicsBaseDir + "card_revolve.png";
				cols = 18; rows = 1;
				break;
			case SPR_FIREWORK_01:
				resourceName = graphicsBaseDir + "firework_01.png";
				cols = 4; rows = 1;
				break;
			case SPR_FIREWORK_02:
				resourceName = graphicsBaseDir + "firework_02.png";
				cols = 4; rows = 1;
				break;
			case SPR_FIREWORK_03:
				resourceName = graphicsBaseDir + "firework_03.png";
				cols = 4; rows = 1;
				break;
			case SPR_FIREWORK_04:
				resourceName = graphicsBaseDir + "firework_04.png";
				cols = 12; rows = 1;
				break;
			case SPR_FIREWORK_05:
				resourceName = graphicsBaseDir + "firework_05.png";
				cols = 12; rows = 1;
				break;
			case SPR_FIREWORK_06:
				resourceName = graphicsBaseDir + "firework_06.png";
				cols = 12; rows = 1;
				break;
			case SPR_CALENDAR_TOP:
				resourceName = graphicsBaseDir + "calendar_top.png";
				cols = 3; rows = 1;
				break;
			case SPR_CALENDAR_BG:
				resourceName = graphicsBaseDir + "calendar_bg.png";
				cols = 3; rows = 3;
				break;
			case SPR_CALENDAR_TAB:
				resourceName = graphicsBaseDir + "calendar_tab.png";
				cols = 5; rows = 1;
				break;
			case SPR_MENU_ICONS:
				resourceName = graphicsBaseDir + "menu_icons.png";
				cols = 4; rows = 1;
				break;
			case SPR_MNU_SNOW:
				resourceName = graphicsBaseDir + "snow.png";
				cols = 5; rows = 1;
				break;
			case SPR_MNU_DATE_ICONS:
				resourceName = graphicsBaseDir + "dateIcons.png";
				cols = 24; rows = 1;
				break;
			case SPR_SEASON_NUMBERS:
				resourceName = graphicsBaseDir + "season_numbers.png";
				cols = 7; rows = 1;
				break;

			case SPR_HAND_TAP:
				resourceName = graphicsBaseDir + "hand_tap.png";
				cols = 5; rows = 1;
				break;
			case SPR_HAND_SHADOW_TAP:
				resourceName = graphicsBaseDir + "shadow_tap.png";
				cols = 5; rows = 1;
				break;
			case SPR_HAND_GRAB:
				resourceName = graphicsBaseDir + "hand_grab.png";
				cols = 4; rows = 1;
				break;
			case SPR_HAND_SHADOW_GRAB:
				resourceName = graphicsBaseDir + "shadow_grab.png";
				cols = 4; rows = 1;
				break;
			case SPR_HAND_DRUM:
				resourceName = graphicsBaseDir + "hand_drum.png";
				cols = 10; rows = 1;
				break;
			case SPR_HAND_SHADOW_DRUM:
				resourceName = graphicsBaseDir + "shadow_drum.png";
				cols = 10; rows = 1;
				break;
			case SPR_HAND_PACKTURN:
				resourceName = graphicsBaseDir + "hand_packturn.png";
				cols = 8; rows = 1;
				break;
			case SPR_HAND_SHADOW_PACKTURN:
				resourceName = graphicsBaseDir + "shadow_packturn.png";
				cols = 8; rows = 1;
				break;
			case SPR_HAND_CARDTURN:
				resourceName = graphicsBaseDir + "hand_cardturn.png";
				cols = 11; rows = 1;
				break;
			case SPR_HAND_SHADOW_CARDTURN:
				resourceName = graphicsBaseDir + "shadow_cardturn.png";
				cols = 11; rows = 1;
				break;
			}
			// If the file fails to load, createImage returns null and createSprite catches the
			// NullPointerException that follows, so the slot stays null and the next call retries.
			if(resourceName!=null){
				resSprites[sprIdx] = createSprite(createImage(resourceName), cols, rows);
			}
		}
	}

	/**
	 * Loads each listed sprite index in order and skips the ones already cached.
	 */
	public static void loadSprites(int[] idxArray){
		for (int i = 0; i < idxArray.length; i++){
			loadSprite(idxArray[i]);
		}
	}

	/**
	 * Builds the main text font from a glyph strip. The strip's pixel height selects the width
	 * table, and chars and that table go to GFont together. Only the 12-pixel strip gets offset 1.
	 */
	private static GFont createGFontMain(Image sourceImage){
		char [] chars = {
				'A', 'Æ', 'B', 'C', 'D', 'Ð', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'Á', 'À', 'Ä', 'Å', 'Â', 'Ã', 'Ç', 'Č', 'Ď', 'É', 'È', 'Ë', 'Ê', 'Í', 'Ì', 'Ï', 'Î', 'Ľ', 'Ň', 'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ', 'Ú', 'Ù', 'Ü', 'Û', 'Ů', 'Ý', 'Ŕ', 'Ř', 'Ś', 'Š', 'Ť', 'Ž', 'ß', 'a', 'æ', 'b', 'c', 'd', 'ð', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', 'á', 'à', 'ä', 'å', 'â', 'ã', 'ç', 'č', 'ď', 'é', 'è', 'ë', 'ê', 'í', 'ì', 'ï', 'î', 'ľ', 'ň', 'ñ', 'ó', 'ò', 'ö', 'ô', 'õ', 'ú', 'ù', 'ü', 'û', 'ů', 'ý', 'ŕ', 'ř', 'ś', 'š', 'ť', 'ž', 'ß', '&', '@', '\\', '%', '+', '=', '÷', '-', '.', ',', ':', '\'', '“', '!', '?', '¡', '¿', '_', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '|', '©', 'ę', '(', ')', '/'
		};

		short [] charsWidth = null;
		short offset = 0;

		// Only heights 12, 14, 29, 41 and 42 are listed. Any other height leaves charsWidth null,
		// so the charsWidth[0] read at the end throws NullPointerException, which loadGFont does
		// not catch.
		switch (sourceImage.getHeight()){
		case 12:
			offset = 1;
		{short widths[] = {
				5, 8, 4, 5, 4, 4, 4, 4, 5, 3, 1, 3, 3, 4, 7, 4, 5, 4, 6, 5, 3, 5, 4, 5, 7, 5, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 2, 2, 3, 3, 4, 4, 4, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 5, 5, 5, 3, 3, 5, 4, 4, 4, 7, 4, 4, 4, 4, 4, 3, 5, 4, 2, 2, 4, 1, 5, 4, 4, 4, 4, 3, 3, 3, 4, 5, 7, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 6, 4, 4, 4, 4, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 4, 4, 4, 5, 7, 3, 6, 3, 4, 3, 2, 1, 1, 1, 1, 3, 1, 3, 1, 3, 5, 4, 2, 4, 3, 4, 3, 4, 3, 4, 4, 1, 6, 0, 2, 2, 3
		};
		charsWidth = widths;
		}
		break;
		case 14:
		{short widths[] = {
				7, 10, 6, 6, 6, 7, 6, 6, 7, 7, 2, 6, 7, 6, 9, 7, 7, 6, 8, 6, 5, 8, 7, 7, 10, 6, 7, 6, 7, 7, 7, 8, 8, 7, 6, 6, 7, 6, 6, 6, 5, 3, 3, 6, 5, 6, 6, 6, 8, 8, 7, 7, 7, 6, 6, 7, 7, 6, 7, 7, 7, 5, 6, 7, 6, 6, 6, 9, 6, 6, 6, 6, 6, 5, 6, 5, 3, 4, 6, 3, 8, 6, 6, 6, 6, 4, 4, 4, 6, 6, 8, 6, 6, 6, 6, 6, 6, 6, 5, 6, 6, 6, 8, 6, 6, 6, 6, 3, 3, 6, 5, 5, 6, 5, 7, 6, 6, 7, 6, 6, 6, 5, 6, 5, 6, 5, 5, 5, 5, 6, 6, 6, 8, 8, 4, 8, 5, 5, 6, 4, 3, 3, 2, 2, 5, 2, 4, 2, 4, 7, 6, 4, 6, 5, 6, 5, 5, 6, 6, 6, 2, 8, 0, 3, 3, 4
		};
		charsWidth = widths;
		}
		break;
		case 29:
		{short widths[] = {
				17, 24, 13, 15, 15, 16, 13, 14, 16, 15, 4, 13, 15, 13, 19, 15, 17, 13, 19, 15, 12, 17, 15, 17, 24, 16, 16, 13, 16, 16, 17, 16, 17, 17, 15, 15, 15, 12, 13, 13, 12, 6, 6, 12, 10, 13, 14, 15, 17, 17, 17, 17, 17, 15, 14, 14, 15, 14, 16, 15, 15, 12, 12, 16, 14, 13, 13, 22, 13, 13, 14, 14, 14, 11, 13, 13, 6, 8, 13, 5, 20, 13, 14, 14, 14, 10, 10, 9, 13, 14, 21, 15, 14, 13, 14, 13, 13, 14, 13, 13, 12, 13, 18, 14, 14, 14, 14, 7, 6, 12, 10, 9, 13, 13, 14, 14, 14, 14, 14, 13, 13, 12, 13, 13, 13, 10, 11, 11, 11, 15, 12, 13, 17, 19, 10, 18, 12, 12, 12, 8, 6, 6, 6, 4, 11, 5, 9, 5, 10, 16, 14, 8, 13, 13, 15, 12, 13, 14, 13, 13, 4, 18, 14, 6, 6, 10
		};
		charsWidth = widths;
		}
		break;
		case 41:
		{short widths[] = {
				22, 32, 18, 20, 20, 22, 17, 18, 22, 20, 6, 17, 20, 17, 26, 19, 23, 18, 26, 20, 16, 22, 20, 22, 31, 21, 22, 18, 22, 22, 22, 22, 22, 22, 20, 19, 20, 17, 17, 16, 17, 8, 8, 16, 14, 17, 20, 19, 22, 23, 23, 23, 22, 19, 20, 20, 19, 20, 21, 20, 20, 16, 16, 21, 18, 18, 17, 30, 17, 16, 18, 18, 18, 14, 17, 17, 8, 12, 17, 7, 26, 17, 18, 17, 18, 13, 13, 13, 17, 19, 27, 19, 19, 17, 17, 17, 17, 18, 17, 17, 16, 16, 24, 18, 18, 18, 18, 10, 8, 16, 14, 11, 17, 17, 19, 18, 18, 18, 18, 17, 17, 17, 17, 17, 18, 12, 14, 13, 14, 19, 17, 18, 22, 25, 13, 23, 17, 16, 17, 10, 6, 8, 6, 5, 15, 7, 12, 7, 13, 22, 19, 11, 18, 16, 19, 17, 17, 18, 17, 17, 5, 25, 18, 8, 8, 13
		};
		charsWidth = widths;
		}
		break;
		case 42:
		// this font has an extra line break glyph inserted after 'ß'
		{char extended[] = new char[chars.length + 1];
		// 66 is the index just past the first 'ß'. Elements 0 to 65 are copied unchanged, '\n'
		// goes to 66, and the old element 66, 'a', moves to 67, so every later glyph shifts one
		// place, and GFont receives the extended array.
		int pos = 66;
		System.arraycopy (chars, 0, extended, 0, pos);
		extended[pos] = '\n';
		System.arraycopy (chars, pos, extended, pos + 1, chars.length - pos);
		chars = extended;}
		{short widths[] = {
				10, 15, 9, 10, 10, 11, 9, 9, 10, 10, 3, 9, 10, 8, 12, 10, 11, 9, 12, 10, 8, 10, 9, 11, 15, 10, 10, 8, 10, 11, 11, 10, 10, 11, 10, 9, 9, 8, 8, 9, 9, 5, 4, 8, 8, 9, 10, 9, 11, 11, 10, 10, 10, 10, 10, 9, 10, 10, 10, 10, 9, 8, 8, 11, 9, 9, 8, 14, 9, 8, 9, 9, 9, 7, 9, 8, 5, 5, 9, 4, 13, 8, 9, 9, 9, 7, 7, 7, 9, 9, 13, 10, 9, 9, 8, 8, 8, 8, 8, 8, 8, 8, 11, 9, 9, 10, 10, 5, 4, 8, 7, 6, 9, 8, 9, 9, 10, 9, 9, 9, 9, 9, 9, 8, 9, 7, 7, 7, 7, 9, 9, 8, 11, 12, 6, 11, 8, 8, 9, 6, 3, 4, 4, 3, 7, 4, 7, 3, 7, 10, 10, 6, 9, 8, 10, 8, 9, 9, 9, 9, 2, 12, 9, 5, 5, 6
		};
		charsWidth = widths;
		}
		break;
		}
		// The last argument is the width of the first glyph, 'A', in the chosen table: 5 for the
		// 12-pixel strip and 17 for the 29-pixel one.
		return new GFont (sourceImage, chars, charsWidth, offset, charsWidth[0]);
	}

	/**
	 * Builds the font of digits and colon. Every glyph in a table has the same width, so a
	 * 12-pixel strip makes each of the 11 glyphs 9 pixels wide and the last argument 9 too.
	 * Heights other than 5, 7, 9, 12 and 18 leave the table null and fail at charsWidth[0].
	 */
	private static GFont createGFontNum(Image sourceImage){
		char [] chars = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ':'
		};

		short[] charsWidth = null;
		short offset = 0;

		switch (sourceImage.getHeight()){
		case 5:
		{short widths[] = {
				4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4
		};
		charsWidth = widths;
		}
		break;
		case 7:
		{short widths[] = {
				6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6
		};
		charsWidth = widths;
		}
		break;
		case 9:
		{short widths[] = {
				7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7
		};
		charsWidth = widths;
		}
		break;
		case 12:
		{short widths[] = {
				9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9
		};
		charsWidth = widths;
		}
		break;
		case 18:
		{short widths[] = {
				14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14
		};
		charsWidth = widths;
		}
		break;
		}

		return new GFont (sourceImage, chars, charsWidth, offset, charsWidth[0]);
	}

	/**
	 * Builds a digits-only font of ten equal widths, chosen by strip height from 6, 8, 12, 15 or
	 * 22 pixels; for example, height 6 gives 5 pixels each. Any other height fails at
	 * charsWidth[0].
	 */
	private static GFont createGFontCalendar(Image sourceImage){
		char [] chars = {
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
		};

		short[] charsWidth = null;
		short offset = 0;

		switch (sourceImage.getHeight()){
		case 6:
		{short widths[] = {
				5, 5, 5, 5, 5, 5, 5, 5, 5, 5
		};
		charsWidth = widths;
		}
		break;
		case 8:
		{short widths[] = {
				7, 7, 7, 7, 7, 7, 7, 7, 7, 7
		};
		charsWidth = widths;
		}
		break;
		case 12:
		{short widths[] = {
				9, 9, 9, 9, 9, 9, 9, 9, 9, 9
		};
		charsWidth = widths;
		}
		break;
		case 15:
		{short widths[] = {
				11, 11, 11, 11, 11, 11, 11, 11, 11, 11
		};
		charsWidth = widths;
		}		
		break;
		case 22:
		{short widths[] = {
				17, 17, 17, 17, 17, 17, 17, 17, 17, 17
		};
		charsWidth = widths;
		}
		break;
		}

		return new GFont (sourceImage, chars, charsWidth, offset, charsWidth[0]);
	}


	/**
	 * Loads one font slot on demand: it reads the strip image from the base directory and picks
	 * the glyph layout by the image's height. The null check means no font is ever built from a
	 * missing image.
	 */
	public static void loadGFont(int gFontIdx){
		if (resGfonts[gFontIdx] == null){
			String resourceName;
			Image gfImage;
			switch (gFontIdx){
			// Both calendar fonts share one glyph set and differ only in their image. A missing
			// image leaves the slot null so that a later call retries.
			case GFONT_MAIN:
				resourceName = graphicsBaseDir + "font_main.png";
				gfImage = createImage(resourceName);
				if (gfImage != null){
					resGfonts[gFontIdx] = createGFontMain(gfImage);
				}
				break;
			case GFONT_NUM:
				resourceName = graphicsBaseDir + "font_num.png";
				gfImage = createImage(resourceName);
				if (gfImage != null){
					resGfonts[gFontIdx] = createGFontNum(gfImage);
				}
				break;
			case GFONT_CALENDAR1:
				resourceName = graphicsBaseDir + "calendar_num1.png";
				gfImage = createImage(resourceName);
				if (gfImage != null){
					resGfonts[gFontIdx] = createGFontCalendar(gfImage);
				}
				break;
			case GFONT_CALENDAR2:
				resourceName = graphicsBaseDir + "calendar_num2.png";
				gfImage = createImage(resourceName);
				if (gfImage != null){
					resGfonts[gFontIdx] = createGFontCalendar(gfImage);
				}
				break;
			}
		}
	}


	/**
	 * Loads each listed font index in order; slots already filled are skipped.
	 */
	public static void loadGFonts(int[] idxArray){
		for (int i = 0; i < idxArray.length; i++){
			loadGFont(idxArray[i]);
		}
	}

	/**
	 * Drops every cached image, sprite and font reference, including the icons sprite that
	 * releaseSprites keeps. The next load call then reads each file again with the current
	 * directories and season suffix.
	 */
	public static void releaseAllResources(){
		int i = 0;

		for (i = 0; i < resImages.length; i++){
			resImages[i] = null;
		}

		for (i = 0; i < resSprites.length; i++){
			resSprites[i] = null;
		}

		for (i = 0; i < resGfonts.length; i++){
			resGfonts[i] = null;
		}
	}

	/**
	 * Nulls every image slot whose index is not in excl. An empty excl clears all slots, and excl
	 * entries outside the array range match nothing. The cost is the slot count times the excl
	 * length, so a three-entry list makes 43 x 3 checks.
	 */
	public static void releaseImages(int[] excl){
		for (int i = 0; i < resImages.length; i++){
			boolean release = true;
			for (int j = 0; j < excl.length; j++){
				if (i == excl[j]) {
					release = false;
					break;
				}
			}
			if (release){
				resImages[i] = null;
			}
		}
	}

	/**
	 * Same keep-list rule as releaseImages, applied to all 100 sprite slots.
	 */
	public static void releaseSprites(int[] excl){
		for (int i = 0; i < resSprites.length; i++){
			// the icons sprite is always kept
			if (i != SPR_ICONS){
				boolean release = true;
				for (int j = 0; j < excl.length; j++){
					if (i == excl[j]) {
						release = false;
						break;
					}
				}
				if (release){
					resSprites[i] = null;
				}
			}
		}
	}

	/**
	 * Same keep-list rule, applied to the four font slots; fonts dropped here are rebuilt by the
	 * next loadGFont call.
	 */
	public static void releaseFonts(int[] excl){
		for (int i = 0; i < resGfonts.length; i++){
			boolean release = true;
			for (int j = 0; j < excl.length; j++){
				if (i == excl[j]) {
					release = false;
					break;
				}
			}
			if (release){
				resGfonts[i] = null;
			}
		}
	}
}
