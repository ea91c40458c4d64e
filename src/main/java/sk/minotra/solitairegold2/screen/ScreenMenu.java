/*
 * Runs the game's menu screens as one state machine keyed by the STATUS_* values, on the MIDP
 * Graphics and Sprite APIs. setStatus loads that status's row of resImages, lays out component
 * rectangles in rect_comp through one init helper, and stores the status; paint and update then
 * read those rectangles each frame. A change of screen is two-phase: animateTo records status_next
 * and reverses the soft-key velocity, and updateComponents calls setStatus once the soft keys have
 * slid off-screen. Only the right soft key is handled in keyReleased; touches are turned into Keys
 * presses in pointerPressed and dispatched per status through onkeyReleased on release. beforeShow
 * opens six RMS connections and loads sprites and the font, and afterHide frees them.
 */
package sk.minotra.solitairegold2.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.Common;
import sk.minotra.solitairegold2.DateIcons;
import sk.minotra.solitairegold2.Game;
import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.RMSObjects;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.ResLang;
import sk.minotra.solitairegold2.SeasonAnimation;
import sk.minotra.solitairegold2.Seasons;
import sk.minotra.solitairegold2.Settings;
import sk.minotra.solitairegold2.Sounds;
import sk.minotra.solitairegold2.X;
import sk.minotra.solitairegold2.component.fnIcons;
import sk.minotra.solitairegold2.graphics.GFont;
import sk.minotra.solitairegold2.graphics.Rendering2D;
import sk.minotra.solitairegold2.text.PreparedText;
import sk.minotra.solitairegold2.util.Keys;
import sk.minotra.solitairegold2.util.Rectangle;

public class ScreenMenu implements IScreen
{
	//state types
	public static final int STATUS_NONE				= 0;
	/**
	 * Status values index resImages directly and are switched on by setStatus, paint, update and
	 * the key handlers, so a new status needs a row at its own index in resImages.
	 */
	public static final int STATUS_SOUNDS			= 1;
	public static final int STATUS_MAIN				= 2;
	public static final int STATUS_PLAY				= 3;
	public static final int STATUS_OPTIONS			= 4;
	public static final int STATUS_HELP				= 5;
	public static final int STATUS_PLAY_QUICKPLAY	= 6;
	public static final int STATUS_PLAY_CALENDAR	= 7;
	public static final int STATUS_PLAY_SEASONS		= 8;
	public static final int STATUS_PLAY_SEASONS_CHOICE	= 9;
	public static final int STATUS_PLAY_ACHIEVEMENTS		= 10;
	public static final int STATUS_PLAY_STATISTICS			= 11;
	public static final int STATUS_HELP_CONTROLS			= 12;
	public static final int STATUS_HELP_MENUANDMODES		= 13;
	public static final int STATUS_HELP_ABOUT				= 14;
	/**
	 * Values 15, 17 and 18 name no status, yet resImages keeps a row at each of those indexes so
	 * that row i still belongs to status i for every later value.
	 */
	public static final int STATUS_CONTINUE				= 16;
	public static final int STATUS_OPTIONS_RESET			= 19;
	public static final int STATUS_OPTIONS_WAS_RESET		= 20;
	public static final int STATUS_GAME					= 21; 
	public static final int STATUS_PAUSED					= 22;
	public static final int STATUS_PAUSED_SAVEQUIT			= 23;
	public static final int STATUS_PAUSED_GIVEUP			= 24;
	public static final int STATUS_RESULT					= 25;
	
	//components types
	public static final int COMP_ID_LSK = 0;
	/**
	 * Component ids index rect_comp, which has 13 slots for ids 0 to 12. paintComponents walks
	 * them in ascending order, so later ids paint over earlier ones, and pointerPressed takes the
	 * first id whose rectangle contains the touch.
	 */
	public static final int COMP_ID_RSK = 1;
	public static final int COMP_ID_DIALOG = 2;
	public static final int COMP_ID_TEXTBOX = 3;
	public static final int COMP_ID_SLIDER = 4;
	/**
	 * Each button present consumes the next comp_label entry in paintComponents, so the i-th
	 * existing button shows label i. With only BUTTON1 and BUTTON2 laid out, labels 2 and 3 are
	 * never drawn.
	 */
	public static final int COMP_ID_BUTTON1 = 5;
	public static final int COMP_ID_BUTTON2 = 6;
	public static final int COMP_ID_BUTTON3 = 7;
	public static final int COMP_ID_BUTTON4 = 8;

	/**
	 * Both rectangles flank the slider to the screen edges. Neither paintComponents nor
	 * updateComponents has a case for them, so they act only as touch areas in pointerPressed.
	 */
	public static final int COMP_ID_SLIDERLEFT = 9;
	public static final int COMP_ID_SLIDERRIGHT = 10;
	/**
	 * The icons draw SPR_MENU_ICONS frame id - COMP_ID_MENUICON1 on STATUS_PLAY and that value
	 * plus 2 on STATUS_MAIN.
	 */
	public static final int COMP_ID_MENUICON1 = 11;
	public static final int COMP_ID_MENUICON2 = 12;
	
	//resources indexes, one row per status value
	private static final int[][] resImages = new int[][] {
		new int[] {											//STATUS_NONE
		},
			new int[] {												//STATUS_SOUNDS
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_MENU_TITLE, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_MAIN
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_MENU_TITLE, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_PLAY
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER, ResGfx.IMG_SLIDER_FRAME, ResGfx.IMG_SLIDER_GAMEMODE
		},
			new int[] {												//STATUS_OPTIONS
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_HELP
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_PLAY_QUICKPLAY
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER, ResGfx.IMG_SLIDER_FRAME, ResGfx.IMG_SLIDER_GAMETYPE
		},
			new int[] {												//STATUS_PLAY_CALENDAR
		},
			new int[] {												//STATUS_PLAY_SEASONS
		},
			new int[] {												//STATUS_PLAY_SEASONS_CHOICE
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_PLAY_ACHIEVEMENTS
			ResGfx.IMG_MENU_BG, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER
		},
			new int[] {												//STATUS_PLAY_STATISTICS
			ResGfx.IMG_MENU_BG, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER
		},
			new int[] {												//STATUS_HELP_CONTROLS
			ResGfx.IMG_MENU_BG, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER
		},
			new int[] {												//STATUS_HELP_MENUANDMODES
			ResGfx.IMG_MENU_BG, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER
		},
			new int[] {												//STATUS_HELP_ABOUT
			ResGfx.IMG_MENU_BG, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER, ResGfx.IMG_365_LOGOMINI
		},
			new int[] {
		},
			new int[] {												//STATUS_CONTINUE
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {
		},
			new int[] {												//STATUS_OPTIONS_RESET
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_OPTIONS_WAS_RESET
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_GAME
		},
			new int[] {												//STATUS_PAUSED
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_PAUSED_SAVEQUIT
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_PAUSED_GIVEUP
			ResGfx.IMG_MENU_BG, ResGfx.IMG_MENU_LOGO, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER
		},
			new int[] {												//STATUS_RESULT
			ResGfx.IMG_MENU_BG, ResGfx.IMG_SEASON_SIDEBAR, ResGfx.IMG_SEASON_FOOTER, ResGfx.IMG_HEADER
		},
			new int[] {
		}
	};
	
	private MainCanvas mainCanvas;
	/**
	 * status is the screen being shown. status_next is the one setStatus applies once the soft-key
	 * exit slide ends, and beforeShow applies the constructor's request through it.
	 */
	private int status, status_next;
	/**
	 * Initialised in beforeShow, advanced once per update call, and painted just after the
	 * background in paint.
	 */
	private SeasonAnimation seasonAnimation = new SeasonAnimation();
	private DateIcons dateIcons = new DateIcons();

	/**
	 * Slots 0 and 1 (the soft keys) are built once in init and kept. resetComponents nulls every
	 * slot from COMP_ID_DIALOG up, and a null slot means the component is absent for layout,
	 * painting, movement and touch tests.
	 */
	private Rectangle[] rect_comp = new Rectangle[13];
	/**
	 * selector_compId is the component the key handlers act on, set by taps in pointerPressed and
	 * by action keys. selected_compId is the component hit by the last touch, -1 when none, and is
	 * read by pointerDragged and pointerReleased.
	 */
	private int selector_compId, selected_compId;
	/**
	 * Icon frames for the soft keys. paintComponents draws a frame only when it is 0 or more, and
	 * resetComponents sets both to ICON_NONE.
	 */
	private int sk_left_frame, sk_right_frame;
	/**
	 * A positive sk_vel slides both soft keys in, and a negative one slides them out and ends in
	 * setStatus(status_next). Its size is one sixth of the soft key width per frame.
	 */
	private int sk_vel;
	/**
	 * button_vel's sign picks the direction the buttons, slider and menu icons leave in, and its
	 * size grows every frame once it is nonzero. comp_finalwidth is the width the growing buttons
	 * or dialog stop at.
	 */
	private int button_vel, comp_finalwidth;
	/**
	 * Same role as button_vel for the dialog and its textbox. It is set by the key handlers just
	 * before or after animateTo and zeroed by setStatus.
	 */
	private int dialog_vel;
	/**
	 * dialog_dsp is the horizontal drag offset of the paged dialog in statistics and achievements.
	 * dialog_dsp_r is copied from it at the start of paint, so every paint helper in one frame
	 * uses the same offset.
	 */
	private int dialog_dsp, dialog_dsp_r;
	/**
	 * Created in init with the main font. It wraps the long help and about texts and splits
	 * question text into lines for initDialog.
	 */
	private PreparedText dialog_text;
	/**
	 * slider_offset is the slider strip's pixel shift from rest, fed by drags and eased back to 0.
	 * slider_scale is a width factor in 256ths, where 256 draws cells unscaled.
	 */
	private int slider_offset, slider_scale;
	private Image slider_image;
	/**
	 * slider_image is a grid of slider_countx by slider_county cells. slider_index is the selected
	 * cell, and it is -1 when the status has no slider.
	 */
	private int slider_index, slider_countx, slider_county;
	/**
	 * Meaning depends on the status: button labels, wrapped question lines, or strip titles. In
	 * achievements and statistics, index 0 is the top strip title and index 1 is the bottom strip
	 * text.
	 */
	private String[] comp_label;
	/**
	 * achievement_offset is the page shown, 0 to 3, with eight achievements per page.
	 * achievement_index is the absolute index of the highlighted achievement.
	 */
	private int achievement_offset, achievement_index;
	private int achievement_spaceX, achievement_spaceY;
	/**
	 * Ranges from -1 to 11. The same value picks the statistics bucket in getStatisticValue and
	 * the bottom strip title.
	 */
	private int statistics_page;
	/**
	 * Pending vertical scroll from drags on help text. updateText applies it and decays it by a
	 * quarter per frame. A positive value moves the text offset up toward its maximum.
	 */
	private int textDsp;
	/**
	 * A velocity of 0 means the strip text is centred and static at WIDTH / 2. A nonzero velocity
	 * scrolls it and wraps it in updateComponents.
	 */
	private int stripBottomTextVel, stripBottomTextX;
	private int stripTopTextVel, stripTopTextX;
	
	/**
	 * Loads nothing. status stays STATUS_NONE and the requested status waits in status_next until
	 * beforeShow.
	 */
	public ScreenMenu(MainCanvas mainCanvas, int status)
	{
		System.out.println(">> ScreenMenu.ScreenMenu(" + Integer.toString(status) + ")");
		
		this.mainCanvas = mainCanvas;

		this.status = STATUS_NONE;
		status_next = status;

		System.out.println("<< ScreenMenu.ScreenMenu");
	}
	
	/**
	 * Every loaded resource and RMS connection used by the screen comes from here, and afterHide
	 * frees them. Sprites and the font must be loaded before init and setStatus read their sizes.
	 */
	public void beforeShow()
	{
		System.out.println(">> ScreenMenu.beforeShow");
		
		RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
		RMSObjects.createRMSConnect(RMSObjects.RMS_GAME_QUICKPLAY);
		RMSObjects.createRMSConnect(RMSObjects.RMS_GAME_CALENDAR);
		RMSObjects.createRMSConnect(RMSObjects.RMS_GAME_SEASONS);
		RMSObjects.createRMSConnect(RMSObjects.RMS_CALENDAR);
		RMSObjects.createRMSConnect(RMSObjects.RMS_SEASONS);

		ResGfx.loadSprites(new int[] {
			ResGfx.SPR_ICONS, ResGfx.SPR_BUTTON, ResGfx.SPR_DIALOG, ResGfx.SPR_MENU_ICONS
		});
		ResGfx.loadSprites(new int[] {
			ResGfx.SPR_MENU_ARROWUPDOWN, ResGfx.SPR_MENU_ACHIEVEMENT
		});
		ResGfx.loadGFont(ResGfx.GFONT_MAIN);
		// init reads SPR_ICONS and GFONT_MAIN loaded above, and must run before setStatus, which
		// reads the soft key width.
		init();

		// Passes ResGfx.currentSeason + 1 to the season animation before the first setStatus.
		seasonAnimation.init(ResGfx.currentSeason + 1);
		
		// setStatus leaves the soft keys off-screen with a positive sk_vel, so the first frames
		// slide them in.
		setStatus(status_next);
		// The play screen starts with the slider selected. Every other status starts with the
		// first button.
		if(status == STATUS_PLAY)
			selector_compId = COMP_ID_SLIDER;
		else 
			selector_compId = COMP_ID_BUTTON1;
		
		System.out.println("<< ScreenMenu.beforeShow");
	}

	/**
	 * Releases every ResGfx resource and the six connections opened in beforeShow. beforeShow must
	 * run again before the screen is painted or updated.
	 */
	public void afterHide()
	{
		System.out.println(">> ScreenMenu.afterHide");
		
		ResGfx.releaseAllResources();
		RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
		RMSObjects.freeRMSConnect(RMSObjects.RMS_CALENDAR);
		RMSObjects.freeRMSConnect(RMSObjects.RMS_SEASONS);
		RMSObjects.freeRMSConnect(RMSObjects.RMS_GAME_QUICKPLAY);
		RMSObjects.freeRMSConnect(RMSObjects.RMS_GAME_CALENDAR);
		RMSObjects.freeRMSConnect(RMSObjects.RMS_GAME_SEASONS);
		
		System.out.println("<< ScreenMenu.afterHide");
	}

	public void beforeInteruption()
	{
	}

	public void afterInteruption()
	{
		// Restarts the menu music after an interruption, except on the sound question, where sound
		// has not been chosen yet.
		if(status != STATUS_SOUNDS)
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
	}
	
	/**
	 * Does not change status. It only flips sk_vel negative, so the soft keys leave, and records
	 * newStatus. Example: soft key width 48 gives sk_vel -8. A second call before the slide ends
	 * replaces status_next.
	 */
	private void animateTo(int newStatus)
	{
		System.out.println(">> animateTo(" + Integer.toString(newStatus) + ")");
		
		// Reads the width of the soft key rectangle built in init, so init must have run.
		sk_vel = -(rect_comp[COMP_ID_LSK].width / 6);
		status_next = newStatus;
		
		System.out.println("<< animateTo");
	}
	
	/**
	 * Rebuilds the whole screen for newStatus on the calling thread. Painting is held off while
	 * rect_comp and the images are swapped, then the status is stored, a collection is requested,
	 * and painting is resumed.
	 */
	private void setStatus(int newStatus)
	{
		System.out.println(">> setStatus(" + newStatus + ")");
		
		mainCanvas.paintPaused = true;
		// Waits in 5 ms sleeps while mainCanvas.paintIn is set, so the layout is not torn down
		// under a paint that is still running. An interrupt just ends that sleep.
		while(mainCanvas.paintIn)
		{
			try{Thread.sleep(5);}catch(InterruptedException e){}
		}

		//loads images of the new status
		ResGfx.releaseImages(resImages[newStatus]);
		ResGfx.loadImages(resImages[newStatus]);
		
		int titleHeight = 0;
		int footerHeight = 0;
		// The title height counts IMG_MENU_TITLE only when IMG_MENU_LOGO exists, matching how
		// paintBack stacks them. Example: HEIGHT 320, title 60 and footer 40 give centerY = 60 +
		// (320 - 40 - 60) / 2 = 170.
		if(ResGfx.resImages[ResGfx.IMG_MENU_LOGO] != null)
		{
			titleHeight += ResGfx.resImages[ResGfx.IMG_MENU_LOGO].getHeight();
			if(ResGfx.resImages[ResGfx.IMG_MENU_TITLE] != null)
				titleHeight += ResGfx.resImages[ResGfx.IMG_MENU_TITLE].getHeight();
		}
		if(ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER] != null)
			footerHeight += ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER].getHeight();	
		// Centres the content vertically between the logo and title stack and the footer image.
		// When an image is missing, its height counts as 0.
		int centerY = titleHeight + (MainCanvas.HEIGHT - footerHeight - titleHeight) / 2;

