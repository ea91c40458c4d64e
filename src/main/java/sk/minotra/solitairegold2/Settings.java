/*
 * Keeps the player's options, per-game statistics and achievement counters, and stores them
 * through the RMSHandler load() and save() pair, which must keep the same field order.
 * updateStatisticsWin() and updateStatisticsGiveUp() feed the statistics table after each game.
 * getStatisticValue() reads that table for one game or over all games. isAchievementComplete()
 * works out each achievement's state on request from those totals and counters.
 */
package sk.minotra.solitairegold2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.solitairegold2.rms.RMSHandler;

public class Settings implements RMSHandler
{
	public int seasonsUnlocked;

	/* statistics types */
	public static final int STATISTICS_PLAYED = 0;
	public static final int STATISTICS_COMPLETED = 1;
	public static final int STATISTICS_BEST_SCORE = 2;
	public static final int STATISTICS_TOTAL_SCORE = 3;
	public static final int STATISTICS_BEST_TIME = 4;
	public static final int STATISTICS_TOTAL_TIME = 5;

	/**
	 * Indexed as statistics[type][game], where type is one of the STATISTICS_ constants and game
	 * is below Game.GAMETYPE_TOTAL.
	 */
	private int[][] statistics;
	public boolean soundsOn;
	public boolean sentMessages;
	public boolean seasonsOn;		//seasonal screens rather than standard ones
	public boolean seasonsWelcome;
	public boolean[] tutorial;

	public int ach_calendar_played;
	public int ach_calendar_score;
	public boolean ach_hint_used;

	private int ach_returned;
	private boolean ach_week_completed;
	private boolean ach_month_completed;
	private boolean ach_complete_without_undo;
	private boolean ach_redealandwin;
	private long ach_total_played_time;	// in seconds
	private int ach_played_inarow;
	private int ach_season_wins;		// won seasons

	public Settings()
	{
		// The table is built before reset() because reset() clears it. The options set here are
		// left alone by reset().
		statistics = new int[6][Game.GAMETYPE_TOTAL];
		seasonsOn=true;
		soundsOn = true;
		sentMessages = false;
		reset();
	}

	public void reset()
	{
		seasonsWelcome = true;
		tutorial = new boolean[] {true, true, true, true, true, true, true, true, true, true, true, true};

		seasonsUnlocked=0;
		ach_calendar_played=0;
		ach_returned=0;
		ach_calendar_score=0;
		ach_total_played_time=0;
		ach_season_wins=0;
		ach_week_completed=false;
		ach_month_completed=false;
		ach_complete_without_undo=false;
		ach_played_inarow=0;
		ach_redealandwin=false;
		ach_hint_used=false;

		for (int i = 0; i < statistics.length; i++)
		{
			for (int j = 0; j < statistics[i].length; j++)
			{
				statistics[i][j] = 0;
			}
		}
	}

	/**
	 * Maps each achievement index from 0 to 31 to its test; any other index counts as incomplete.
	 */
	public boolean isAchievementComplete(int index)
	{
		boolean ret=true;

		switch(index)
		{
			// A game_index of -1 gives the statistic over all games, as getStatisticValue()
			// combines it.
			case 0:	ret=getStatisticValue(STATISTICS_COMPLETED,-1)>=1?true:false; 	break;
			case 1:	ret=getStatisticValue(STATISTICS_COMPLETED,-1)>=5?true:false; 	break;
			case 2:	ret=getStatisticValue(STATISTICS_COMPLETED,-1)>=10?true:false; 	break;
			case 3:	ret=getStatisticValue(STATISTICS_COMPLETED,-1)>=100?true:false; 	break;

			case 4:	ret=getStatisticValue(STATISTICS_PLAYED,-1)>=10?true:false; 	break;
			case 5:	ret=getStatisticValue(STATISTICS_PLAYED,-1)>=50?true:false; 	break;
			case 6:	ret=getStatisticValue(STATISTICS_PLAYED,-1)>=100?true:false; 	break;

			case 7:	ret=ach_calendar_played>=10?true:false; 						break;
			case 8:	ret=ach_calendar_played>=30?true:false; 						break;
			case 9:	ret=ach_calendar_played>=50?true:false; 						break;

			// Needs a win in under a minute; a best time of 0 means no win yet, so it does not
			// count.
			case 10:{ int best_time=getStatisticValue(STATISTICS_BEST_TIME,-1);
					ret= (best_time>0 && best_time<60)?true:false; 					break;}

			case 11:ret=true;				// every game completed at least once
					for (int i=0;i<statistics[STATISTICS_COMPLETED].length;i++)
					{
						if(statistics[STATISTICS_COMPLETED][i]<1)
						{
							ret=false;
							break;
						}
					}								break;

			case 12:ret=ach_returned>=2?true:false; 						break;
			case 13:ret=ach_returned>=5?true:false; 						break;

			case 14:ret=ach_calendar_score>=10000?true:false; 				break;
			case 15:ret=ach_calendar_score>=25000?true:false; 				break;

			// Played time is in seconds, so 1*60*60 is one hour here and 36000 below is ten hours.
			case 16:ret=(ach_total_played_time>=1*60*60?true:false);			break;
			case 17:ret=(ach_season_wins>=1)?true:false; 					break;
			case 18:ret=(ach_season_wins>=5)?true:false; 					break;

			case 19:ret=(seasonsUnlocked>=1)?true:false; 					break;
			case 20:ret=(seasonsUnlocked>=2)?true:false; 					break;
			case 21:ret=(seasonsUnlocked>=3)?true:false; 					break;
			case 22:ret=(seasonsUnlocked>=4)?true:false; 					break;

			case 23:ret=ach_week_completed; 								break;
			case 24:ret=ach_month_completed; 								break;
			case 25:ret=ach_complete_without_undo; 							break;

			case 26:ret=(ach_total_played_time>=36000)?true:false; 			break;

			case 27:ret=(ach_played_inarow>=5)?true:false; 					break;
			case 28:ret=(ach_played_inarow>=10)?true:false; 				break;
			case 29:ret=(ach_played_inarow>=20)?true:false; 				break;

			case 30:ret=ach_redealandwin; 									break;
			case 31:ret=ach_hint_used; 										break;

			default:ret=false;												break;
		}
		return ret;
	}

