package sk.minotra.solitairegold2;

import sk.minotra.solitairegold2.rms.RMSConnect;

/**
 * Holds one shared in-memory object per stored record set and lazily creates the RMSConnect that
 * pairs each object with its file name, indexed by the RMS_ constants.
 */
public class RMSObjects {
	public static final int	RMS_SETTINGS				= 0;
	public static final int	RMS_GAME_QUICKPLAY			= 1;
	public static final int	RMS_GAME_CALENDAR			= 2;
	public static final int	RMS_GAME_SEASONS			= 3;
	public static final int	RMS_SEASONS					= 4;
	public static final int	RMS_CALENDAR				= 5;
	
	/**
	 * Sizes rmsConnects, so it must be one more than the highest RMS_ index.
	 */
	public static final int TOTAL_RMSS = 6;
	
	public static RMSConnect[]	rmsConnects				= new RMSConnect[TOTAL_RMSS];

	public static Settings	settings				= new Settings();
	public static Game		game_quickplay			= new Game();
	public static Game		game_calendar			= new Game();
	public static Game		game_seasons			= new Game();
	public static Seasons	seasons					= new Seasons();
	public static Calendar	calendar				= new Calendar();
	
	public static void createRMSConnect(int rmsIdx) {
		// Does nothing if a connection already exists; an index outside 0 to 5 throws from the
		// array access.
		if (rmsConnects[rmsIdx] == null) {
			switch (rmsIdx) {
			case RMS_SETTINGS:
				rmsConnects[rmsIdx] = new RMSConnect("settings.conf", 
						settings);
				break;
			case RMS_GAME_QUICKPLAY:
				rmsConnects[rmsIdx] = new RMSConnect("game_quickplay.conf", 
						game_quickplay);
				break;
			case RMS_GAME_CALENDAR:
				rmsConnects[rmsIdx] = new RMSConnect("game_calendar.conf", 
						game_calendar);
				break;
			case RMS_GAME_SEASONS:
				rmsConnects[rmsIdx] = new RMSConnect("game_seasons.conf", 
						game_seasons);
				break;
			case RMS_SEASONS:
				rmsConnects[rmsIdx] = new RMSConnect("seasons.conf", 
						seasons);
				break;
			case RMS_CALENDAR:
				rmsConnects[rmsIdx] = new RMSConnect("calendar.conf", 
						calendar);
				break;
			}
		}
	}
	public static void freeRMSConnect(int rmsIdx) {
		// Drops only the connection; the data object stays, so a later createRMSConnect pairs the
		// same object again.
		rmsConnects[rmsIdx] = null;
	}
}