		// The soft keys are parked just outside both edges and sent back in. Example: width 48
		// gives x = -48 and sk_vel 8, which clamps at 0 after six frames.
		rect_comp[COMP_ID_LSK].x = -rect_comp[COMP_ID_LSK].width;
		rect_comp[COMP_ID_RSK].x = MainCanvas.WIDTH;
		sk_vel = rect_comp[COMP_ID_LSK].width / 6;
		button_vel = 0;
		dialog_vel = 0;
		
		// Runs after the soft key setup because it keeps slots 0 and 1 and clears everything else
		// before the init helpers below rebuild them.
		resetComponents();
		
		switch(newStatus)
		{
			case STATUS_SOUNDS:
				initDialog(centerY, ResLang.resTexts.getHashedString(ResLang.TEXT_ENABLESOUNDS_QUESTION));
				break;
			case STATUS_MAIN:
				initMain(centerY);
				break;
			case STATUS_PLAY:
				// A voyage that has ended is restarted at season 0 before the mode slider appears.
				if(RMSObjects.seasons.getVoyageStatus() == Seasons.VOYAGE_GAME_OVER)
					RMSObjects.seasons.reset(0);
				initPlay(centerY);
				break;
			case STATUS_OPTIONS:
				initOptions(centerY);
				break;
			case STATUS_HELP:
				initHelp(centerY);
				break;
			case STATUS_PLAY_QUICKPLAY:
				initQuickPlay(centerY);
				break;
			case STATUS_PLAY_CALENDAR:
				// Calendar, seasons and game states lay out no components here and have empty
				// resImages rows. They hand control to another screen through
				// changeLastActiveScreen.
				mainCanvas.changeLastActiveScreen(new ScreenCalendar(mainCanvas));
				break;
			case STATUS_PLAY_SEASONS:
				mainCanvas.changeLastActiveScreen(new ScreenSeason(mainCanvas));
				break;
			case STATUS_PLAY_SEASONS_CHOICE:
				initSeasonsChoice(centerY);
				break;
			case STATUS_PLAY_ACHIEVEMENTS:
				initAchievements(centerY);
				break;
			case STATUS_PLAY_STATISTICS:
				initStatistics(centerY);
				break;
			case STATUS_HELP_CONTROLS:
				{
					// initControls sets comp_finalwidth and the textbox, so the text is wrapped
					// after it, at the textbox width.
					initControls(centerY);
					comp_label = new String[1];
					comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_CONTROLS);
					String text = ResLang.resTexts.getHashedString(ResLang.TEXT_CONTROLS_TOUCH);
					dialog_text.prepareText(text, rect_comp[COMP_ID_TEXTBOX].width);
					break;
				}
			case STATUS_HELP_MENUANDMODES:
				{
					initControls(centerY);
					comp_label = new String[1];
					comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_MENUANDMODES);
					String text = ResLang.resTexts.getHashedString(ResLang.TEXT_MENUANDMODES_TEXT);
					// The extra paragraph is added under the same condition that adds the second
					// main menu button.
					if(X.BuySetupLink != null)
					{
						text += "\n" + "\n" +
								ResLang.resTexts.getHashedString(ResLang.TEXT_MENUANDMODES_MORE);
					}
					dialog_text.prepareText(text, rect_comp[COMP_ID_TEXTBOX].width);
					break;
				}
			case STATUS_HELP_ABOUT:
				initAbout(centerY);
				break;
			case STATUS_CONTINUE:
				initDialog(centerY, ResLang.resTexts.getHashedString(ResLang.TEXT_CONTINUE));
				break;
			case STATUS_OPTIONS_RESET:
				initDialog(centerY, ResLang.resTexts.getHashedString(ResLang.TEXT_RESET_QUESTION));
				break;
			case STATUS_OPTIONS_WAS_RESET:
				initDialog(centerY, ResLang.resTexts.getHashedString(ResLang.TEXT_WAS_RESET));
				break;
			case STATUS_GAME:
				mainCanvas.changeLastActiveScreen(new ScreenGame(mainCanvas));
				break;
			case STATUS_PAUSED:
				initPaused(centerY);
				break;
			case STATUS_PAUSED_SAVEQUIT:
				initDialog(centerY, ResLang.resTexts.getHashedString(ResLang.TEXT_SAVEQUIT_QUESTION));
				break;
			case STATUS_PAUSED_GIVEUP:
				initDialog(centerY, ResLang.resTexts.getHashedString(ResLang.TEXT_GIVEUP_QUESTION));
				break;
			case STATUS_RESULT:
				initResult(centerY);
				break;
		}

		// status changes only after layout is complete, so the per-status switches in update and
		// paint never see the new status with the old rectangles.
		status = newStatus;

		// Requests a collection right after the image swap, while painting is still held.
		System.gc();
		
		mainCanvas.paintPaused = false;
		
		System.out.println("<< setStatus");
	}
	
	/**
	 * Clears all per-status state back to neutral: no slider (index -1, scale 256), no velocities,
	 * centred strip text, and only the two soft key rectangles left.
	 */
	private void resetComponents()
	{
		for(int i=COMP_ID_DIALOG; i<rect_comp.length; i++)
			rect_comp[i] = null;

		// ICON_NONE stops paintComponents from drawing a soft key icon; visible icons come from
		// the paintIcons* helpers.
		sk_left_frame = fnIcons.ICON_NONE;
		sk_right_frame = fnIcons.ICON_NONE;
		
		button_vel = 0;

		dialog_vel = 0;
		dialog_dsp = 0;

		slider_image = null;
		slider_countx = slider_county = 0;
		slider_index = -1;
		slider_scale = 256;
		slider_offset = 0;
		
		comp_label = null;
		
		stripBottomTextVel = 0;
		// Centred strip text is drawn at WIDTH / 2 with a non-scrolling anchor. The init helpers
		// move it only when the text must scroll.
		stripBottomTextX = MainCanvas.WIDTH >> 1;
		
		stripTopTextVel = 0;
		stripTopTextX = MainCanvas.WIDTH >> 1;
	}
	
	/**
	 * Builds the soft key rectangles as two SPR_ICONS widths wide and FOOTER_HEIGHT tall, anchored
	 * to the bottom corners off-screen, and creates the text layout object.
	 */
	private void init()
	{
		System.out.println(">> ScreenMenu.init");
		
		int iconsHeight = ResGfx.size_data[ResGfx.FOOTER_HEIGHT];
		int iconsWidth = ResGfx.resSprites[ResGfx.SPR_ICONS].getWidth() * 2;
		rect_comp[COMP_ID_LSK] = new Rectangle(-iconsWidth, MainCanvas.HEIGHT - iconsHeight, iconsWidth, iconsHeight);
		rect_comp[COMP_ID_RSK] = new Rectangle(MainCanvas.WIDTH, MainCanvas.HEIGHT - iconsHeight, iconsWidth, iconsHeight);

		dialog_text = new PreparedText(ResGfx.resGfonts[ResGfx.GFONT_MAIN]);
		// Unary minus binds before the shift, so this is (-h) >> 3, which rounds toward minus
		// infinity. Example: h 16 gives -2, and h 12 also gives -2.
		dialog_text.setLineHeightCorrection(-ResGfx.resGfonts[ResGfx.GFONT_MAIN].getHeight() >> 3);
		
		System.out.println("<< ScreenMenu.init");
	}
	
	/**
	 * Lays out one or two centred buttons and the right-hand menu icon. Buttons start 1.5 sprite
	 * widths wide and widen to comp_finalwidth in updateComponents.
	 */
	private void initMain(int centerY)
	{
		System.out.println(">> initMain");
		
		comp_finalwidth = ResGfx.button_cols * (ResGfx.resSprites[ResGfx.SPR_BUTTON].getWidth());
		
		int itemCurrentWidth = ResGfx.resSprites[ResGfx.SPR_BUTTON].getWidth() * 3 / 2;
		int itemHeight = ResGfx.resSprites[ResGfx.SPR_BUTTON].getHeight();
		int posX = (MainCanvas.WIDTH - itemCurrentWidth) >> 1;
		// With two buttons the stack is centred as a whole. Example: height 30, margin 6 and
		// centerY 170 give top 137, and BUTTON2 at 173. One button sits at 170 - 15 = 155.
		if(X.BuySetupLink != null)
		{
			int top = centerY - (itemHeight * 2 + ResGfx.ButtonsMargin) / 2;
			rect_comp[COMP_ID_BUTTON1] = new Rectangle(posX, top, itemCurrentWidth, itemHeight);
			rect_comp[COMP_ID_BUTTON2] = new Rectangle(posX, top + itemHeight + ResGfx.ButtonsMargin, itemCurrentWidth, itemHeight);
		}
		else
			rect_comp[COMP_ID_BUTTON1] = new Rectangle(posX, centerY - (itemHeight / 2), itemCurrentWidth, itemHeight);
		comp_label = new String[2];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_PLAY);
		comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_MOREGAMES);
		
		Sprite sprIcon = ResGfx.resSprites[ResGfx.SPR_MENU_ICONS];
		// The icon stack is centred like a two-icon column, but only MENUICON2 is created, in the
		// lower slot.
		int top = centerY - (sprIcon.getHeight() * 2 + ResGfx.ButtonsMargin) / 2;
		// Places the icon one icon width to the right of where BUTTON1 ends at full width.
		// Example: centre 120, final width 160 and icon width 24 give x 224.
		posX = rect_comp[COMP_ID_BUTTON1].getCenterX() + (comp_finalwidth / 2) + sprIcon.getWidth();
		rect_comp[COMP_ID_MENUICON2] = new Rectangle(posX, top + sprIcon.getHeight() + ResGfx.ButtonsMargin, sprIcon.getWidth(), sprIcon.getHeight());
		
		System.out.println("<< initMain");
	}

	/**
	 * Lays out the game-mode slider below the header, the touch strips beside it, and two
	 * top-right icons. The slider opens nearly flat and grows in.
	 */
	private void initPlay(int centerY)
	{
		System.out.println(">> initPlay");
		
		Image imgHeader = ResGfx.resImages[ResGfx.IMG_HEADER];
		// Shifts the centre up by half the header height. initControls shifts it down instead.
		centerY -= imgHeader.getHeight() >> 1;
		
		Image imgSliderFrame = ResGfx.resImages[ResGfx.IMG_SLIDER_FRAME];
		int itemTopPos = centerY - (imgSliderFrame.getHeight() / 2);
		// The slider slot is 9/7 of the frame width, so neighbouring cells have a gap. Example:
		// frame 70 on width 240 gives width 90 at x 75, and side strips 75 wide.
		int slide_width = imgSliderFrame.getWidth() * 9 / 7;
		rect_comp[COMP_ID_SLIDER] = new Rectangle((MainCanvas.WIDTH - slide_width) >> 1, itemTopPos, 
				slide_width, imgSliderFrame.getHeight());
		rect_comp[COMP_ID_SLIDERLEFT] = new Rectangle(0, rect_comp[COMP_ID_SLIDER].y, rect_comp[COMP_ID_SLIDER].x, rect_comp[COMP_ID_SLIDER].height);
		rect_comp[COMP_ID_SLIDERRIGHT] = new Rectangle(rect_comp[COMP_ID_SLIDER].getRight(), rect_comp[COMP_ID_SLIDER].y, 
				MainCanvas.WIDTH - rect_comp[COMP_ID_SLIDER].getRight(), rect_comp[COMP_ID_SLIDER].height);
		
		Sprite sprIcon = ResGfx.resSprites[ResGfx.SPR_MENU_ICONS];
		
		int iconWidth = sprIcon.getWidth() * 2;
		int iconHeight = sprIcon.getHeight() * 3 / 2;
		
		// Two icon slots, each twice the icon width, start three slots from the right edge, so one
		// slot width stays empty at the right.
		int posX = MainCanvas.WIDTH - (iconWidth * 3);
		rect_comp[COMP_ID_MENUICON1] = new Rectangle(posX, 0, iconWidth, iconHeight);
		rect_comp[COMP_ID_MENUICON2] = new Rectangle(posX + iconWidth, 0, iconWidth, iconHeight);
		
		slider_offset = 0;
		// Scale 1 of 256 makes the cells start almost flat. updateComponents adds 40 per frame,
		// giving 41, 81 ... 241, then clamps at 256 on the seventh update.
		slider_scale = 1;
		slider_image = ResGfx.resImages[ResGfx.IMG_SLIDER_GAMEMODE];
		slider_countx = 3;
		slider_county = 1;
		// The slider opens on the current Game.game_mode, labelled with text TEXT_QUICKPLAY +
		// index.
		slider_index = Game.game_mode;
		comp_label = new String[1];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_QUICKPLAY + slider_index);
		
		System.out.println("<< initPlay");
	}
	
	/**
	 * Same slider geometry as initPlay, over a 4 by 3 sheet, so game types 0 to 11 can be chosen.
	 * The label is text TEXT_KLONDIKE3 + type.
	 */
	private void initQuickPlay(int centerY)
	{
		System.out.println(">> initQuickPlay");
		
		Image imgHeader = ResGfx.resImages[ResGfx.IMG_HEADER];
		centerY -= imgHeader.getHeight() >> 1;
		
		Image imgSliderFrame = ResGfx.resImages[ResGfx.IMG_SLIDER_FRAME];
		int slide_width = imgSliderFrame.getWidth() * 9 / 7;
		
		int itemTopPos = centerY - (imgSliderFrame.getHeight() / 2);
		rect_comp[COMP_ID_SLIDER] = new Rectangle((MainCanvas.WIDTH - slide_width) >> 1, itemTopPos, 
				slide_width, imgSliderFrame.getHeight());
		rect_comp[COMP_ID_SLIDERLEFT] = new Rectangle(0, rect_comp[COMP_ID_SLIDER].y, rect_comp[COMP_ID_SLIDER].x, rect_comp[COMP_ID_SLIDER].height);
		rect_comp[COMP_ID_SLIDERRIGHT] = new Rectangle(rect_comp[COMP_ID_SLIDER].getRight(), rect_comp[COMP_ID_SLIDER].y, 
				MainCanvas.WIDTH - rect_comp[COMP_ID_SLIDER].getRight(), rect_comp[COMP_ID_SLIDER].height);
		
		slider_offset = 0;
		slider_scale = 1;
		slider_image = ResGfx.resImages[ResGfx.IMG_SLIDER_GAMETYPE];
		slider_countx = 4;
		slider_county = 3;
		slider_index = Game.game_type;
		comp_label = new String[1];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + slider_index);
		
		System.out.println("<< initQuickPlay");
	}
	
	/**
	 * Lays out one button per available season, seasonsUnlocked + 1 in all. BUTTON1 and BUTTON2
	 * are always created, BUTTON3 above 1 and BUTTON4 above 2. Only the first labels of the four
	 * are shown, one per existing button.
	 */
	private void initSeasonsChoice(int centerY)
	{
		System.out.println(">> initSeasonsChoice");
		
		comp_finalwidth = ResGfx.button_cols * (ResGfx.resSprites[ResGfx.SPR_BUTTON].getWidth());
		
		int itemCurrentWidth = ResGfx.resSprites[ResGfx.SPR_BUTTON].getWidth() * 3 / 2;
		int itemHeight = ResGfx.resSprites[ResGfx.SPR_BUTTON].getHeight();
		int posX = (MainCanvas.WIDTH - itemCurrentWidth) >> 1;
		
		// Centres the stack of seasonsUnlocked + 1 buttons. Example: unlocked 2, height 30 and
		// margin 6 give a stack of 90 + 12 = 102, so top = centerY - 51.
		int top = centerY - 
				((RMSObjects.settings.seasonsUnlocked + 1) * itemHeight +
				(RMSObjects.settings.seasonsUnlocked * ResGfx.ButtonsMargin)) / 2;
		rect_comp[COMP_ID_BUTTON1] = new Rectangle(posX, top, itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON2] = new Rectangle(posX, top + itemHeight + ResGfx.ButtonsMargin, itemCurrentWidth, itemHeight);
		if(RMSObjects.settings.seasonsUnlocked > 1)
			rect_comp[COMP_ID_BUTTON3] = new Rectangle(posX, top + ((itemHeight + ResGfx.ButtonsMargin) * 2), itemCurrentWidth, itemHeight);
		if(RMSObjects.settings.seasonsUnlocked > 2)
			rect_comp[COMP_ID_BUTTON4] = new Rectangle(posX, top + ((itemHeight + ResGfx.ButtonsMargin) * 3), itemCurrentWidth, itemHeight);
		
		comp_label = new String[4];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_SPRING);
		comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_SUMMER);
		comp_label[2] = ResLang.resTexts.getHashedString(ResLang.TEXT_AUTUMN);
		comp_label[3] = ResLang.resTexts.getHashedString(ResLang.TEXT_WINTER);
		
		System.out.println("<< initSeasonsChoice");
	}
	
	/**
	 * Sizes the achievements page and spaces a 2 by 4 grid inside it, then shows the first
	 * achievement's name in the bottom strip.
	 */
	private void initAchievements(int centerY)
	{
		System.out.println(">> initAchievements");
		
		// Must come first: the spacing below reads the comp_finalwidth and dialog rectangle set
		// here.
		initDialogSize(centerY, ResGfx.dialog_cols[ResGfx.DIALOG_ACHIEVEMENT], ResGfx.dialog_rows[ResGfx.DIALOG_ACHIEVEMENT]);
		
		Sprite sprAchievement = ResGfx.resSprites[ResGfx.SPR_MENU_ACHIEVEMENT];
		// Four sprites and five equal gaps across the final width, and two rows with three gaps
		// down the dialog. Example: width 200 and sprite 40 give spaceX 8, and height 120 gives
		// spaceY 13.
		achievement_spaceX = (comp_finalwidth - (sprAchievement.getWidth() * 4)) / 5;
		achievement_spaceY = (rect_comp[COMP_ID_DIALOG].height - (sprAchievement.getHeight() * 2)) / 3;

		comp_label = new String[2];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_ACHIEVEMENTS);
		
		initAchievementFooter(0);
		
		achievement_index = 0;
		achievement_offset = 0;

		System.out.println("<< initAchievements");
	}

	/**
	 * Puts the name of the given achievement in comp_label[1] and chooses between centred and
	 * scrolling display from its pixel width.
	 */
	private void initAchievementFooter(int achievement)
	{
		comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_ACHIEVEMENT1 + achievement);
		// comp_label has two entries here, so its last entry is the label just set.
		int text_width = ResGfx.resGfonts[ResGfx.GFONT_MAIN].stringWidth(comp_label[comp_label.length - 1]);
		// text too wide for the strip scrolls from the right edge
		if(ResGfx.TextMargin + text_width > (MainCanvas.WIDTH - ResGfx.size_data[ResGfx.FOOTER_HEIGHT]))
		{
			stripBottomTextX = MainCanvas.WIDTH;
			stripBottomTextVel = -ResGfx.size_data[ResGfx.SCROLL_SPEED];
		}
		else
		{
			stripBottomTextX = MainCanvas.WIDTH >> 1;
			stripBottomTextVel = 0;
		}
	}

	/**
	 * Starts on page -1, the first statistics bucket, and titles the bottom strip from the same
	 * text range as the quick-play slider.
	 */
	private void initStatistics(int centerY)
	{
		System.out.println(">> initStatistics");

		initDialogSize(centerY, ResGfx.dialog_cols[ResGfx.DIALOG_STATISTICS], ResGfx.dialog_rows[ResGfx.DIALOG_STATISTICS]);
		
		// Pages run from -1 to 11. Page p is titled with text TEXT_KLONDIKE3 + p, the same text the
		// quick play slider shows for game type p.
		statistics_page = -1;
		comp_label = new String[2];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_STATISTICS);
		comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + statistics_page);

		System.out.println("<< initStatistics");
	}
	
	/**
	 * Four centred buttons. Their order matches the BUTTON1 to BUTTON4 actions in
	 * keyReleasedOptions.
	 */
	private void initOptions(int centerY)
	{
		System.out.println(">> initOptions");
		
		Sprite sprButton = ResGfx.resSprites[ResGfx.SPR_BUTTON];
		comp_finalwidth = ResGfx.button_cols * (sprButton.getWidth());
		
		int itemCurrentWidth = sprButton.getWidth() * 3 / 2;
		int itemHeight = sprButton.getHeight();
		int posX = (MainCanvas.WIDTH - itemCurrentWidth) >> 1;
		int top = centerY - (itemHeight * 4 + ResGfx.ButtonsMargin * 3) / 2;
		rect_comp[COMP_ID_BUTTON1] = new Rectangle(posX, top, itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON2] = new Rectangle(posX, top + itemHeight + ResGfx.ButtonsMargin, itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON3] = new Rectangle(posX, top + ((itemHeight + ResGfx.ButtonsMargin) * 2), itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON4] = new Rectangle(posX, top + ((itemHeight + ResGfx.ButtonsMargin) * 3), itemCurrentWidth, itemHeight);
		
		comp_label = new String[4];
		initOptionsText();
		
		System.out.println("<< initOptions");
	}
	
	/**
	 * Rebuilt after every toggle so the labels show the current state. The music label reads the
	 * sound manager, not settings.soundsOn.
	 */
	private void initOptionsText()
	{
		comp_label[0] = MainCanvas.soundManager.IsMusicOn() ? 
			ResLang.resTexts.getHashedString(ResLang.TEXT_MUSIC_ON) : 
				ResLang.resTexts.getHashedString(ResLang.TEXT_MUSIC_OFF);
		comp_label[1] = RMSObjects.settings.seasonsOn ? 
			ResLang.resTexts.getHashedString(ResLang.TEXT_SEASONAL_SCREENS) : 
				ResLang.resTexts.getHashedString(ResLang.TEXT_STANDARD_SCREENS);
		comp_label[2] = ResLang.resTexts.getHashedString(ResLang.TEXT_RESET);
		comp_label[3] = ResLang.resTexts.getHashedString(ResLang.TEXT_HELP);
	}

	/**
	 * Three centred buttons. Their order matches the actions in keyReleasedHelp.
	 */
	private void initHelp(int centerY)
	{
		System.out.println(">> initHelp");
		
		Sprite sprButton = ResGfx.resSprites[ResGfx.SPR_BUTTON];
		comp_finalwidth = ResGfx.button_cols * (sprButton.getWidth());
		
		int itemCurrentWidth = sprButton.getWidth() * 3 / 2;
		int itemHeight = ResGfx.resSprites[ResGfx.SPR_BUTTON].getHeight();
		int posX = (MainCanvas.WIDTH - itemCurrentWidth) >> 1;
		int top = centerY - (itemHeight * 3 + ResGfx.ButtonsMargin * 2) / 2;
		rect_comp[COMP_ID_BUTTON1] = new Rectangle(posX, top, itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON2] = new Rectangle(posX, top + itemHeight + ResGfx.ButtonsMargin, itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON3] = new Rectangle(posX, top + ((itemHeight + ResGfx.ButtonsMargin) * 2), itemCurrentWidth, itemHeight);
		
		comp_label = new String[3];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_CONTROLS);
		comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_MENUANDMODES);
		comp_label[2] = ResLang.resTexts.getHashedString(ResLang.TEXT_ABOUT);

		System.out.println("<< initHelp");
	}
	
	/**
	 * Sizes a tall dialog below the header and fits a textbox inside it. The callers then wrap
	 * their text to that textbox's width.
	 */
	private void initControls(int centerY)
	{
		System.out.println(">> initControls");
		
		Image imgHeader = ResGfx.resImages[ResGfx.IMG_HEADER];
		centerY += imgHeader.getHeight() >> 1;
		
		Sprite sprArrows = ResGfx.resSprites[ResGfx.SPR_MENU_ARROWUPDOWN];
		
		// The textbox below uses the comp_finalwidth set here, so this must come first.
		initDialogSize(centerY, ResGfx.dialog_cols[ResGfx.DIALOG_CONTROLS], ResGfx.dialog_rows[ResGfx.DIALOG_CONTROLS]);
		// The textbox is inset by TextMargin on every side and narrowed by one arrow sprite width,
		// which leaves room for paintScroll's bar at its right. Its x comes from the final width,
		// not the current width of the growing dialog.
		rect_comp[COMP_ID_TEXTBOX] = new Rectangle(rect_comp[COMP_ID_DIALOG].getCenterX() - (comp_finalwidth >> 1) + ResGfx.TextMargin, 
				rect_comp[COMP_ID_DIALOG].y + ResGfx.TextMargin, 
				comp_finalwidth - (ResGfx.TextMargin << 1) - sprArrows.getWidth(), 
				rect_comp[COMP_ID_DIALOG].height - (ResGfx.TextMargin << 1));
		
		System.out.println("<< initControls");
	}
	
	/**
	 * Builds the about page: a header row of mini logo, application name and version, with
	 * scrolling text below it in the textbox.
	 */
	private void initAbout(int centerY)
	{
		System.out.println(">> initAbout");
		
		Sprite sprArrows = ResGfx.resSprites[ResGfx.SPR_MENU_ARROWUPDOWN];
		Image imgHeader = ResGfx.resImages[ResGfx.IMG_HEADER];
		GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
		
		initDialogSize(centerY + (imgHeader.getHeight() >> 1), ResGfx.dialog_cols[ResGfx.DIALOG_CONTROLS], ResGfx.dialog_rows[ResGfx.DIALOG_CONTROLS]);
		// The textbox starts two font lines plus LineWidth lower than in initControls. Those two
		// lines hold the name and version that paintDialogAbout draws.
		rect_comp[COMP_ID_TEXTBOX] = new Rectangle(rect_comp[COMP_ID_DIALOG].getCenterX() - (comp_finalwidth >> 1) + ResGfx.TextMargin, 
				rect_comp[COMP_ID_DIALOG].y + ResGfx.TextMargin + (font.getHeight() << 1) + ResGfx.LineWidth, 
				comp_finalwidth - (ResGfx.TextMargin << 1) - sprArrows.getWidth(), 
				rect_comp[COMP_ID_DIALOG].height - (ResGfx.TextMargin << 1) - (font.getHeight() << 1) - ResGfx.LineWidth);
		comp_label = new String[3];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_ABOUT);
		// MIDlet-Name and MIDlet-Version are standard MIDlet attributes read through
		// getAppProperty.
		comp_label[1] = X.singleton.getAppProperty("MIDlet-Name");
		comp_label[2] = "v" + X.singleton.getAppProperty("MIDlet-Version");
		String text = ResLang.resTexts.getHashedString(ResLang.TEXT_ABOUT1) + "\n" +
				X.singleton.getAppProperty("MIDlet-Vendor");
		text += "\n" + ResLang.resTexts.getHashedString(ResLang.TEXT_ABOUT2) + 
				"\n" + "publisher.example";
		text += "\n" + "\n" + ResLang.resTexts.getHashedString(ResLang.TEXT_ABOUT3) + 
				"\n" + "support@publisher.example" + "\n" + 
				"\u00a9 Sample Studio Ltd., 2013.";
		dialog_text.prepareText(text, rect_comp[COMP_ID_TEXTBOX].width);
		
		System.out.println("<< initAbout");
	}
	
	/**
	 * Four buttons for the pause menu. The music label is taken from the sound manager's current
	 * state.
	 */
	private void initPaused(int centerY)
	{
		System.out.println(">> initPaused");
		
		comp_finalwidth = ResGfx.button_cols * (ResGfx.resSprites[ResGfx.SPR_BUTTON].getWidth());
		
		int itemCurrentWidth = ResGfx.resSprites[ResGfx.SPR_BUTTON].getWidth() * 3 / 2;
		int itemHeight = ResGfx.resSprites[ResGfx.SPR_BUTTON].getHeight();
		int posX = (MainCanvas.WIDTH - itemCurrentWidth) >> 1;
		int top = centerY - (itemHeight * 4 + ResGfx.ButtonsMargin * 3) / 2;
		rect_comp[COMP_ID_BUTTON1] = new Rectangle(posX, top, itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON2] = new Rectangle(posX, top + itemHeight + ResGfx.ButtonsMargin, itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON3] = new Rectangle(posX, top + ((itemHeight + ResGfx.ButtonsMargin) * 2), itemCurrentWidth, itemHeight);
		rect_comp[COMP_ID_BUTTON4] = new Rectangle(posX, top + ((itemHeight + ResGfx.ButtonsMargin) * 3), itemCurrentWidth, itemHeight);
		
		comp_label = new String[4];
		comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_GIVEUP);
		comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_GAMERULES);
		comp_label[2] = MainCanvas.soundManager.IsMusicOn() ? 
			ResLang.resTexts.getHashedString(ResLang.TEXT_MUSIC_ON) : 
				ResLang.resTexts.getHashedString(ResLang.TEXT_MUSIC_OFF);
		comp_label[3] = ResLang.resTexts.getHashedString(ResLang.TEXT_SAVEANDQUIT);

		System.out.println("<< initPaused");
	}
	
	/**
	 * Deletes the current mode's saved game, if there is one, then sizes the result dialog below
	 * the header.
	 */
	private void initResult(int centerY)
	{
		System.out.println(">> initResult");
		
		switch(Game.game_mode)
		{
			case Game.GAMEMODE_FREEPLAY:
				// Ending a game deletes the mode's saved game, so Continue is no longer offered
				// for it.
				if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].isExist())
					RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].delete();
				break;
			case Game.GAMEMODE_CALENDAR:
				if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].isExist())
					RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].delete();
				break;
			case Game.GAMEMODE_SEASONS:
				if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].isExist())
					RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].delete();
				break;
		}

		Image imgHeader = ResGfx.resImages[ResGfx.IMG_HEADER];
		// Adds half the header height to centre the dialog below the top strip that paint draws
		// for this status.
		initDialogSize(centerY + (imgHeader.getHeight() >> 1), ResGfx.dialog_cols[ResGfx.DIALOG_RESULT], ResGfx.dialog_rows[ResGfx.DIALOG_RESULT]);
		
		System.out.println("<< initResult");
	}
	
	/**
	 * Sizes the question dialog, splits the text into lines, and grows the dialog by one skin
	 * height per line while keeping it centred.
	 */
	private void initDialog(int centerY, String text)
	{
		System.out.println(">> initDialog");
		
		initDialogSize(centerY, ResGfx.dialog_cols[ResGfx.DIALOG_QUESTION], ResGfx.dialog_rows[ResGfx.DIALOG_QUESTION]);
		
		comp_label = dialog_text.separateTextToLines(text, comp_finalwidth - (ResGfx.TextMargin * 2));
		
		// Example: two rows with skin height 16 and three text lines give height 32 + 48 = 80, and
		// y moves up 24, so the centre stays put.
		int extraHeight = comp_label.length * ResGfx.resSprites[ResGfx.SPR_DIALOG].getHeight();
		rect_comp[COMP_ID_DIALOG].height += extraHeight;
		rect_comp[COMP_ID_DIALOG].y -= extraHeight >> 1;
		
		System.out.println("<< initDialog");
	}
	
	/**
	 * The dialog starts two skin widths wide, centred horizontally and vertically on centerY.
	 * Example: skin 16 and 12 columns give a final width of 192, starting from 32.
	 */
	private void initDialogSize(int centerY, int cols, int rows)
	{
		// Here comp_finalwidth is the width the dialog grows to in updateComponents, starting
		// from two skin widths. Text layout and the page pitch read it as the dialog width.
		comp_finalwidth = ResGfx.resSprites[ResGfx.SPR_DIALOG].getWidth() * cols;
		int dialogWidth = ResGfx.resSprites[ResGfx.SPR_DIALOG].getWidth() * 2;
		int dialogHeight = rows * ResGfx.resSprites[ResGfx.SPR_DIALOG].getHeight();
		rect_comp[COMP_ID_DIALOG] = new Rectangle((MainCanvas.WIDTH - dialogWidth) >> 1, centerY - (dialogHeight >> 1), dialogWidth, dialogHeight);
	}

	/**
	 * Called once per frame. Help text states first apply touch and key scrolling, then every
	 * status moves its components and the season animation, and a repaint is requested on each
	 * call.
	 */
	public void update(long lastRunLength)
	{
		switch(status)
		{
			case STATUS_HELP_CONTROLS:
			case STATUS_HELP_MENUANDMODES:
			case STATUS_HELP_ABOUT:
				updateText();
				break;
		}
		
		updateComponents();
		seasonAnimation.update();
		
		mainCanvas.repaint();
	}
	
	/**
	 * Moves strip text, soft keys, dialog, slider, buttons and icons by one frame step. It returns
	 * true when anything changed.
	 */
	private boolean updateComponents()
	{
		boolean needRepaint = false;
		
		// When scrolling text is fully off the left edge it jumps right by half a screen plus its
		// width. Example: WIDTH 240 and text 300 at x -301 give 119, where paintStripBottom drew
		// the trailing copy.
		if(stripBottomTextVel != 0)
		{
			stripBottomTextX += stripBottomTextVel;
			GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
			int text_width = font.stringWidth(comp_label[comp_label.length - 1]);
			// The width is measured from the last comp_label entry, whichever text is being drawn.
			if(stripBottomTextX + text_width < 0)
				stripBottomTextX += (MainCanvas.WIDTH >> 1) + text_width;
			needRepaint = true;
		}
		
		if(stripTopTextVel != 0)
		{
			stripTopTextX += stripTopTextVel;
			GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
			int text_width = font.stringWidth(comp_label[comp_label.length - 1]);
			if(stripTopTextX + text_width < 0)
				stripTopTextX += (MainCanvas.WIDTH >> 1) + text_width;
			needRepaint = true;
		}

		// Walks ids downward so the soft keys (id 0) come last. setStatus can run inside that case
		// and rebuild rect_comp, and no later iteration then reads the new layout.
		for(int comp_id=rect_comp.length-1; comp_id>=0; comp_id--)
		{
			if(rect_comp[comp_id] == null)
				continue;

			switch(comp_id)
			{
				case COMP_ID_LSK:
					// moves both soft keys together
					if(sk_vel > 0)
					{
						// Both soft keys move together here, because COMP_ID_RSK has no case of
						// its own.
						rect_comp[COMP_ID_LSK].x += sk_vel;
						rect_comp[COMP_ID_RSK].x -= sk_vel;
						// Clamps at the resting positions and stops, so the entry slide ends flush
						// with both edges.
						if(rect_comp[COMP_ID_LSK].x > 0)
						{
							rect_comp[COMP_ID_LSK].x = 0;
							rect_comp[COMP_ID_RSK].x = MainCanvas.WIDTH - rect_comp[COMP_ID_RSK].width;
							sk_vel = 0;
						}
						needRepaint = true;
					}
					else if(sk_vel < 0)
					{
						rect_comp[COMP_ID_LSK].x += sk_vel;
						rect_comp[COMP_ID_RSK].x -= sk_vel;
						// The exit ends when the right soft key passes the right edge. Both keys
						// snap off-screen and the pending status is built. setStatus then starts
						// the entry slide again.
						if(rect_comp[COMP_ID_RSK].x > MainCanvas.WIDTH)
						{
							rect_comp[COMP_ID_LSK].x = -rect_comp[COMP_ID_LSK].width;
							rect_comp[COMP_ID_RSK].x = MainCanvas.WIDTH;
							sk_vel = 0;
							setStatus(status_next);
						}
						needRepaint = true;
					}
					break;
				case COMP_ID_DIALOG:
					// The dialog grows by one skin width per frame, clamped to comp_finalwidth
					// and recentred on its current centre.
					if(rect_comp[comp_id].width < comp_finalwidth)
					{
						// Widening stays centred on the current centre. Example: skin 16 grows a
						// 32-wide dialog to 48, then 64, until it clamps at comp_finalwidth.
						int centerX = rect_comp[comp_id].getCenterX();
						rect_comp[comp_id].width += ResGfx.resSprites[ResGfx.SPR_DIALOG].getWidth();
						if(rect_comp[comp_id].width > comp_finalwidth)
							rect_comp[comp_id].width = comp_finalwidth;
						rect_comp[comp_id].x = centerX - (rect_comp[comp_id].width >> 1);
						needRepaint = true;
					}
					// While any part of the dialog is on screen it slides by dialog_vel and speeds
					// up by a width / 8 step each frame. Example: width 192 moves it 1, then 25,
					// then 49 pixels.
					if(dialog_vel != 0)
					{
						if(rect_comp[comp_id].x <= MainCanvas.WIDTH && rect_comp[comp_id].getRight() >= 0)
						{
							// The textbox moves with the dialog so the wrapped text leaves with
							// it.
							rect_comp[comp_id].x += dialog_vel;
							if(rect_comp[COMP_ID_TEXTBOX] != null)
								rect_comp[COMP_ID_TEXTBOX].x += dialog_vel;
							dialog_vel += dialog_vel < 0 ? (-rect_comp[comp_id].width >> 3) : (rect_comp[comp_id].width >> 3);
							needRepaint = true;
						}
					}
					// After release the drag offset halves each frame, and integer division takes
					// ±1 to 0. Example: 40, 20, 10, 5, 2, 1, 0.
					if(!MainCanvas.isPressed)
					{
						if(dialog_dsp < 0)
						{
							dialog_dsp /= 2;
							needRepaint = true;
						}
						else if(dialog_dsp > 0)
						{
							dialog_dsp /= 2;
							needRepaint = true;
						}
					}
					break;
				case COMP_ID_SLIDER:
					// Grows the squeezed slider back toward full width by 40/256 per frame.
					if(slider_scale < 256)
						slider_scale += 40;
					if(slider_scale > 256) 
						slider_scale = 256;
					// Exit slide for the slider: it moves a quarter of (width - offset) each frame
					// while slider_offset shifts by half a width. Example: width 90 and offset 0
					// move 22, then (90 + 45) >> 2 = 33.
					if(button_vel != 0)
					{
						if(rect_comp[comp_id].x <= MainCanvas.WIDTH && rect_comp[comp_id].getRight() >= 0)
						{
							if(button_vel > 0)
							{
								// Addition binds before >>, so this is (width - slider_offset) >>
								// 2.
								rect_comp[comp_id].x += rect_comp[comp_id].width - slider_offset >> 2;
								slider_offset -= rect_comp[comp_id].width >> 1;
							}
							else if(button_vel < 0)
							{
								rect_comp[comp_id].x -= rect_comp[comp_id].width + slider_offset >> 2;
								slider_offset += rect_comp[COMP_ID_SLIDER].width >> 1;
							}
							needRepaint = true;
						}
					}
					// Same halving decay as the dialog drag, which eases a released slider back
					// onto its cell.
					if(!MainCanvas.isPressed)
					{
						if(slider_offset < 0)
						{
							slider_offset /= 2;
							needRepaint = true;
						}
						else if(slider_offset > 0)
						{
							slider_offset /= 2;
							needRepaint = true;
						}
					}
					break;
				case COMP_ID_BUTTON1:
				case COMP_ID_BUTTON2:
				case COMP_ID_BUTTON3:
				case COMP_ID_BUTTON4:
					// Buttons start at 1.5 sprite widths and grow by two sprite widths per frame
					// to comp_finalwidth, recentred at each step.
					if(rect_comp[comp_id].width < comp_finalwidth)
					{
						// Each frame adds two button sprite widths and re-centres. Example: sprite
						// 40 grows a 60-wide button to 140, then to 160 when comp_finalwidth is
						// 160.
						int centerX = rect_comp[comp_id].getCenterX();
						rect_comp[comp_id].width += ResGfx.resSprites[ResGfx.SPR_BUTTON].getWidth() << 1;
						if(rect_comp[comp_id].width > comp_finalwidth)
							rect_comp[comp_id].width = comp_finalwidth;
						rect_comp[comp_id].x = centerX - (rect_comp[comp_id].width >> 1);
						needRepaint = true;
					}
					// A button moves only while any part of it is on screen, but button_vel keeps
					// speeding up by width / 16 per frame either way. Example: width 160 gives
					// steps 1, 11, 21.
					if(button_vel != 0)
					{
						if(rect_comp[comp_id].x <= MainCanvas.WIDTH && rect_comp[comp_id].getRight() >= 0)
						{
							rect_comp[comp_id].x += button_vel;
							needRepaint = true;
						}
						button_vel += button_vel < 0 ? (-rect_comp[comp_id].width >> 4) : (rect_comp[comp_id].width >> 4);
					}
					break;
				case COMP_ID_MENUICON1:
				case COMP_ID_MENUICON2:
					// The main menu icon leaves in the opposite direction to the buttons, and only
					// on STATUS_MAIN.
					if(button_vel != 0 && status == STATUS_MAIN)
					{
						if(rect_comp[comp_id].x <= MainCanvas.WIDTH && rect_comp[comp_id].getRight() >= 0)
						{
							rect_comp[comp_id].x -= button_vel;
							needRepaint = true;
						}
					}
					break;
			}
		}
		
		return needRepaint;
	}
	
	/**
	 * Applies pending drag scroll to the help text, clamps scrolling down to the text's last
	 * screenful, and otherwise scrolls by half a font height on action keys 1 and 2.
	 */
	private boolean updateText()
	{
		boolean needRepaint = false;
		
		if(textDsp < 0)
		{
			dialog_text.setTextOffsetY(dialog_text.getTextOffsetY() + 
					textDsp);
			// Decays by a quarter each frame (-40, -30, -23, ...) and snaps to 0 once it is above
			// -4, so small leftovers do not creep.
			textDsp -= textDsp / 4;
			if(textDsp > -4)
				textDsp = 0;
			needRepaint = true;
		}
		// Downward scroll is clamped at textHeight - box height, with 0 as the floor. Example:
		// text 300 and box 120 allow offsets up to 180.
		if(textDsp > 0)
		{
			int offset = dialog_text.getTextOffsetY() + 
					textDsp;
			int maxOffset = dialog_text.getTextHeight() - 
					rect_comp[COMP_ID_TEXTBOX].height;
			if(maxOffset < 0)
				maxOffset = 0;
			if(offset > maxOffset)
				offset = maxOffset;
			dialog_text.setTextOffsetY(offset);
			textDsp -= textDsp / 4;
			if(textDsp < 4)
				textDsp = 0;
			needRepaint = true;
		}
		else
		{
			// This branch pairs with textDsp > 0 only, so the action keys scroll whenever textDsp
			// is 0 or below.
			if(Keys.isActionPressed(1))
			{
				dialog_text.setTextOffsetY(dialog_text.getTextOffsetY() - (dialog_text.getFontHeight() >> 1));
				needRepaint = true;
			}
			else if(Keys.isActionPressed(2))
			{
				int offset = dialog_text.getTextOffsetY() + 
						(dialog_text.getFontHeight() >> 1);
				int maxOffset = dialog_text.getTextHeight() - 
						rect_comp[COMP_ID_TEXTBOX].height;
				if(maxOffset < 0)
					maxOffset = 0;
				if(offset > maxOffset)
					offset = maxOffset;
				dialog_text.setTextOffsetY(offset);
				needRepaint = true;
			}
		}
		
		return needRepaint;
	}

	/**
	 * Draws background, season animation, the per-status strips, sidebar, components and extras,
	 * then the date icons on top. Order matters because later calls paint over earlier ones.
	 */
	public void paint(Graphics g)
	{
		paintBack(g);
		seasonAnimation.paint(g);
		
		// One snapshot of the drag offset per frame, so the dialog frame, page content and strip
		// labels stay aligned while the pointer thread changes dialog_dsp.
		dialog_dsp_r = dialog_dsp;
		switch(status)
		{
			case STATUS_SOUNDS:
			case STATUS_CONTINUE:
			case STATUS_OPTIONS_RESET:
			case STATUS_PAUSED_SAVEQUIT:
			case STATUS_PAUSED_GIVEUP:
				paintSidebar(g);
				paintComponents(g);
				paintIconsYesNo(g);
				break;
			case STATUS_MAIN:
				paintSidebar(g);
				paintComponents(g);
				break;
			case STATUS_PLAY:
				paintStripBottom(g, comp_label[0]);
				paintSidebar(g);
				paintComponents(g);
				paintIconsBack(g);
				break;
			case STATUS_OPTIONS:
			case STATUS_HELP:
			case STATUS_PLAY_SEASONS_CHOICE:
				paintSidebar(g);
				paintComponents(g);
				paintIconsBack(g);
				break;
			case STATUS_PLAY_QUICKPLAY:
				paintStripBottom(g, comp_label[0]);
				paintSidebar(g);
				paintComponents(g);
				paintIconsBack(g);
				break;
			case STATUS_PLAY_ACHIEVEMENTS:
				{
					paintStripBottom(g, comp_label[1]);
					paintSidebar(g);
					paintStripTop(g, comp_label[0]);
					paintComponents(g);
					paintDialogAchievements(g);
					if(dialog_vel == 0)
					{
						// neighbouring pages are painted beside the current one
						int dsp = comp_finalwidth + ((MainCanvas.WIDTH - comp_finalwidth) >> 2);
						// Neighbour pages are drawn only when on screen and inside pages 0 to 3.
						// The dialog x and page number are shifted for the call and restored, so
						// paint leaves no state changed.
						if(rect_comp[COMP_ID_DIALOG].x + dsp < MainCanvas.WIDTH && achievement_offset < 3)
						{
							rect_comp[COMP_ID_DIALOG].x += dsp;
							achievement_offset++;
							paintDialogAchievements(g);
							achievement_offset--;
							rect_comp[COMP_ID_DIALOG].x -= dsp;
						}
						if(rect_comp[COMP_ID_DIALOG].getRight() + dsp > 0 && achievement_offset > 0)
						{
							rect_comp[COMP_ID_DIALOG].x -= dsp;
							achievement_offset--;
							paintDialogAchievements(g);
							achievement_offset++;
							rect_comp[COMP_ID_DIALOG].x += dsp;
						}
					}
					paintIconsBack(g);
					break;
				}
			case STATUS_PLAY_STATISTICS:
				{
					paintStripBottom(g, comp_label[1]);
					paintSidebar(g);
					paintStripTop(g, comp_label[0]);
					paintComponents(g);
					paintDialogStatistics(g);
					if(dialog_vel == 0)
					{
						int dsp = comp_finalwidth + ((MainCanvas.WIDTH - comp_finalwidth) >> 2);
						// Same neighbour drawing for statistics, limited to pages -1 to 11.
						// Example: WIDTH 240 and final width 192 give a page pitch of 192 + 12 =
						// 204.
						if(rect_comp[COMP_ID_DIALOG].x + dsp < MainCanvas.WIDTH && statistics_page < 11)
						{
							rect_comp[COMP_ID_DIALOG].x += dsp;
							statistics_page++;
							paintDialogStatistics(g);
							statistics_page--;
							rect_comp[COMP_ID_DIALOG].x -= dsp;
						}
						if(rect_comp[COMP_ID_DIALOG].getRight() + dsp > 0 && statistics_page > -1)
						{
							rect_comp[COMP_ID_DIALOG].x -= dsp;
							statistics_page--;
							paintDialogStatistics(g);
							statistics_page++;
							rect_comp[COMP_ID_DIALOG].x += dsp;
						}
					}
					paintIconsBack(g);
					break;
				}
			case STATUS_HELP_CONTROLS:
				paintSidebar(g);
				paintStripTop(g, comp_label[0]);
				paintComponents(g);
				paintIconsBack(g);
				break;
			case STATUS_HELP_MENUANDMODES:
				paintSidebar(g);
				paintStripTop(g, comp_label[0]);
				paintComponents(g);
				paintIconsBack(g);
				break;
			case STATUS_HELP_ABOUT:
				paintSidebar(g);
				paintStripTop(g, comp_label[0]);
				paintComponents(g);
				paintDialogAbout(g);
				paintIconsBack(g);
				break;
			case STATUS_OPTIONS_WAS_RESET:
				paintSidebar(g);
				paintComponents(g);
				paintIconsConfirm(g);
				break;
			case STATUS_PAUSED:
				paintSidebar(g);
				paintComponents(g);
				paintIconsBack(g);
				break;
			case STATUS_RESULT:
				paintSidebar(g);
				// The result title comes from the same text range as the quick-play slider,
				// indexed by the game type just played.
				paintStripTop(g, ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + Game.game_type));
				paintComponents(g);
				paintDialogResult(g);
				paintIconsConfirm(g);
				break;
		}
		
		dateIcons.paint(g);
	}
	
	private void paintBack(Graphics g)
	{
		if(ResGfx.resImages[ResGfx.IMG_MENU_BG] != null)
			g.drawImage(ResGfx.resImages[ResGfx.IMG_MENU_BG], 0, 0, Graphics.LEFT | Graphics.TOP);
		// The logo is drawn at the top-left corner and the title directly under it, the same stack
		// that setStatus measures for centerY.
		if(ResGfx.resImages[ResGfx.IMG_MENU_LOGO] != null)
		{
			int top = 0;
			g.drawImage(ResGfx.resImages[ResGfx.IMG_MENU_LOGO], 0, top, Graphics.LEFT | Graphics.TOP);
			if(ResGfx.resImages[ResGfx.IMG_MENU_TITLE] != null)
			{
				top += ResGfx.resImages[ResGfx.IMG_MENU_LOGO].getHeight();
				// The title is centred, nudged left by a quarter of IMG_SEASON_SIDEBAR's width when
				// that image exists, and never drawn left of 0.
				int titleLeft =	(MainCanvas.WIDTH - ResGfx.resImages[ResGfx.IMG_MENU_TITLE].getWidth()) >> 1;
				if(ResGfx.resImages[ResGfx.IMG_SEASON_SIDEBAR] != null)
					titleLeft -= ResGfx.resImages[ResGfx.IMG_SEASON_SIDEBAR].getWidth() >> 2;
				g.drawImage(ResGfx.resImages[ResGfx.IMG_MENU_TITLE], 
						titleLeft < 0 ? 0 : titleLeft, 
						top, 
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}
	
	private void paintStripTop(Graphics g, String text)
	{
		Image imgHeader = ResGfx.resImages[ResGfx.IMG_HEADER];
		int centerY = imgHeader.getHeight() >> 1;
		// Tiles the header image across the full width, one image width per step, in the top band.
		for(int x=0; x<MainCanvas.WIDTH; x+=imgHeader.getWidth())
			g.drawImage(imgHeader, x, centerY, 36);
		
		GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
		// Static text is drawn at the centre position. Scrolling text is drawn with a different
		// anchor and gains a trailing copy.
		if(stripTopTextVel == 0)
			font.drawString(g, text, stripTopTextX, centerY, 96);
		else
		{
			font.drawString(g, text, stripTopTextX, centerY, 36);
			int text_width = font.stringWidth(comp_label[comp_label.length - 1]);
			// Once the first copy's right end passes mid-screen, a second copy follows half a
			// screen after it, which gives a continuous loop with the wrap in updateComponents.
			if(stripTopTextX + text_width < MainCanvas.WIDTH >> 1)
				font.drawString(g, comp_label[comp_label.length - 1], (MainCanvas.WIDTH >> 1) + stripTopTextX + text_width, centerY, 36);
		}
	}
	
	private void paintStripBottom(Graphics g, String text)
	{
		Image imgHeader = ResGfx.resImages[ResGfx.IMG_HEADER];
		// The strip sits directly above the bottom bar of height size_data[FOOTER_HEIGHT].
		int centerY = MainCanvas.HEIGHT - 
			ResGfx.size_data[ResGfx.FOOTER_HEIGHT] - imgHeader.getHeight() +
			(imgHeader.getHeight() >> 1);
		// Same tiling as the top strip, in the band just above the footer.
		for(int x=0; x<MainCanvas.WIDTH; x+=imgHeader.getWidth())
			g.drawImage(imgHeader, x, centerY, 36);
		
		GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
		if(stripBottomTextVel == 0)
		{
			// On statistics the page titles move with the dialog drag. Titles of the neighbouring
			// pages sit one page pitch either side, under the same conditions paintComponents uses
			// for their frames.
			if(status == STATUS_PLAY_STATISTICS)
			{
				int dsp = comp_finalwidth + ((MainCanvas.WIDTH - comp_finalwidth) >> 2);
				// The next-page title is drawn only while that page exists (below 11) and its
				// frame would start left of the right edge.
				if(rect_comp[COMP_ID_DIALOG].x + dialog_dsp_r + dsp < MainCanvas.WIDTH && statistics_page < 11)
					font.drawString(g, 
							ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + statistics_page + 1), 
							stripBottomTextX + dialog_dsp_r + dsp, centerY, 96);
				if(rect_comp[COMP_ID_DIALOG].getRight() + dialog_dsp_r + dsp > 0 && statistics_page > -1)
					font.drawString(g, 
							ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + statistics_page - 1), 
							stripBottomTextX + dialog_dsp_r - dsp, centerY, 96);
				font.drawString(g, text, stripBottomTextX + dialog_dsp_r, centerY, 96);
			}
			else
				font.drawString(g, text, stripBottomTextX, centerY, 96);
		}
		else
		{
			// Scrolling text is drawn at its current x, followed by the same trailing copy as
			// paintStripTop.
			font.drawString(g, text, stripBottomTextX, centerY, 36);
			int text_width = font.stringWidth(comp_label[comp_label.length - 1]);
			if(stripBottomTextX + text_width < MainCanvas.WIDTH >> 1)
				font.drawString(g, comp_label[comp_label.length - 1], (MainCanvas.WIDTH >> 1) + stripBottomTextX + text_width, centerY, 36);
		}
	}
	
	private void paintSidebar(Graphics g)
	{
		if(ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER] != null)
		{
			int season_footer_width = ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER].getWidth();
			// Tiles the footer from the right edge leftwards until a tile covers x 0. Example:
			// WIDTH 240 and tile 100 draw tiles at 140, 40 and -60.
			for(int i=MainCanvas.WIDTH - season_footer_width; i + season_footer_width >= 0; i-=season_footer_width)
				g.drawImage(ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER], i, MainCanvas.HEIGHT - ResGfx.resImages[ResGfx.IMG_SEASON_FOOTER].getHeight(), Graphics.LEFT | Graphics.TOP);
		}
		else
		{
			// Without IMG_SEASON_FOOTER, a one-pixel white line and a season-coloured bar fill the
			// bottom bar height.
			int h = ResGfx.size_data[ResGfx.FOOTER_HEIGHT];
			int y = MainCanvas.HEIGHT - h;
			g.setColor(0x00ffffff);
			g.fillRect(0, y, MainCanvas.WIDTH, 1);
			g.setColor(ResGfx.seasonColours[ResGfx.currentSeason + 4]);
			g.fillRect(0, y + 1, MainCanvas.WIDTH, h - 1);
		}
		
		// Drawn at the bottom-right corner point (WIDTH, HEIGHT) with anchor 10.
		if(ResGfx.resImages[ResGfx.IMG_SEASON_SIDEBAR] != null)
			g.drawImage(ResGfx.resImages[ResGfx.IMG_SEASON_SIDEBAR], MainCanvas.WIDTH, MainCanvas.HEIGHT, 10);
	}

	private void paintComponents(Graphics g)
	{
		final Sprite sprBtn = ResGfx.resSprites[ResGfx.SPR_BUTTON];
		final Sprite sprIcons = ResGfx.resSprites[ResGfx.SPR_ICONS];
		GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
		// One counter serves both dialog lines and button labels, so each label is used once in
		// the order the components appear.
		int label_index = 0;

		for(int comp_id=0; comp_id<rect_comp.length; comp_id++)
		{
			if(rect_comp[comp_id] == null)
				continue;

			switch(comp_id)
			{
				case COMP_ID_LSK:
				case COMP_ID_RSK:
					{
						int sk_frame;
						if(comp_id == COMP_ID_LSK)
							sk_frame = this.sk_left_frame;
						else
							sk_frame = this.sk_right_frame;
						// Only frames 0 or above are drawn, so the ICON_NONE set by
						// resetComponents leaves the soft keys empty. Visible icons come from the
						// paintIcons* helpers.
						if(sk_frame >= 0)
						{
							sprIcons.setFrame(sk_frame);
							sprIcons.setPosition(rect_comp[comp_id].getCenterX() - (sprIcons.getWidth() >> 1), rect_comp[comp_id].getCenterY() - (sprIcons.getHeight() >> 1));
							sprIcons.paint(g);
						}
					}
					break;
				case COMP_ID_DIALOG:
					{
						// The dialog is shifted by the drag offset only for painting and shifted
						// back below, so the stored rectangle stays at its resting position.
						rect_comp[comp_id].x += dialog_dsp_r;
						
						g.setClip(rect_comp[comp_id].x, rect_comp[comp_id].y, rect_comp[comp_id].width, rect_comp[comp_id].height);
						Rendering2D.paintImageFromSkin3HV(g, ResGfx.resSprites[ResGfx.SPR_DIALOG], rect_comp[comp_id]);
						
						if(dialog_vel == 0)
						{
							// Empty frames for neighbouring pages use the same pitch and page
							// limits as the contents drawn in paint.
							int dsp = comp_finalwidth + ((MainCanvas.WIDTH - comp_finalwidth) >> 2);
							if(rect_comp[comp_id].x + dsp < MainCanvas.WIDTH && 
									((status == STATUS_PLAY_STATISTICS && statistics_page < 11) ||
									(status == STATUS_PLAY_ACHIEVEMENTS && achievement_offset < 3)))
							{
								rect_comp[comp_id].x += dsp;
								g.setClip(rect_comp[comp_id].x, rect_comp[comp_id].y, rect_comp[comp_id].width, rect_comp[comp_id].height);
								Rendering2D.paintImageFromSkin3HV(g, ResGfx.resSprites[ResGfx.SPR_DIALOG], rect_comp[comp_id]);
								rect_comp[comp_id].x -= dsp;
							}
							if(rect_comp[comp_id].getRight() + dsp > 0 && 
									((status == STATUS_PLAY_STATISTICS && statistics_page > -1) ||
									(status == STATUS_PLAY_ACHIEVEMENTS && achievement_offset > 0)))
							{
								rect_comp[comp_id].x -= dsp;
								g.setClip(rect_comp[comp_id].x, rect_comp[comp_id].y, rect_comp[comp_id].width, rect_comp[comp_id].height);
								Rendering2D.paintImageFromSkin3HV(g, ResGfx.resSprites[ResGfx.SPR_DIALOG], rect_comp[comp_id]);
								rect_comp[comp_id].x += dsp;
							}
						}
						
						rect_comp[comp_id].x -= dialog_dsp_r;
						
						// A textbox means scrolling help text, so the wrapped text and its scroll
						// bar are drawn. Otherwise the dialog shows comp_label lines, except on
						// achievements and statistics, where comp_label holds strip titles.
						if(rect_comp[COMP_ID_TEXTBOX] != null)
						{
							if(status == STATUS_HELP_MENUANDMODES)
								dialog_text.drawText(g, rect_comp[COMP_ID_TEXTBOX], 80);
							else
								dialog_text.drawText(g, rect_comp[COMP_ID_TEXTBOX], Graphics.LEFT | Graphics.TOP);
							paintScroll(g, rect_comp[COMP_ID_TEXTBOX], dialog_text);
						}
						else if(comp_label != null && status != STATUS_PLAY_ACHIEVEMENTS && status != STATUS_PLAY_STATISTICS)
						{
							// Centres the block of lines on the dialog centre. Example: three
							// lines at font height 16 sit at centre - 16, centre and centre + 16.
							int topPos = rect_comp[comp_id].getCenterY() - (((comp_label.length - 1) * font.getHeight()) / 2);
							for(int i=label_index; i<comp_label.length; i++)
							{
								font.drawString(g, comp_label[i], rect_comp[comp_id].getCenterX(), topPos, 96);
								topPos += font.getHeight();
							}
						}
					}
					break;
				case COMP_ID_SLIDER:
					{
						Image imgSliderFrame = ResGfx.resImages[ResGfx.IMG_SLIDER_FRAME];
						int item_width = slider_image.getWidth() / slider_countx; 
						int item_height = slider_image.getHeight() / slider_county;
						// During an exit slide (button_vel nonzero) only the selected cell is
						// drawn, and it follows the rectangle without slider_offset.
						for(int frame=0; frame<slider_countx*slider_county; frame++)
						{
							if(button_vel != 0 && frame != slider_index)
								continue;
								
							// Cells sit one slot width apart around the selected one, shifted by
							// the drag offset at rest. Example: index 1, width 90 and centre 120
							// put cell 0 at 30 and cell 2 at 210.
							int x = rect_comp[comp_id].getCenterX() + ((frame - slider_index) * rect_comp[comp_id].width);
							if(button_vel == 0 || (button_vel > 0 && frame < slider_index) || (button_vel < 0 && frame > slider_index))
								x += slider_offset;

							// Cells whose frame lies wholly off-screen are skipped.
							if(x - (imgSliderFrame.getWidth() >> 1) < MainCanvas.WIDTH && 
									(imgSliderFrame.getWidth() >> 1) + x > 0)
							{
								drawImageScaled(g, imgSliderFrame, x, rect_comp[comp_id].getCenterY(), this.slider_scale);
								// Cell frame is read from column frame % countx and row frame /
								// countx of the sheet. Example: countx 4 and frame 6 give column
								// 2, row 1.
								drawRegionScaled(g, slider_image, item_width * (frame % slider_countx), item_height * (frame / slider_countx), 
										item_width, item_height, x, rect_comp[COMP_ID_SLIDER].getCenterY(), this.slider_scale);
							}
						}
					}
					break;
				case COMP_ID_BUTTON1:
				case COMP_ID_BUTTON2:
				case COMP_ID_BUTTON3:
				case COMP_ID_BUTTON4:
					{
						g.setClip(rect_comp[comp_id].x, rect_comp[comp_id].y, rect_comp[comp_id].width, rect_comp[comp_id].height);
						paintImageFromSkin3H(g, sprBtn, rect_comp[comp_id]);
						// The label is drawn while the clip is still this button's rectangle, so
						// text wider than a growing button is cut at its edges.
						font.drawString(g, comp_label[label_index++], rect_comp[comp_id].getCenterX(), rect_comp[comp_id].getCenterY(), 96);
					}
					break;
				case COMP_ID_MENUICON1:
				case COMP_ID_MENUICON2:
					{
						// Icons are drawn with the full-screen clip, because they sit outside any
						// dialog or button.
						g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
						Sprite sprIcon = ResGfx.resSprites[ResGfx.SPR_MENU_ICONS];
						sprIcon.setPosition(rect_comp[comp_id].getCenterX() - (sprIcon.getWidth() >> 1), rect_comp[comp_id].getCenterY() - (sprIcon.getHeight() >> 1));
						if(status == STATUS_PLAY)
							sprIcon.setFrame(comp_id - COMP_ID_MENUICON1);
						else if(status == STATUS_MAIN)
							sprIcon.setFrame(comp_id - COMP_ID_MENUICON1 + 2);
						sprIcon.paint(g);
					}
					break;
			}
		}
		
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}
	
	private void paintDialogAchievements(Graphics g)
	{
		// Clipped to the dialog shifted by the drag offset, so grid cells of a page sliding past
		// are cut at the dialog edge.
		g.setClip(rect_comp[COMP_ID_DIALOG].x + dialog_dsp_r, rect_comp[COMP_ID_DIALOG].y, rect_comp[COMP_ID_DIALOG].width, rect_comp[COMP_ID_DIALOG].height);
		
		Sprite sprAchievement = ResGfx.resSprites[ResGfx.SPR_MENU_ACHIEVEMENT];
		int y = rect_comp[COMP_ID_DIALOG].getCenterY() - sprAchievement.getHeight() - (achievement_spaceY >> 1);
		for(int i=0; i<2; i++)
		{
			// Each row starts two sprite widths and 1.5 gaps left of centre, which centres four
			// sprites and three gaps.
			int x = rect_comp[COMP_ID_DIALOG].getCenterX() + dialog_dsp_r - (sprAchievement.getWidth() << 1) - achievement_spaceX - (achievement_spaceX >> 1);
			for(int j=0; j<4; j++)
			{
				sprAchievement.setPosition(x, y);
				// Absolute index = row * 4 + column + page * 8. Example: page 2, row 1, column 3
				// gives 4 + 3 + 16 = 23. Frame 0 marks a completed achievement and frame 1 one
				// that is not.
				if(RMSObjects.settings.isAchievementComplete((i << 2) + j + (achievement_offset << 3)))
					sprAchievement.setFrame(0);
				else
					sprAchievement.setFrame(1);
				sprAchievement.paint(g);
				if((i << 2) + j + (achievement_offset << 3) == achievement_index)
				{
					g.setColor(0x00fbac18);
					// The highlight is LineWidth nested rectangles, each inset one pixel more.
					for(int k=0; k<ResGfx.LineWidth; k++)
						g.drawRect(x + k, y + k, 
							sprAchievement.getWidth() - (k << 1) - 1 - ResGfx.LineWidth, 
							sprAchievement.getHeight() - (k << 1) - ResGfx.LineWidth);
				}
				x += sprAchievement.getWidth() + achievement_spaceX;
			}
			y += sprAchievement.getHeight() + achievement_spaceY;
		}
		
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}
	
	private void paintDialogStatistics(Graphics g)
	{
		g.setClip(rect_comp[COMP_ID_DIALOG].x + dialog_dsp_r, rect_comp[COMP_ID_DIALOG].y, rect_comp[COMP_ID_DIALOG].width, rect_comp[COMP_ID_DIALOG].height);
		
		// Labels are left-aligned and values right-aligned within the final dialog width less
		// TextMargin, offset by the drag.
		int top = rect_comp[COMP_ID_DIALOG].y + ResGfx.TextMargin;
		int left = rect_comp[COMP_ID_DIALOG].getCenterX() + dialog_dsp_r - (comp_finalwidth >> 1) + ResGfx.TextMargin;
		int right = rect_comp[COMP_ID_DIALOG].getCenterX() + dialog_dsp_r + (comp_finalwidth >> 1) - ResGfx.TextMargin;
		int played = RMSObjects.settings.getStatisticValue(Settings.STATISTICS_PLAYED, statistics_page);
		int completed = RMSObjects.settings.getStatisticValue(Settings.STATISTICS_COMPLETED, statistics_page);
		
		GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
		font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_PLAYED), left, top, Graphics.LEFT | Graphics.TOP);
		font.drawString(g, Integer.toString(played), right, top, Graphics.RIGHT | Graphics.TOP);
		top += font.getHeight();
		font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_COMPLETED), left, top, Graphics.LEFT | Graphics.TOP);
		font.drawString(g, Integer.toString(completed), right, top, Graphics.RIGHT | Graphics.TOP);
		// Score rows appear only when games were played, and time rows only when some were
		// completed, so both averages divide by a count of at least 1.
		if(played > 0)
		{
			top += font.getHeight();
			font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_BEST_SCORE), left, top, Graphics.LEFT | Graphics.TOP);
			font.drawString(g, Integer.toString(RMSObjects.settings.getStatisticValue(Settings.STATISTICS_BEST_SCORE, statistics_page)), right, top, Graphics.RIGHT | Graphics.TOP);
			top += font.getHeight();
			font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_AVE_SCORE), left, top, Graphics.LEFT | Graphics.TOP);
			// The average score is integer division. Example: total 1250 over 4 played shows 312.
			font.drawString(g, Integer.toString(RMSObjects.settings.getStatisticValue(Settings.STATISTICS_TOTAL_SCORE, statistics_page) / played), right, top, Graphics.RIGHT | Graphics.TOP);
			if(completed > 0)
			{
				top += font.getHeight();
				font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_BEST_TIME), left, top, Graphics.LEFT | Graphics.TOP);
				font.drawString(g, Common.timeToString(RMSObjects.settings.getStatisticValue(Settings.STATISTICS_BEST_TIME, statistics_page)), right, top, Graphics.RIGHT | Graphics.TOP);
				top += font.getHeight();
				font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_AVE_TIME), left, top, Graphics.LEFT | Graphics.TOP);
				font.drawString(g, Common.timeToString(RMSObjects.settings.getStatisticValue(Settings.STATISTICS_TOTAL_TIME, statistics_page) / completed), right, top, Graphics.RIGHT | Graphics.TOP);
			}
		}
		
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}

	private void paintDialogAbout(Graphics g)
	{
		g.setClip(rect_comp[COMP_ID_DIALOG].x, rect_comp[COMP_ID_DIALOG].y, rect_comp[COMP_ID_DIALOG].width, rect_comp[COMP_ID_DIALOG].height);

		Image imgLogoMini = ResGfx.resImages[ResGfx.IMG_365_LOGOMINI];
		// Logo, name and version line up with the textbox's left edge, above the text area that
		// initAbout lowered to make room.
		g.drawImage(imgLogoMini, 
				rect_comp[COMP_ID_TEXTBOX].x, 
				rect_comp[COMP_ID_DIALOG].y + ResGfx.TextMargin, 
				Graphics.LEFT | Graphics.TOP);
		GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
		font.drawString(g, 
				comp_label[1], 
				rect_comp[COMP_ID_TEXTBOX].x + imgLogoMini.getWidth() + (ResGfx.TextMargin >> 1), 
				rect_comp[COMP_ID_DIALOG].y + ResGfx.TextMargin, 
				Graphics.LEFT | Graphics.TOP);
		font.drawString(g, 
				comp_label[2], 
				rect_comp[COMP_ID_TEXTBOX].x + imgLogoMini.getWidth() + (ResGfx.TextMargin >> 1), 
				rect_comp[COMP_ID_DIALOG].y + ResGfx.TextMargin + font.getHeight(), 
				Graphics.LEFT | Graphics.TOP);
		
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}
	
	private void paintDialogResult(Graphics g)
	{
		g.setClip(rect_comp[COMP_ID_DIALOG].x, rect_comp[COMP_ID_DIALOG].y, rect_comp[COMP_ID_DIALOG].width, rect_comp[COMP_ID_DIALOG].height);
		
		int centerY = rect_comp[COMP_ID_DIALOG].getCenterY();
		// Label and value columns span the final dialog width less TextMargin. Score and time are
		// both placed against the dialog's centre line with different anchors.
		int left = rect_comp[COMP_ID_DIALOG].getCenterX() - (comp_finalwidth >> 1) + ResGfx.TextMargin;
		int right = rect_comp[COMP_ID_DIALOG].getCenterX() + (comp_finalwidth >> 1) - ResGfx.TextMargin;
		
		GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
		font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_GAME_SCORE), left, centerY, 6);
		font.drawString(g, Integer.toString(Game.game_score), right, centerY, 10);
		font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_TIME_TAKEN), left, centerY, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, Common.timeToString(Game.game_time / 1000), right, centerY, Graphics.TOP | Graphics.RIGHT);
		
		g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
	}
	
	private void paintIconsBack(Graphics g)
	{
		Sprite sprIcons = ResGfx.resSprites[ResGfx.SPR_ICONS];
		sprIcons.setFrame(fnIcons.ICON_BACK);
		// The icon is placed at the soft key's current rectangle, so it slides in with the key.
		sprIcons.setPosition(rect_comp[COMP_ID_RSK].getCenterX() - (sprIcons.getWidth() >> 1), rect_comp[COMP_ID_RSK].getCenterY() - (sprIcons.getHeight() >> 1));
		sprIcons.paint(g);
	}
	
	private void paintIconsYesNo(Graphics g)
	{
		Sprite sprIcons = ResGfx.resSprites[ResGfx.SPR_ICONS];
		
		//paint yes button
		sprIcons.setFrame(fnIcons.ICON_YES);
		// Yes goes on the left soft key and no on the right, which matches the left and right
		// branches of the dialog key handlers.
		sprIcons.setPosition(rect_comp[COMP_ID_LSK].getCenterX() - (sprIcons.getWidth() >> 1), rect_comp[COMP_ID_LSK].getCenterY() - (sprIcons.getHeight() >> 1));
		sprIcons.paint(g);

		//paint no button
		sprIcons.setFrame(fnIcons.ICON_NO);
		sprIcons.setPosition(rect_comp[COMP_ID_RSK].getCenterX() - (sprIcons.getWidth() >> 1), rect_comp[COMP_ID_RSK].getCenterY() - (sprIcons.getHeight() >> 1));
		sprIcons.paint(g);
	}

	private void paintIconsConfirm(Graphics g)
	{
		Sprite sprIcons = ResGfx.resSprites[ResGfx.SPR_ICONS];
		
		//paint OK button
		sprIcons.setFrame(fnIcons.ICON_YES);
		sprIcons.setPosition(rect_comp[COMP_ID_LSK].getCenterX() - (sprIcons.getWidth() >> 1), rect_comp[COMP_ID_LSK].getCenterY() - (sprIcons.getHeight() >> 1));
		sprIcons.paint(g);
	}
	
	public void keyPressed(int keyCode)
	{

	}

	public void keyReleased(int keyCode)
	{
		// Only the right soft key is handled here, for going back. Every other key action reaches
		// onkeyReleased through pointerReleased. The sound question and continue states do nothing
		// here.
		if(Keys.isFKRightCode(keyCode))
		{
			switch(status)
			{
				// On the main menu, back quits the application.
				case STATUS_MAIN:
					X.quitApp();
					break;
				case STATUS_PLAY:
				case STATUS_OPTIONS:
					animateTo(STATUS_MAIN);
					button_vel = 1;
					break;
				case STATUS_PLAY_QUICKPLAY:
				case STATUS_PLAY_SEASONS_CHOICE:
				case STATUS_PLAY_ACHIEVEMENTS:
				case STATUS_PLAY_STATISTICS:
					button_vel = 1;
					animateTo(STATUS_PLAY);
					break;
				case STATUS_HELP:
				case STATUS_OPTIONS_RESET:
				case STATUS_OPTIONS_WAS_RESET:
					// Dialog states and help pages leave with dialog_vel set. Menus leave with
					// button_vel set, whose sign sets the slide direction.
					dialog_vel = 1;
					animateTo(STATUS_OPTIONS);
					break;
				case STATUS_HELP_CONTROLS:
				case STATUS_HELP_MENUANDMODES:
				case STATUS_HELP_ABOUT:
					dialog_vel = 1;
					animateTo(STATUS_HELP);
					break;
				case STATUS_PAUSED:
					button_vel = -1;
					animateTo(STATUS_GAME);
					break;
				case STATUS_PAUSED_SAVEQUIT:
				case STATUS_PAUSED_GIVEUP:
					dialog_vel = -1;
					animateTo(STATUS_PAUSED);
					break;
				case STATUS_SOUNDS:
				case STATUS_CONTINUE:
					break;
			}
			// Requests a repaint for every right soft key release, even when the status ignores
			// it.
			mainCanvas.repaint();
		}
	}
	
	/**
	 * Dispatches a released key code to the handler of the current status, then requests a
	 * repaint. Its callers are pointerReleased with the codes pointerPressed pressed.
	 */
	private void onkeyReleased(int keyCode)
	{
		switch(status)
		{
			case STATUS_SOUNDS:
				keyReleasedSounds(keyCode);
				break;
			case STATUS_MAIN:
				keyReleasedMain(keyCode);
				break;
			case STATUS_PLAY:
				keyReleasedPlay(keyCode);
				break;
			case STATUS_OPTIONS:
				keyReleasedOptions(keyCode);
				break;
			case STATUS_HELP:
				keyReleasedHelp(keyCode);
				break;
			case STATUS_PLAY_QUICKPLAY:
				keyReleasedQuickPlay(keyCode);
				break;
			case STATUS_PLAY_SEASONS_CHOICE:
				keyReleasedSeasonsChoice(keyCode);
				break;
			case STATUS_PLAY_ACHIEVEMENTS:
				keyReleasedAchievements(keyCode);
				break;
			case STATUS_PLAY_STATISTICS:
				keyReleasedStatistics(keyCode);
				break;
			case STATUS_HELP_CONTROLS:
			case STATUS_HELP_MENUANDMODES:
			case STATUS_HELP_ABOUT:
				keyReleasedHelpText(keyCode);
				break;
			case STATUS_OPTIONS_RESET:
				keyReleasedReset(keyCode);
				break;
			case STATUS_OPTIONS_WAS_RESET:
				keyReleasedWasReset(keyCode);
				break;
			case STATUS_CONTINUE:
				keyReleasedContinue(keyCode);
				break;
			case STATUS_PAUSED:
				keyReleasedPaused(keyCode);
				break;
			case STATUS_PAUSED_SAVEQUIT:
				keyReleasedSaveQuit(keyCode);
				break;
			case STATUS_PAUSED_GIVEUP:
				keyReleasedGiveUp(keyCode);
				break;
			case STATUS_RESULT:
				keyReleasedResult(keyCode);
				break;
		}

		mainCanvas.repaint();
	}
	
	private void keyReleasedSounds(int keyCode)
	{
		// Left enables sound and right disables it. Either way the main menu follows, with the
		// dialog leaving left.
		if(Keys.isFKLeftCode(keyCode))
		{
			// In both branches, the choice is saved to RMS_SETTINGS before music is switched.
			RMSObjects.settings.soundsOn = true;
			RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
			MainCanvas.soundManager.SetMusicOn(true);
			MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
			selector_compId = COMP_ID_BUTTON1;
			dialog_vel = -1;
			animateTo(STATUS_MAIN);
		}
		else if(Keys.isFKRightCode(keyCode))
		{
			RMSObjects.settings.soundsOn = false;
			RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
			MainCanvas.soundManager.SetMusicOn(false);
			MainCanvas.soundManager.Stop();
			selector_compId = COMP_ID_BUTTON1;
			dialog_vel = -1;
			animateTo(STATUS_MAIN);
		}
	}
	
	private void keyReleasedMain(int keyCode)
	{
		// Acts on the component last chosen by a tap. Play opens the mode slider, the second
		// button opens BuySetupLink, and the menu icon opens options.
		switch(selector_compId)
		{
			case COMP_ID_BUTTON1:
				if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
				{
					selector_compId = COMP_ID_SLIDER;
					animateTo(STATUS_PLAY);
					button_vel = -1;
				}
				break;
			case COMP_ID_BUTTON2:
				if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					X.singleton.requestLink(X.BuySetupLink);
				break;
			case COMP_ID_MENUICON2:
				if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
				{
					selector_compId = COMP_ID_BUTTON1;
					animateTo(STATUS_OPTIONS);
					button_vel = -1;
				}
				break;
		}
	}
	
	private void keyReleasedPlay(int keyCode)
	{
		// Back returns to the main menu. Taps on the slider itself are handled in pointerReleased,
		// so only the two icons are handled here.
		if(Keys.isFKRightCode(keyCode))
		{
			selector_compId = COMP_ID_BUTTON1;
			animateTo(STATUS_MAIN);
			button_vel = 1;
		}
		else
		{
			switch(selector_compId)
			{
				case COMP_ID_MENUICON1:
					if(Keys.isActionGeneratedByKey(1, keyCode) ||
							Keys.isActionGeneratedByKey(2, keyCode))
					{
						selector_compId = COMP_ID_SLIDER;
					}
					else if(Keys.isActionGeneratedByKey(3, keyCode) ||
							Keys.isActionGeneratedByKey(4, keyCode))
					{
						selector_compId = COMP_ID_BUTTON2;
					}
					else if(Keys.isActionGeneratedByKey(5, keyCode) ||
							Keys.isFKLeftCode(keyCode))
					{
						// The first icon opens achievements and the second statistics, with the
						// screen's components leaving left.
						animateTo(STATUS_PLAY_ACHIEVEMENTS);
						button_vel = -1;	
					}
					break;
				case COMP_ID_MENUICON2:
					if(Keys.isActionGeneratedByKey(1, keyCode) ||
							Keys.isActionGeneratedByKey(2, keyCode))
					{
						selector_compId = COMP_ID_SLIDER;
					}
					else if(Keys.isActionGeneratedByKey(3, keyCode) ||
							Keys.isActionGeneratedByKey(4, keyCode))
					{
						selector_compId = COMP_ID_BUTTON1;
					}
					else if(Keys.isActionGeneratedByKey(5, keyCode) ||
							Keys.isFKLeftCode(keyCode))
					{
						animateTo(STATUS_PLAY_STATISTICS);
						button_vel = -1;	
					}
					break;
			}
		}
	}
	
	private void keyReleasedQuickPlay(int keyCode)
	{
		if(Keys.isFKRightCode(keyCode))
		{
			selector_compId = COMP_ID_SLIDER;
			animateTo(STATUS_PLAY);
			button_vel = 1;
		}
	}

	private void keyReleasedAchievements(int keyCode)
	{
		if(Keys.isFKRightCode(keyCode))
		{
			selector_compId = COMP_ID_BUTTON1;
			animateTo(STATUS_PLAY);
			dialog_vel = 1;
		}
	}
	
	/**
	 * Right soft key returns to the play screen with BUTTON2 selected. Action keys 3 and 4 step
	 * the page down and up and retitle the bottom strip.
	 */
	private void keyReleasedStatistics(int keyCode)
	{
		if(Keys.isFKRightCode(keyCode))
		{
			selector_compId = COMP_ID_BUTTON2;
			animateTo(STATUS_PLAY);
			dialog_vel = 1;
		}
		else if(Keys.isActionGeneratedByKey(3, keyCode))
		{
			statistics_page--;
			// Pages wrap between -1 and 11, and the strip title is text TEXT_KLONDIKE3 + page.
			if(statistics_page < -1)
				statistics_page = 11;
			comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + statistics_page);
		}
		else if(Keys.isActionGeneratedByKey(4, keyCode))
		{
			statistics_page++;
			if(statistics_page > 11)
				statistics_page = -1;
			comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + statistics_page);
		}
	}

	private void keyReleasedSeasonsChoice(int keyCode)
	{
		if(Keys.isFKRightCode(keyCode))
		{
			selector_compId = COMP_ID_SLIDER;
			button_vel = 1;
			animateTo(STATUS_PLAY);
		}
		else
		{
			switch(selector_compId)
			{
				case COMP_ID_BUTTON1:
					// Action 1 moves to the previous existing button, and from the first it wraps
					// to the highest one that exists. Action 2 moves to the next, wrapping to
					// BUTTON1.
					if(Keys.isActionGeneratedByKey(1, keyCode))
					{
						if(rect_comp[COMP_ID_BUTTON4] != null)
							selector_compId = COMP_ID_BUTTON4;
						else if(rect_comp[COMP_ID_BUTTON3] != null)
							selector_compId = COMP_ID_BUTTON3;
						else if(rect_comp[COMP_ID_BUTTON2] != null)
							selector_compId = COMP_ID_BUTTON2;
					}
					if(Keys.isActionGeneratedByKey(2, keyCode))
					{
						if(rect_comp[COMP_ID_BUTTON2] != null)
							selector_compId = COMP_ID_BUTTON2;
					}
					// Choosing button n starts a voyage at season n - 1, so BUTTON1 calls reset(0)
					// and BUTTON4 calls reset(3), then the seasons screen opens.
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						RMSObjects.seasons.reset(0);
						animateTo(STATUS_PLAY_SEASONS);
						button_vel = -1;
					}
					break;
				case COMP_ID_BUTTON2:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON1;
					if(Keys.isActionGeneratedByKey(2, keyCode))
					{
						if(rect_comp[COMP_ID_BUTTON3] != null)
							selector_compId = COMP_ID_BUTTON3;
						else
							selector_compId = COMP_ID_BUTTON1;
					}
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						RMSObjects.seasons.reset(1);
						animateTo(STATUS_PLAY_SEASONS);
						button_vel = -1;
					}
					break;
				case COMP_ID_BUTTON3:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON2;
					if(Keys.isActionGeneratedByKey(2, keyCode))
					{
						if(rect_comp[COMP_ID_BUTTON4] != null)
							selector_compId = COMP_ID_BUTTON4;
						else
							selector_compId = COMP_ID_BUTTON1;
					}
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						RMSObjects.seasons.reset(2);
						animateTo(STATUS_PLAY_SEASONS);
						button_vel = -1;
					}
					break;
				case COMP_ID_BUTTON4:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON3;
					if(Keys.isActionGeneratedByKey(2, keyCode))
						selector_compId = COMP_ID_BUTTON1;
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						RMSObjects.seasons.reset(3);
						animateTo(STATUS_PLAY_SEASONS);
						button_vel = -1;
					}
					break;
			}
		}
	}
	
	private void keyReleasedOptions(int keyCode)
	{
		if(Keys.isFKRightCode(keyCode))
		{
			selector_compId = COMP_ID_BUTTON2;
			animateTo(STATUS_MAIN);
			button_vel = 1;
		}
		else
		{
			switch(selector_compId)
			{
				case COMP_ID_BUTTON1:
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						// The music toggle saves settings first and then switches the sound
						// manager, and initOptionsText relabels the button.
						if(MainCanvas.soundManager.IsMusicOn())
						{
							RMSObjects.settings.soundsOn = false;
							RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
							MainCanvas.soundManager.SetMusicOn(false);
							MainCanvas.soundManager.Stop();
						}
						else
						{
							RMSObjects.settings.soundsOn = true;
							RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
							MainCanvas.soundManager.SetMusicOn(true);
							MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
						}
						initOptionsText();
					}
					break;
				case COMP_ID_BUTTON2:
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						// Flips seasonsOn, saves settings, and relabels the button.
						if(RMSObjects.settings.seasonsOn)
							RMSObjects.settings.seasonsOn = false;
						else
							RMSObjects.settings.seasonsOn = true;
						RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
						initOptionsText();
					}
					break;
				case COMP_ID_BUTTON3:
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						button_vel = -1;
						animateTo(STATUS_OPTIONS_RESET);
					}
					break;
				case COMP_ID_BUTTON4:
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						button_vel = -1;
						animateTo(STATUS_HELP);
					}
					break;
			}
		}
	}

	private void keyReleasedReset(int keyCode)
	{
		if(Keys.isFKLeftCode(keyCode))
		{
			// Settings are reset and saved to RMS_SETTINGS, then the other records are deleted
			// where they exist.
			RMSObjects.settings.reset();
			RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
			if(RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].isExist())
				RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].delete();
			if(RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].isExist())
				RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].delete();
			if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].isExist())
				RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].delete();
			if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].isExist())
				RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].delete();
			if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].isExist())
				RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].delete();
			// After the wipe the confirmation dialog shows, with the question dialog leaving left.
			// The right soft key goes back to options without changing anything.
			dialog_vel = -1;
			animateTo(STATUS_OPTIONS_WAS_RESET);
		}
		else if(Keys.isFKRightCode(keyCode))
		{
			dialog_vel = 1;
			animateTo(STATUS_OPTIONS);
		}
	}
	
	private void keyReleasedWasReset(int keyCode)
	{
		if(Keys.isFKLeftCode(keyCode) || Keys.isActionGeneratedByKey(5, keyCode))
		{
			dialog_vel = 1;
			animateTo(STATUS_OPTIONS);
		}
	}
	
	/**
	 * Three help buttons. Action keys 1 and 2 cycle through them with wraparound, and activating
	 * one opens its help page.
	 */
	private void keyReleasedHelp(int keyCode)
	{
		if(Keys.isFKRightCode(keyCode))
		{
			selector_compId = COMP_ID_BUTTON3;
			animateTo(STATUS_OPTIONS);
			button_vel = 1;
		}
		else
		{
			switch(selector_compId)
			{
				case COMP_ID_BUTTON1:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON3;
					if(Keys.isActionGeneratedByKey(2, keyCode))
						selector_compId = COMP_ID_BUTTON2;
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						animateTo(STATUS_HELP_CONTROLS);
						button_vel = -1;
					}
					break;
				case COMP_ID_BUTTON2:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON1;
					if(Keys.isActionGeneratedByKey(2, keyCode))
						selector_compId = COMP_ID_BUTTON3;
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						animateTo(STATUS_HELP_MENUANDMODES);
						button_vel = -1;
					}
					break;
				case COMP_ID_BUTTON3:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON2;
					if(Keys.isActionGeneratedByKey(2, keyCode))
						selector_compId = COMP_ID_BUTTON1;
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						animateTo(STATUS_HELP_ABOUT);
						button_vel = -1;
					}
					break;
			}
		}
	}
	
	private void keyReleasedHelpText(int keyCode)
	{
		if(Keys.isFKRightCode(keyCode))
		{
			animateTo(STATUS_HELP);
			dialog_vel = 1;
		}
	}

	private void keyReleasedContinue(int keyCode)
	{
		// Left resumes the current mode and right starts it afresh. pointerReleased opens this
		// state only when a saved game or season record exists.
		if(Keys.isFKLeftCode(keyCode))
		{
			switch(Game.game_mode)
			{
				case Game.GAMEMODE_FREEPLAY:
					// The game object is initialised before its saved record is loaded into it.
					RMSObjects.game_quickplay.init();
					RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].load();
					animateTo(STATUS_GAME);
					break;
				case Game.GAMEMODE_CALENDAR:
					// Calendar progress is reloaded first. The saved game is resumed if present,
					// otherwise the calendar screen opens.
					RMSObjects.calendar.reset();
					RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].load();
					if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].isExist())
					{
						RMSObjects.game_calendar.init();
						RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].load();
						animateTo(STATUS_GAME);
					}
					else
						animateTo(STATUS_PLAY_CALENDAR);
					break;
				case Game.GAMEMODE_SEASONS:
					// Season progress is reset and then reloaded from RMS_SEASONS. The saved
					// seasons game resumes if present, otherwise the seasons screen opens.
					RMSObjects.seasons.reset(0);
					RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].load();
					if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].isExist())
					{
						RMSObjects.game_seasons.init();
						RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].load();
						animateTo(STATUS_GAME);
					}
					else
						animateTo(STATUS_PLAY_SEASONS);
					break;
			}
			// Set after animateTo. The order does not matter, since setStatus runs on a later
			// frame.
			dialog_vel = -1;
		}
		else if(Keys.isFKRightCode(keyCode))
		{
			switch(Game.game_mode)
			{
				case Game.GAMEMODE_FREEPLAY:
					// Starting afresh in quick play deletes the saved game and goes to the game
					// type slider.
					RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].delete();
					animateTo(STATUS_PLAY_QUICKPLAY);
					break;
				case Game.GAMEMODE_CALENDAR:
					// Starting afresh in calendar mode resets and saves calendar progress and
					// removes any saved calendar game.
					RMSObjects.calendar.reset();
					RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].save();
					if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].isExist())
						RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].delete();
					animateTo(STATUS_PLAY_CALENDAR);
					break;
				case Game.GAMEMODE_SEASONS:
					// Starting afresh in seasons mode resets to season 0 and deletes both the
					// progress record and any saved game.
					RMSObjects.seasons.reset(0);
					RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].delete();
					if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].isExist())
						RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].delete();
					animateTo(STATUS_PLAY_SEASONS);
					break;
			}
			dialog_vel = -1;
		}
	}
	
	private void keyReleasedPaused(int keyCode)
	{
		// Back resumes the game. The four buttons cycle with action keys 1 and 2, wrapping from
		// BUTTON1 to BUTTON4 and back.
		if(Keys.isFKRightCode(keyCode))
		{
			animateTo(STATUS_GAME);
			button_vel = -1;
		}
		else
		{
			switch(selector_compId)
			{
				case COMP_ID_BUTTON1:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON4;
					if(Keys.isActionGeneratedByKey(2, keyCode))
						selector_compId = COMP_ID_BUTTON2;
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						// Give up asks for confirmation. Choosing the slider here sets the
						// selection for a later play screen.
						animateTo(STATUS_PAUSED_GIVEUP);
						button_vel = 1;
						selector_compId = COMP_ID_SLIDER;
					}
					break;
				case COMP_ID_BUTTON2:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON1;
					if(Keys.isActionGeneratedByKey(2, keyCode))
						selector_compId = COMP_ID_BUTTON3;
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						// HELP_MENU is set on the current mode's game before returning to it.
						if(Game.game_mode == Game.GAMEMODE_FREEPLAY)
							RMSObjects.game_quickplay.help_mode = Game.HELP_MENU;
						else if(Game.game_mode == Game.GAMEMODE_CALENDAR)
							RMSObjects.game_calendar.help_mode = Game.HELP_MENU;
						else if(Game.game_mode == Game.GAMEMODE_SEASONS)
							RMSObjects.game_seasons.help_mode = Game.HELP_MENU;
						button_vel = -1;
						animateTo(STATUS_GAME);
					}
					break;
				case COMP_ID_BUTTON3:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON2;
					if(Keys.isActionGeneratedByKey(2, keyCode))
						selector_compId = COMP_ID_BUTTON4;
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						if(MainCanvas.soundManager.IsMusicOn())
						{
							RMSObjects.settings.soundsOn = false;
							RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
							MainCanvas.soundManager.SetMusicOn(false);
							MainCanvas.soundManager.Stop();
							// The label is updated directly here, since the pause menu has no text
							// refresh helper.
							comp_label[2] = ResLang.resTexts.getHashedString(ResLang.TEXT_MUSIC_OFF);
						}
						else
						{
							RMSObjects.settings.soundsOn = true;
							RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
							MainCanvas.soundManager.SetMusicOn(true);
							MainCanvas.soundManager.Play(Sounds.MUSIC_MENU, -1);
							comp_label[2] = ResLang.resTexts.getHashedString(ResLang.TEXT_MUSIC_ON);
						}
					}
					break;
				case COMP_ID_BUTTON4:
					if(Keys.isActionGeneratedByKey(1, keyCode))
						selector_compId = COMP_ID_BUTTON3;
					if(Keys.isActionGeneratedByKey(2, keyCode))
						selector_compId = COMP_ID_BUTTON1;
					if(Keys.isActionGeneratedByKey(5, keyCode) || Keys.isFKLeftCode(keyCode))
					{
						// Save and quit writes the current mode's game record, creating it first
						// when missing, then returns to the play screen.
						switch(Game.game_mode)
						{
							// The save record is created when missing, then saved. These are the
							// same records initResult deletes.
							case Game.GAMEMODE_FREEPLAY:
								if(!RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].isExist())
									RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].create();
								RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].save();
								break;
							case Game.GAMEMODE_CALENDAR:
								if(!RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].isExist())
									RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].create();
								RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].save();
								break;
							case Game.GAMEMODE_SEASONS:
								if(!RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].isExist())
									RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].create();
								RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].save();
								break;
						}
						button_vel = 1;
						selector_compId = COMP_ID_SLIDER;
						animateTo(STATUS_PLAY);
					}
					break;
			}
		}
	}
	
	private void keyReleasedSaveQuit(int keyCode)
	{
		// Left saves like the pause menu's save button and goes to the play screen. Right returns
		// to the pause menu with the save button selected.
		if(Keys.isFKLeftCode(keyCode))
		{
			switch(Game.game_mode)
			{
				case Game.GAMEMODE_FREEPLAY:
					if(!RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].isExist())
						RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].create();
					RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].save();
					break;
				case Game.GAMEMODE_CALENDAR:
					if(!RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].isExist())
						RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].create();
					RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].save();
					break;
				case Game.GAMEMODE_SEASONS:
					if(!RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].isExist())
						RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].create();
					RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].save();
					break;
			}
			dialog_vel = 1;
			selector_compId = COMP_ID_SLIDER;
			animateTo(STATUS_PLAY);
		}
		else if(Keys.isFKRightCode(keyCode))
		{
			dialog_vel = -1;
			animateTo(STATUS_PAUSED);
			selector_compId = COMP_ID_BUTTON4;
		}
	}

	private void keyReleasedGiveUp(int keyCode)
	{
		if(Keys.isFKLeftCode(keyCode))
		{
			// Giving up records the game in the type's statistics with the current score before
			// the result screen shows.
			RMSObjects.settings.updateStatisticsGiveUp(Game.game_type, Game.game_score);
			RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
			dialog_vel = 1;
			animateTo(STATUS_RESULT);
		}
		else if(Keys.isFKRightCode(keyCode))
		{
			dialog_vel = -1;
			animateTo(STATUS_PAUSED);
			selector_compId = COMP_ID_BUTTON1;
		}
	}
	
	private void keyReleasedResult(int keyCode)
	{
		if(Keys.isFKLeftCode(keyCode) || Keys.isActionGeneratedByKey(5, keyCode))
		{
			// Confirming the result moves to the mode's next screen, and calendar and seasons
			// modes record the outcome first.
			dialog_vel = 1;
			if(Game.game_mode == Game.GAMEMODE_FREEPLAY)
			{
				selector_compId = COMP_ID_SLIDER;
				animateTo(STATUS_PLAY_QUICKPLAY);
			}
			else if(Game.game_mode == Game.GAMEMODE_CALENDAR)
			{
				// Calendar mode posts the score to calendar progress, saves it, and updates the
				// calendar achievement counters in settings.
				RMSObjects.calendar.postScore(Game.game_score);
				RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].save();
				RMSObjects.settings.ach_calendar_played++;
				RMSObjects.settings.ach_calendar_score += Game.game_score;
				RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
				animateTo(STATUS_PLAY_CALENDAR);
			}
			else if(Game.game_mode == Game.GAMEMODE_SEASONS)
			{
				// The seasons progress record, RMS_SEASONS, is created when missing before
				// saving.
				if(RMSObjects.game_seasons.getGameResult() == Game.RESULT_WIN)
					RMSObjects.seasons.gameWin();
				else
					RMSObjects.seasons.gameLose();
				// The seasons progress record is created when missing and then saved after the win
				// or loss is applied.
				if(!RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].isExist())
					RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].create();
				RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].save();
				animateTo(STATUS_PLAY_SEASONS);
			}
		}
	}
	
	public void pointerPressed(int x, int y)
	{
		// Resets the hit so a touch on empty space leaves drag and release with nothing to act on.
		selected_compId = -1;
		for(int i=0; i<rect_comp.length; i++)
		{
			if(rect_comp[i] != null && rect_comp[i].contains(x, y))
			{
				selected_compId = i;
				// Soft keys press their own key codes. Any other component becomes the selection
				// and presses code 12, which pointerReleased turns into an action.
				switch(selected_compId)
				{
					case COMP_ID_LSK:
						Keys.keyPressed(-6);
						break;
					case COMP_ID_RSK:
						Keys.keyPressed(-7);
						break;
					default:
						selector_compId = selected_compId;
						Keys.keyPressed(12);
						break;
				}
				// Stops at the first hit, so lower ids (the soft keys first) win when rectangles
				// overlap.
				break;
			}
		}

		// A new touch cancels any leftover text scroll momentum.
		textDsp = 0;
	}
	
	public void pointerDragged(int x, int y)
	{
		if(selected_compId == -1)
			return;
		
		// Dragging off the pressed component releases its key, so pointerReleased finds it no
		// longer pressed and fires no action.
		if(!rect_comp[selected_compId].contains(x, y))
		{
			switch(selected_compId)
			{
				case COMP_ID_LSK:
					Keys.keyReleased(-6);
					break;
				case COMP_ID_RSK:
					Keys.keyReleased(-7);
					break;
				default:
					Keys.keyReleased(12);
					break;
			}
		}
		if(status == STATUS_PLAY || status == STATUS_PLAY_QUICKPLAY)
		{
			int dsp = Math.abs(x - MainCanvas.lastPointerPressedX);
			// A drag counts once it moves more than WIDTH / 64 (3 pixels at 240) from the last
			// point, or while a drag is already under way.
			if(dsp > MainCanvas.WIDTH >> 6 || slider_offset != 0)
			{
				slider_offset += x - MainCanvas.lastPointerPressedX;
				// The reference point moves with each step, so every call adds only the movement
				// since the last one.
				MainCanvas.lastPointerPressedX = x;
				mainCanvas.repaint();
			}
		}
		else if(status == STATUS_HELP_ABOUT ||
				status == STATUS_HELP_CONTROLS ||
				status == STATUS_HELP_MENUANDMODES)
		{
			// An upward finger move gives a positive delta, which scrolls the text down through
			// updateText.
			textDsp += MainCanvas.lastPointerPressedY - y;
			MainCanvas.lastPointerPressedY = y;
		}
		else if(status == STATUS_PLAY_STATISTICS || status == STATUS_PLAY_ACHIEVEMENTS)
		{
			int dsp = Math.abs(x - MainCanvas.lastPointerPressedX);
			if(dsp > MainCanvas.WIDTH >> 6 || dialog_dsp != 0)
			{
				dialog_dsp += x - MainCanvas.lastPointerPressedX;
				MainCanvas.lastPointerPressedX = x;
				mainCanvas.repaint();
			}
		}
	}
	
	public void pointerReleased(int x, int y)
	{
		// Fires the action only if the key pressed at touch is still down, then releases it.
		switch(selected_compId)
		{
			case COMP_ID_LSK:
				if(Keys.isKeyPressed(-6))
				{
					onkeyReleased(-6);
					Keys.keyReleased(-6);
				}
				break;
			case COMP_ID_RSK:
				if(Keys.isKeyPressed(-7))
				{
					onkeyReleased(-7);
					Keys.keyReleased(-7);
				}
				break;
			default:
				if(Keys.isKeyPressed(12))
				{
					onkeyReleased(12);
					Keys.keyReleased(12);
				}
				break;
		}
		
		if(status == STATUS_PLAY || status == STATUS_PLAY_QUICKPLAY)
		{
			// A slider dragged right so its left edge passes mid-screen steps to the previous
			// cell. Example: x 75, offset 50 gives 125 > 120.
			if(rect_comp[COMP_ID_SLIDER].x + slider_offset > MainCanvas.WIDTH >> 1)
			{
				if(slider_index > 0)
				{
					// Subtracting one width keeps the strip's position on screen as the index
					// changes, and the offset then eases to 0.
					slider_offset -= rect_comp[COMP_ID_SLIDER].width;
					slider_index--;
					// The new cell becomes the chosen game mode on the play screen or the game
					// type on quick play, and the bottom strip is retitled.
					if(status == STATUS_PLAY)
						Game.game_mode = slider_index;
					else if(status == STATUS_PLAY_QUICKPLAY)
						Game.game_type = slider_index;
					if(status == STATUS_PLAY_QUICKPLAY)
						comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + slider_index);
					else if(status == STATUS_PLAY)
						comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_QUICKPLAY + slider_index);
				}
			}
			else if(rect_comp[COMP_ID_SLIDER].getRight() + slider_offset < MainCanvas.WIDTH >> 1)
			{
				// The upper bound is the cell count minus one, so index 0 to 2 on the play screen
				// and 0 to 11 on quick play.
				if(slider_index < (slider_countx * slider_county) - 1)
				{
					slider_offset += rect_comp[COMP_ID_SLIDER].width;
					slider_index++;
					if(status == STATUS_PLAY)
						Game.game_mode = slider_index;
					else if(status == STATUS_PLAY_QUICKPLAY)
						Game.game_type = slider_index;
					if(status == STATUS_PLAY_QUICKPLAY)
						comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + slider_index);
					else if(status == STATUS_PLAY)
						comp_label[0] = ResLang.resTexts.getHashedString(ResLang.TEXT_QUICKPLAY + slider_index);
				}
			}
			else
			{
				// A tap counts only with no drag offset and the release inside the slider. It
				// starts the selected game type, or the chosen mode's flow on the play screen.
				if(slider_offset == 0 && rect_comp[COMP_ID_SLIDER].contains(x, y))
				{
					if(status == STATUS_PLAY_QUICKPLAY)
					{
						RMSObjects.game_quickplay.init();
						button_vel = -1;
						animateTo(STATUS_GAME);
					}
					else if(status == STATUS_PLAY)
					{
						// GAMEMODE_FREEPLAY offers Continue when RMS_GAME_QUICKPLAY exists.
						// GAMEMODE_CALENDAR does so when RMS_GAME_CALENDAR exists, and otherwise
						// loads or creates RMS_CALENDAR. GAMEMODE_SEASONS does so when
						// RMS_GAME_SEASONS or RMS_SEASONS exists, and otherwise shows the season
						// choice when any season is unlocked.
						if(Game.game_mode == Game.GAMEMODE_FREEPLAY)
						{
							if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_QUICKPLAY].isExist())
								animateTo(STATUS_CONTINUE);
							else
							{
								RMSObjects.calendar.reset();
								animateTo(STATUS_PLAY_QUICKPLAY);
							}
							button_vel = -1;
						}
						else if(Game.game_mode == Game.GAMEMODE_CALENDAR)
						{
							button_vel = -1;
							if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_CALENDAR].isExist())
								animateTo(STATUS_CONTINUE);
							else
							{
								RMSObjects.calendar.reset();
								if(RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].isExist())
									RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].load();
								else
								{
									RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].create();
									RMSObjects.rmsConnects[RMSObjects.RMS_CALENDAR].save();
								}
								animateTo(STATUS_PLAY_CALENDAR);
							}
						}
						else if(Game.game_mode == Game.GAMEMODE_SEASONS)
						{
							button_vel = -1;
							if(RMSObjects.rmsConnects[RMSObjects.RMS_GAME_SEASONS].isExist())
								animateTo(STATUS_CONTINUE);
							else if(RMSObjects.rmsConnects[RMSObjects.RMS_SEASONS].isExist())
								animateTo(STATUS_CONTINUE);
							else if(RMSObjects.settings.seasonsUnlocked > 0)
							{
								selector_compId = COMP_ID_BUTTON1;
								animateTo(STATUS_PLAY_SEASONS_CHOICE);
							}
							else
							{
								RMSObjects.seasons.reset(0);
								animateTo(STATUS_PLAY_SEASONS);
							}
						}
					}
				}
			}
		}
		else if(status == STATUS_PLAY_STATISTICS)
		{
			// Statistics pages snap by whole pitches. Dragging the page so its right edge passes
			// the screen edge goes to the previous page, and the offset shifts so the page eases
			// into place.
			if(rect_comp[COMP_ID_DIALOG].getRight() + dialog_dsp > MainCanvas.WIDTH)
			{
				if(statistics_page > -1)
				{
					dialog_dsp -= comp_finalwidth + ((MainCanvas.WIDTH - comp_finalwidth) >> 2);
					statistics_page--;
					comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + statistics_page);
				}
			}
			else if(rect_comp[COMP_ID_DIALOG].x + dialog_dsp < 0)
			{
				if(statistics_page < 11)
				{
					dialog_dsp += comp_finalwidth + ((MainCanvas.WIDTH - comp_finalwidth) >> 2);
					statistics_page++;
					comp_label[1] = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + statistics_page);
				}
			}
		}
		else if(status == STATUS_PLAY_ACHIEVEMENTS)
		{
			// An offset of 0 means no drag happened, so the release is a tap on the grid.
			if(dialog_dsp == 0)
			{
				// a tap selects the achievement under the pointer
				Sprite sprAchievement = ResGfx.resSprites[ResGfx.SPR_MENU_ACHIEVEMENT];
				int ax = rect_comp[COMP_ID_DIALOG].getCenterX() - (sprAchievement.getWidth() << 1) - achievement_spaceX - (achievement_spaceX >> 1);
				int ay = rect_comp[COMP_ID_DIALOG].getCenterY() - sprAchievement.getHeight() - (achievement_spaceY >> 1);
				// The grid box covers four sprites and three gaps, and is split into equal cells,
				// so each cell also takes a share of the gaps.
				int width = (sprAchievement.getWidth() << 2) + (achievement_spaceX * 3);
				int height = (sprAchievement.getHeight() << 1) + achievement_spaceY;
				if(x > ax && x < ax + width && y > ay && y < ay + height)
				{
					int px = x - ax;
					int py = y - ay;
					int w = width / 4;
					int h = height / 2;
					// Example: sprite 40 and spaceX 8 give width 184 and cells of 46, so px 100 is
					// column 2.
					int col = px / w;
					int row = py / h;
					achievement_index = (row << 2) + col + (achievement_offset << 3);
					initAchievementFooter(achievement_index);
					mainCanvas.repaint();
				}
			}
			else
			{
				// Pages move only while 0 to 3 allows it, using the same pitch as the painted
				// neighbours.
				if(rect_comp[COMP_ID_DIALOG].getRight() + dialog_dsp > MainCanvas.WIDTH)
				{
					if(achievement_offset > 0)
					{
						dialog_dsp -= comp_finalwidth + ((MainCanvas.WIDTH - comp_finalwidth) >> 2);
						achievement_offset--;
					}
				}
				else if(rect_comp[COMP_ID_DIALOG].x + dialog_dsp < 0)
				{
					if(achievement_offset < 3)
					{
						dialog_dsp += comp_finalwidth + ((MainCanvas.WIDTH - comp_finalwidth) >> 2);
						achievement_offset++;
					}
				}
			}
		}
	}
	
	public static void drawImageScaled(Graphics g, Image img, int x, int y, int scale)
	{
		// Scaling applies to width only, in 256ths. The height stays as is, which gives the
		// slider's squeeze effect.
		if(scale != 256)
		{
			// Example: width 70 at scale 128 gives 35. The width never drops below 1 pixel.
			int scaleW = (img.getWidth() * scale) >> 8;
			if(scaleW<1) scaleW = 1;
			
			g.drawImageScaled(img, x, y, scaleW, img.getHeight(), 96);
		}
		else
		{
			g.drawImage(img, x, y, 96);
		}
	}
	
	public static void drawRegionScaled(Graphics g, Image img, int source_x, int source_y, int width, int height, int x, int y, int scale)
	{
		if(scale != 256)
		{
			// Same width-only scaling as drawImageScaled, applied to one cell of the sheet.
			int scaleW = (width * scale) >> 8;
			if(scaleW<1) scaleW = 1;
			
			g.drawRegionScaled(img, source_x, source_y, width, height, Sprite.TRANS_NONE, x, y, scaleW, height, 96);
		}
		else
		{
			g.drawRegion(img, source_x, source_y, width, height, Sprite.TRANS_NONE, x, y, 96);
		}
	}
	
	public static void paintImageFromSkin3H(Graphics g, Sprite skin, Rectangle bounds)
	{
		// Paints a horizontal three-part skin: frame 0 as the left cap, frame 1 repeated across
		// the middle, frame 2 as the right cap.
		int skinWidth = skin.getWidth();
		int step = bounds.x + skinWidth;
		int to = bounds.getRight() - skinWidth;

		skin.setFrame(1);
		while(step < to)
		{
			skin.setPosition(step, bounds.y);
			skin.paint(g);
			step += skinWidth;
		}

		// The caps are drawn after the middle tiles, so they cover any tile that overruns.
		// Example: x 40, width 160, skin 16 give middles at 56 to 168 and the right cap at 184.
		skin.setFrame(0);
		skin.setPosition(bounds.x, bounds.y);
		skin.paint(g);

		skin.setFrame(2);
		skin.setPosition(bounds.getRight() - skinWidth, bounds.y);
		skin.paint(g);
	}
	
	public static void paintScroll(Graphics g, Rectangle textbox, PreparedText text)
	{
		// The scroll bar sits half a TextMargin to the right of the textbox, the space
		// initControls and initAbout left for it.
		int x = textbox.getRight() + (ResGfx.TextMargin >> 1);
		int y = textbox.y;

		Sprite sprArrows = ResGfx.resSprites[ResGfx.SPR_MENU_ARROWUPDOWN];
		sprArrows.setFrame(1);
		sprArrows.setPosition(x, y);
		sprArrows.paint(g);
		sprArrows.setFrame(0);
		sprArrows.setPosition(x, textbox.height + y - sprArrows.getHeight());
		sprArrows.paint(g);
		// The track lies between the two arrows, inside a LineWidth border.
		y += sprArrows.getHeight() + ResGfx.LineWidth;

		int width = sprArrows.getWidth();
		int height = textbox.height - (sprArrows.getHeight() << 1) - (ResGfx.LineWidth << 1);

		g.setColor(0x006e35a0);
		// The thumb is half the track height. Example: track 100 and LineWidth 2 give 48.
		int sliderHeight = (height >> 1) - ResGfx.LineWidth;
		for(int i=0; i<ResGfx.LineWidth; i++)
			g.drawRect(x + i, y + i, width - (i << 1) - 1, height - (i << 1) - 1);
		
		// The thumb is drawn only when the text is taller than the box. It moves in proportion to
		// the text offset over the travel of height - thumb - 2 * LineWidth. Example: offset 90 of
		// 180 over a travel of 48 gives 24.
		int maxOffset = text.getTextHeight() - textbox.height;
		if(maxOffset > 0)
		{
			int scrollOffset = (text.getTextOffsetY() * (height - sliderHeight - (ResGfx.LineWidth << 1))) / maxOffset;
			g.fillRect(x, y + ResGfx.LineWidth + scrollOffset, width, sliderHeight);
		}
	}
}
