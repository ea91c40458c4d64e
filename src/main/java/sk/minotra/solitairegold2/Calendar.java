/*
 * Keeps a one-month grid of daily games for the current month, with a game type assigned to every
 * day and the best score posted for each. reset must run before initLayout, load or paint, since
 * it sizes the per-day arrays and fixes the month, the leading blank cells and the row count that
 * everything else reads. initLayout then sizes and centers the frame from the sprite sizes. paint,
 * pointerPressed and the top, left, width and height helpers all derive cell positions from those
 * same values, so they must stay in step. Scores and types persist through the load and save pair,
 * which only restores data saved in the same month and year.
 */
package sk.minotra.solitairegold2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.graphics.GFont;
import sk.minotra.solitairegold2.rms.RMSHandler;
import sk.minotra.solitairegold2.util.Keys;
import sk.minotra.solitairegold2.util.RandomNum;
import sk.minotra.solitairegold2.util.Rectangle;

public class Calendar implements RMSHandler {
	/**
	 * Zero-based month and full year read from the clock in reset; load compares stored data
	 * against both.
	 */
	private int current_month;
	private int current_year;
	private int weeks_in_month;
	/**
	 * Days per month, with February raised to 29 when the year divides by 4.
	 */
	private int[] month_days;
	/**
	 * Zero-based day of the month that is selected; reset starts it at today.
	 */
	private int selector;
	/**
	 * Grid cell index of today, counting from the first cell of the first row; cells past it are
	 * future days.
	 */
	private int today_offset;
	/**
	 * Count of blank leading cells before day 1, with Monday as column 0 and Sunday as column 6.
	 */
	private int selector_offset;
	/**
	 * One entry per day of the month: the game type index here and the best score below, where a
	 * score of -1 means none posted yet.
	 */
	private int[] game_type;
	private int[] game_score;
	/**
	 * Outer frame set by initLayout; the two paddings center the table inside it.
	 */
	private Rectangle rectCalendar;
	private int calendar_padding_top;
	private int calendar_padding_left;
	
	public void reset() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
    	current_month = cal.get(java.util.Calendar.MONTH);
    	current_year = cal.get(java.util.Calendar.YEAR);
    	
    	month_days = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    	if(current_year % 4 == 0)
    		month_days[1] = 29;
    	// Both arrays hold one entry per day, so their length is what load and save use as the
    	// month's length.
    	game_type = new int[month_days[current_month]];
    	game_score = new int[month_days[current_month]];
    	
    	selector = cal.get(java.util.Calendar.DAY_OF_MONTH) - 1;
    	cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
    	// DAY_OF_WEEK counts Sunday as 1, so subtracting 2 makes Monday 0 and Sunday -1, which is
    	// wrapped to 6.
    	selector_offset = cal.get(java.util.Calendar.DAY_OF_WEEK) - 2;
    	if(selector_offset < 0) selector_offset += 7;
    	// Rows needed for the leading blank cells plus the days, rounded up. For example, offset 5
    	// with 31 days gives (36 + 6) / 7 = 6, and offset 0 with 28 days gives 4.
    	weeks_in_month = (selector_offset + month_days[current_month] + 6) / 7;
    	// Today's cell index, e.g. an offset of 3 and the 10th (selector 9) give cell 12.
    	today_offset = selector_offset + selector;
    	