	/**
	 * A give-up counts as a game played and adds to the score totals, but not to completed games
	 * or times.
	 */
	public void updateStatisticsGiveUp(int game_index, int score)
	{
		statistics[STATISTICS_PLAYED][game_index]++;
		statistics[STATISTICS_TOTAL_SCORE][game_index] += score;
		if (score>statistics[STATISTICS_BEST_SCORE][game_index]) statistics[STATISTICS_BEST_SCORE][game_index] = score;
	}

	public void updateStatisticsWin(int game_index, int score, int timeinsec)
	{
		statistics[STATISTICS_PLAYED][game_index]++;
		statistics[STATISTICS_COMPLETED][game_index]++;
		if (score>statistics[STATISTICS_BEST_SCORE][game_index]) statistics[STATISTICS_BEST_SCORE][game_index] = score;
		statistics[STATISTICS_TOTAL_SCORE][game_index] += score;
		// A best time of 0 means none yet, so the first win always sets it. Example: after 0, a 90
		// second win gives 90, a later 75 gives 75, and a 120 leaves it at 75.
		if ( (timeinsec<statistics[STATISTICS_BEST_TIME][game_index]) || (statistics[STATISTICS_BEST_TIME][game_index] == 0) )
		{
			statistics[STATISTICS_BEST_TIME][game_index] = timeinsec;
		}
		statistics[STATISTICS_TOTAL_TIME][game_index] += timeinsec;
	}

	/**
	 * A negative game_index gives the value over all 12 games: the sum, except for the best score
	 * (the highest) and the best time (the shortest above 0, as 0 means no win yet).
	 */
	public int getStatisticValue(int type, int game_index)
	{
		if (game_index < 0)
		{
			int ret = 0;
			for (int i = 0; i < statistics[type].length; i++)
			{
				if (type == STATISTICS_BEST_SCORE)
					ret = Math.max(ret, statistics[type][i]);
				else if (type == STATISTICS_BEST_TIME)
				{
					// Example: per-game best times of 0, 80 and 45 give 45, since the 0 is
					// skipped.
					if (statistics[type][i] > 0 && (ret == 0 || statistics[type][i] < ret))
						ret = statistics[type][i];
				}
				else
					ret += statistics[type][i];
			}
			return ret;
		}
		else
		{
			return statistics[type][game_index];
		}
	}


	@Override
	public void load(DataInputStream dis, String rmsName) throws IOException
	{
		// Fields are read in the order save() writes them, so any change to one side must be made
		// to the other.
		sentMessages = dis.readBoolean();
		soundsOn = dis.readBoolean();
		seasonsOn=dis.readBoolean();
		seasonsWelcome=dis.readBoolean();

		// Fixed at Game.GAMETYPE_TOTAL to match the tutorial array built in reset().
		for (int i=0;i<Game.GAMETYPE_TOTAL;i++)
			tutorial[i]=dis.readBoolean();

		seasonsUnlocked=dis.readInt();

		// The table is read type by type, each with every game's value, matching save().
		for (int i = 0; i < statistics.length; i++)
			for (int j = 0; j < statistics[i].length; j++)
				statistics[i][j] = dis.readInt();

		ach_calendar_played=dis.readInt();
		ach_calendar_score=dis.readInt();
		ach_hint_used = dis.readBoolean();
	}

	@Override
	public void save(DataOutputStream dos, String rmsName) throws IOException
	{
		dos.writeBoolean(sentMessages);
		dos.writeBoolean(soundsOn);
		dos.writeBoolean(seasonsOn);
		dos.writeBoolean(seasonsWelcome);
		for (int i=0;i<Game.GAMETYPE_TOTAL;i++)
			dos.writeBoolean(tutorial[i]);

		dos.writeInt(seasonsUnlocked);

		for (int i = 0; i < statistics.length; i++)
			for (int j = 0; j < statistics[i].length; j++)
				dos.writeInt(statistics[i][j]);

		dos.writeInt(ach_calendar_played);
		dos.writeInt(ach_calendar_score);
		dos.writeBoolean(ach_hint_used);
	}

	@Override
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException
	{
	}
}
