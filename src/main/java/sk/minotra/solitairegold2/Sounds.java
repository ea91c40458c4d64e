/*
 * Music ids index GAME_MUSIC_FILES: 0 is the menu tune and 1 is the game tune.
 */
package sk.minotra.solitairegold2;

public class Sounds
{
	public static int MUSIC_MENU = 0;
	public static int MUSIC_GAME = 1;

	public static final String[] GAME_MUSIC_FILES = new String[]
	{
		"/menu.mid",
		"/game.mid"
	};
}