    	// assign game types in rotation from a random start, then shuffle them over the days
    	int type = RandomNum.getRandomUInt(Game.GAMETYPE_TOTAL);
    	for(int i = 0; i < game_type.length; ++i) {
    		game_score[i] = -1;
    		game_type[i] = type;
    		if(++type >= Game.GAMETYPE_TOTAL)
    			type = 0;
    	}
    	int ix, sw;
    	for(int i = 0; i < game_type.length; ++i) {
    		ix = RandomNum.getRandomUInt(game_type.length);
    		sw = game_type[ix];
    		game_type[ix] = game_type[i];
    		game_type[i] = sw;
    	}
	}
	
	/**
	 * Each table cell is the tab sprite plus a 2-pixel gap, with one extra row for weekday names.
	 * Width and height are rounded to whole background tiles with one tile to spare, e.g. a
	 * 140-pixel table on 16-pixel tiles gives (8 + 1) * 16 = 144, so some margin always remains.
	 * The frame is centered horizontally on the screen and vertically around centerY.
	 */
	public void initLayout(int centerY) {
    	Sprite sprCalendarTop = ResGfx.resSprites[ResGfx.SPR_CALENDAR_TOP];
    	Sprite sprCalendarTable = ResGfx.resSprites[ResGfx.SPR_CALENDAR_TAB];
    	Sprite sprCalendarBg = ResGfx.resSprites[ResGfx.SPR_CALENDAR_BG];
    	int tab_width = (sprCalendarTable.getWidth() + 2) * 7;
    	int tab_height = (sprCalendarTable.getHeight() + 2) * (weeks_in_month + 1);
    	
    	int w = (tab_width / sprCalendarBg.getWidth() + 1) * sprCalendarBg.getWidth();
    	int h = ((sprCalendarTop.getHeight() + tab_height) / sprCalendarBg.getHeight() + 1) * sprCalendarBg.getHeight();
    	
    	rectCalendar = new Rectangle((MainCanvas.WIDTH - w) >> 1, centerY - (h >> 1), w, h);
    	
    	// Splits the leftover space evenly so the table sits in the middle of the frame below the
    	// top strip.
    	calendar_padding_left = (rectCalendar.width - tab_width) >> 1;
    	calendar_padding_top = (rectCalendar.height - sprCalendarTop.getHeight() - tab_height) >> 1;
    }

	/**
	 * Keeps only the highest score for the selected day; any first score of zero or more beats the
	 * initial -1.
	 */
	public void postScore(int score) {
		if(game_score[selector] < score)
			game_score[selector] = score;
	}
	
	public String getHeader() {
		// Month names sit at consecutive text keys from TEXT_JANUARY, indexed by the zero-based
		// month.
		return ResLang.resTexts.getHashedString(current_month + ResLang.TEXT_JANUARY) 
			+ " " + current_year;
	}
	
	/**
	 * Returns -1 when the selected day lies after today, so future days cannot be played;
	 * otherwise the day's assigned type.
	 */
	public int getCurrentGameType() {
		return selector_offset + selector > today_offset ? -1 : game_type[selector];
	}
	
	/**
	 * Shows ? for future days; otherwise the game name from consecutive text keys starting at
	 * TEXT_KLONDIKE3, followed by the best score once one exists.
	 */
	public String getCurrentGameTypeText() {
		String ret;
		if(selector_offset + selector > today_offset)
			 ret = "?";
		else {
			ret = ResLang.resTexts.getHashedString(ResLang.TEXT_KLONDIKE3 + game_type[selector]);
			if(game_score[selector] >= 0)
				ret += " - " + game_score[selector]; 
		}
		return ret;
	}
	
	public void update(long lastRunLength) {
		
	}
	
	/**
	 * Draws the frame as a nine-part tiling: the top strip uses frames 0, 1 and 2 for left edge,
	 * repeated middle and right edge. The background uses frames 0 to 2 for its first row, 3 to 5
	 * for middle rows and 6 to 8 for its last row. The right piece of each row is pinned to the
	 * frame's right edge, so it may overlap the last middle tile.
	 */
	public void paint(Graphics g) {
		Sprite sprCalendarTop = ResGfx.resSprites[ResGfx.SPR_CALENDAR_TOP];
    	sprCalendarTop.setPosition(rectCalendar.x, rectCalendar.y);
    	sprCalendarTop.setFrame(0);
    	sprCalendarTop.paint(g);
    	sprCalendarTop.setFrame(1);
    	int x = rectCalendar.x + sprCalendarTop.getWidth();
    	while(x + sprCalendarTop.getWidth() < rectCalendar.getRight()) {
    		sprCalendarTop.setPosition(x, rectCalendar.y);
    		sprCalendarTop.paint(g);
    		x += sprCalendarTop.getWidth();
    	}
    	sprCalendarTop.setPosition(rectCalendar.getRight() - sprCalendarTop.getWidth(), rectCalendar.y);
    	sprCalendarTop.setFrame(2);
    	sprCalendarTop.paint(g);
    	
    	Sprite sprCalendarBg = ResGfx.resSprites[ResGfx.SPR_CALENDAR_BG];
    	int y = rectCalendar.y + sprCalendarTop.getHeight();
    	sprCalendarBg.setPosition(rectCalendar.x, y);
    	sprCalendarBg.setFrame(0);
    	sprCalendarBg.paint(g);
    	sprCalendarBg.setFrame(1);
    	x = rectCalendar.x + sprCalendarBg.getWidth();
    	while(x + sprCalendarBg.getWidth() < rectCalendar.getRight()) {
    		sprCalendarBg.setPosition(x, y);
    		sprCalendarBg.paint(g);
    		x += sprCalendarBg.getWidth();
    	}
    	sprCalendarBg.setPosition(rectCalendar.getRight() - sprCalendarBg.getWidth(), y);
    	sprCalendarBg.setFrame(2);
    	sprCalendarBg.paint(g);
    	
    	// Middle rows repeat only while another full tile fits above the bottom, leaving room for
    	// the final row drawn after the loop.
    	y += sprCalendarBg.getHeight();
    	while(y + sprCalendarBg.getHeight() < rectCalendar.getBottom()) {
    		sprCalendarBg.setPosition(rectCalendar.x, y);
    		sprCalendarBg.setFrame(3);
	    	sprCalendarBg.paint(g);
	    	
	    	sprCalendarBg.setFrame(4);
	    	x = rectCalendar.x + sprCalendarBg.getWidth();
	    	while(x + sprCalendarBg.getWidth() < rectCalendar.getRight()) {
	    		sprCalendarBg.setPosition(x, y);
	    		sprCalendarBg.paint(g);
	    		x += sprCalendarBg.getWidth();
	    	}
	    	
	    	sprCalendarBg.setPosition(rectCalendar.getRight() - sprCalendarBg.getWidth(), y);
	    	sprCalendarBg.setFrame(5);
	    	sprCalendarBg.paint(g);
	    	
	    	y += sprCalendarBg.getHeight();
    	}
    	
    	sprCalendarBg.setPosition(rectCalendar.x, y);
    	sprCalendarBg.setFrame(6);
    	sprCalendarBg.paint(g);
    	sprCalendarBg.setFrame(7);
    	x = rectCalendar.x + sprCalendarBg.getWidth();
    	while(x + sprCalendarBg.getWidth() < rectCalendar.getRight()) {
    		sprCalendarBg.setPosition(x, y);
    		sprCalendarBg.paint(g);
    		x += sprCalendarBg.getWidth();
    	}
    	sprCalendarBg.setPosition(rectCalendar.getRight() - sprCalendarBg.getWidth(), y);
    	sprCalendarBg.setFrame(8);
    	sprCalendarBg.paint(g);
    	
    	Sprite sprCalendarTable = ResGfx.resSprites[ResGfx.SPR_CALENDAR_TAB];
    	GFont font = ResGfx.resGfonts[ResGfx.GFONT_MAIN];
    	GFont fontCalendar1 = ResGfx.resGfonts[ResGfx.GFONT_CALENDAR1];
    	GFont fontCalendar2 = ResGfx.resGfonts[ResGfx.GFONT_CALENDAR2];
    	
    	// Steps back from the 1st by the leading offset so the first grid cell holds the Monday of
    	// that week, which may fall in the previous month; each cell then advances the date by one
    	// day in milliseconds.
    	java.util.Calendar cal = java.util.Calendar.getInstance();
    	cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
    	cal.setTime(new Date(cal.getTime().getTime() - selector_offset * 86400000));
    	
    	x = rectCalendar.x + calendar_padding_left;
    	y = rectCalendar.y + sprCalendarTop.getHeight() + calendar_padding_top;
    	sprCalendarTable.setFrame(0);
    	// Header row of weekday names, read from consecutive text keys starting at TEXT_MONDAY.
    	for(int i = 0; i < 7; ++i) {
    		sprCalendarTable.setPosition(x, y);
    		sprCalendarTable.paint(g);
    		font.drawString(g, ResLang.resTexts.getHashedString(ResLang.TEXT_MONDAY + i), 
    				x + (sprCalendarTable.getWidth() >> 1), y + (sprCalendarTable.getHeight() >> 1), 
    				96);
    		x += sprCalendarTable.getWidth() + 2;
    	}
    	for(int j = 0; j < weeks_in_month; ++j) {
    		x = rectCalendar.x + calendar_padding_left;
    		y += sprCalendarTable.getHeight() + 2;
    		for(int i = 0; i < 7; ++i) {
    			int cell_offset = i + j * 7;
    			int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
    			int m = cal.get(java.util.Calendar.MONTH);
    			sprCalendarTable.setPosition(x, y);
    			// The month check runs first and short-circuits, so cells from neighboring months
    			// never index game_score out of range. Current-month days with a posted score use
    			// frame 3; other cells use frame 1 for Monday to Saturday and frame 2 for Sunday.
    			if(m == current_month && game_score[cell_offset - selector_offset] >= 0) 
    				sprCalendarTable.setFrame(3);
    			else
    				sprCalendarTable.setFrame(i < 6 ? 1 : 2);
    			sprCalendarTable.paint(g);
    			// Day numbers appear only for the current month; days up to today use the second
    			// calendar font and later days the first.
    			if(current_month == m) {
    				GFont dayFont = today_offset >= cell_offset ? fontCalendar2 : fontCalendar1;
    				dayFont.drawString(g, Integer.toString(day), 
            				x + (sprCalendarTable.getWidth() >> 1), y + (sprCalendarTable.getHeight() >> 1), 
            				96);
    			}
    			cal.setTime(new Date(cal.getTime().getTime() + 1 * 86400000));
    			// The selection image is drawn centered over the cell holding the selected day.
    			if(cell_offset == selector_offset + selector) {
    				g.drawImage(ResGfx.resImages[ResGfx.IMG_CALENDAR_SELECT], 
    						x + (sprCalendarTable.getWidth() >> 1), 
    						y + (sprCalendarTable.getHeight() >> 1),
    						96);
    			}
    			x += sprCalendarTable.getWidth() + 2;
    		}
    	}
	}

	/**
	 * Maps a touch to a day cell in the grid area below the header row. Returns true only when the
	 * touched day was already selected, so a first tap selects and a second tap confirms. Taps on
	 * blank or neighboring-month cells, or outside the grid, change nothing. For example, with
	 * cells 20 wide, px 45 falls in column 2, and in row 1 with an offset of 3 that is index 7 + 2
	 * - 3 = 6, the 7th.
	 */
	public boolean pointerPressed(int x, int y) {
		int px = x - left();
		int py = y - top();
		if(px >= 0 && py >= 0 && px < width() && py < height()) {
			int w = width() / 7;
			int h = height() / weeks_in_month;
			int i = px / w;
			int j = py / h;
			int ix = j * 7 + i - selector_offset;				
			if(ix >= 0 && ix < month_days[current_month]) {
				if(selector == ix) return true;
				selector = ix;
			}
		}
		return false;
	}
	
	/**
	 * Y of the first day row: below the top strip and padding, past the header row and its 2-pixel
	 * gap.
	 */
	public int top() {
		Sprite sprCalendarTable = ResGfx.resSprites[ResGfx.SPR_CALENDAR_TAB];
		Sprite sprCalendarTop = ResGfx.resSprites[ResGfx.SPR_CALENDAR_TOP];
		return rectCalendar.y + sprCalendarTop.getHeight() + calendar_padding_top 
			+ sprCalendarTable.getHeight() + 2;
	}
	
	public int left() {
		return rectCalendar.x + calendar_padding_left;
	}
	
	/**
	 * Width and height cover the day rows alone and match the cell sizes paint uses, so
	 * pointerPressed can divide them back into cells.
	 */
	public int width() {
		Sprite sprCalendarTable = ResGfx.resSprites[ResGfx.SPR_CALENDAR_TAB];
		return (sprCalendarTable.getWidth() + 2) * 7;
	}
	
	public int height() {
		Sprite sprCalendarTable = ResGfx.resSprites[ResGfx.SPR_CALENDAR_TAB];
		return (sprCalendarTable.getHeight() + 2) * weeks_in_month;
	}

	/**
	 * Actions 3 and 4 step one day back or forward and clamp at the first or last day. Actions 1
	 * and 2 step a week and undo the step if it would leave the month, so the selector stays
	 * within the month.
	 */
	public void keyReleased(int keyCode) {
		if(Keys.isActionGeneratedByKey(3, keyCode))  {
			if(--selector < 0) 
				selector = 0;
		} else if(Keys.isActionGeneratedByKey(4, keyCode)) {
			if(++selector > month_days[current_month] - 1)
				selector = month_days[current_month] - 1;
		} else if(Keys.isActionGeneratedByKey(1, keyCode)) {
			selector -= 7;
			if(selector < 0)
				selector += 7;
		} else if(Keys.isActionGeneratedByKey(2, keyCode)) {
			selector += 7;
			if(selector > month_days[current_month] - 1)
				selector -= 7;
		} 
	}
	

	/**
	 * Reads the stored year and month first and stops if they differ from those set by reset,
	 * leaving the fresh month in place. When they match, the per-day pairs are read in the order
	 * save writes them, score then type, and the array length from reset equals the stored count.
	 */
	public void load(DataInputStream dis, String rmsName) throws IOException {
		int y = dis.readInt();
		int m = dis.readInt();
		if(current_month != m || current_year != y)
			return;
		selector = dis.readInt();
		for(int i = 0; i < game_type.length; ++i) {
			game_score[i] = dis.readInt();
			game_type[i] = dis.readInt();
		}
	}

	
	/**
	 * Writes year, month, selector, then a score and type pair for each day; load depends on this
	 * exact order.
	 */
	public void save(DataOutputStream dos, String rmsName) throws IOException {
		dos.writeInt(current_year);
		dos.writeInt(current_month);
		dos.writeInt(selector);
		for(int i = 0; i < game_type.length; ++i) {
			dos.writeInt(game_score[i]);
			dos.writeInt(game_type[i]);
		}
	}

	/**
	 * Writes no default data.
	 */
	public void setDefault(DataOutputStream dos, String rmsName)
			throws IOException {	
	}
}
