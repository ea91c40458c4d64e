package sk.minotra.solitairegold2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sk.minotra.solitairegold2.AppDriver.field;

import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The seasons board's rules: the spin, the marbles offered after a win, and where a loss leads. */
@RunWith(AppTestRunner.class)
public class SeasonsRulesTest {
	static final int WON = 3, LOST = 4;

	@Before
	public void layout() {
		ResGfx.initResolution(800, 480);
	}

	static int[] at(Seasons s) {
		return new int[] {field(s, "voyageRing"), field(s, "voyageMarble")};
	}

	static byte[][] board(Seasons s) {
		return field(s, "marbleStatus");
	}

	/** The marbles offered now, as {ring, marble}. */
	static int[][] offered(Seasons s) {
		int[][] all = field(s, "marbleConnection");
		return java.util.Arrays.stream(all, 0, (Integer) field(Seasons.class, "marbleConnectionIdx")).map(int[]::clone).toArray(int[][]::new);
	}

	/** Stops the spin as a player does, then lets the pointer slow down onto a marble. */
	static void spin(Seasons s) {
		assertEquals(Seasons.VOYAGE_SPIN_MARBLE, s.getVoyageStatus());
		s.keyReleased(KeyEvent.KEYCODE_DPAD_CENTER);
		for (int i = 0; i < 200 && s.getVoyageStatus() != Seasons.VOYAGE_FLASH_CHOICE; i++)
			s.update(40);
		assertEquals(Seasons.VOYAGE_FLASH_CHOICE, s.getVoyageStatus());
	}

	/** Chooses the offered marble on ring with its digit key. */
	static void choose(Seasons s, int ring) {
		int[][] o = offered(s);
		int k = 0;
		while (o[k][0] != ring)
			k++;
		s.keyReleased(KeyEvent.KEYCODE_1 + k);
		assertArrayEquals(o[k], at(s));
		assertEquals(Seasons.VOYAGE_FLASH_CHOICE, s.getVoyageStatus());
	}

	/** A new board of season, played with wins from the spin to the centre marble's game. */
	static Seasons toCentre(int season) {
		Seasons s = new Seasons();
		s.reset(season);
		spin(s);
		for (int ring = 2; ring >= 0; ring--) {
			s.gameWin();
			choose(s, ring);
		}
		return s;
	}

	/** Every offered marble is unplayed and lies next to the current one on the board. */
	static void assertNeighbours(Seasons s) {
		int[] c = at(s);
		int near = 65 * ResGfx.size_data[2] / 100 + 2;
		assertTrue(offered(s).length > 0);
		for (int[] o : offered(s)) {
			assertTrue(board(s)[o[0]][o[1]] < WON);
			int dx = Seasons.marblePositions[o[0]][o[1] * 2] - Seasons.marblePositions[c[0]][c[1] * 2];
			int dy = Seasons.marblePositions[o[0]][o[1] * 2 + 1] - Seasons.marblePositions[c[0]][c[1] * 2 + 1];
			assertTrue(dx * dx + dy * dy <= near * near);
		}
	}

	@Test
	public void winsMoveTheVoyageInwardToTheSeasonsWin() {
		Seasons s = new Seasons();
		s.reset(2);
		int[] counts = new int[3];
		for (byte[] ring : board(s))
			for (byte m : ring)
				counts[m]++;
		assertArrayEquals("seven marbles of each of the season's games", new int[] {7, 7, 7}, counts);

		spin(s);
		int[] c = at(s);
		assertEquals("the spin stops on the outer ring", 3, c[0]);
		assertEquals(Seasons.seasonGames[6 + board(s)[3][c[1]]], Game.game_type);
		assertEquals(Game.GAMEMODE_SEASONS, Game.game_mode);

		s.gameWin();
		assertEquals(WON, board(s)[3][c[1]]);
		assertEquals(Seasons.VOYAGE_CHOOSE_DEST, s.getVoyageStatus());
		assertEquals(2, offered(s).length);
		assertNeighbours(s);
		choose(s, 2);
		s.gameWin();
		assertNeighbours(s);
		choose(s, 1);
		s.gameWin();
		assertNeighbours(s);
		assertArrayEquals("the centre is offered first", new int[] {0, 0}, offered(s)[0]);

		Seasons won = toCentre(1);
		assertEquals(Seasons.seasonGames[3 + board(won)[0][0]], Game.game_type);
		won.gameWin();
		assertEquals(Seasons.VOYAGE_GAME_WON, won.getVoyageStatus());
	}

	@Test
	public void lossesSendTheVoyageBackUntilItEnds() {
		Seasons lost = toCentre(0);
		lost.gameLose();
		assertEquals("a lost centre game ends the voyage", Seasons.VOYAGE_GAME_OVER, lost.getVoyageStatus());

		// Inside, a loss goes back to the marble before it, and the lost one is not offered again.
		Seasons s = new Seasons();
		s.reset(3);
		spin(s);
		int[] outer = at(s);
		s.gameWin();
		int[][] both = offered(s);
		choose(s, 2);
		s.gameLose();
		assertEquals(LOST, board(s)[both[0][0]][both[0][1]]);
		assertArrayEquals(outer, at(s));
		assertEquals(Seasons.VOYAGE_CHOOSE_DEST, s.getVoyageStatus());
		assertArrayEquals(new int[][] {both[1]}, offered(s));
		choose(s, 2);
		s.gameLose();
		assertEquals("nowhere left to go ends the voyage", Seasons.VOYAGE_GAME_OVER, s.getVoyageStatus());

		// On the outer ring a loss spins again past the played marbles; the last one is taken
		// without a spin, and losing it too ends the voyage.
		s = new Seasons();
		s.reset(0);
		for (int i = 0; i < 7; i++) {
			spin(s);
			assertTrue(board(s)[3][at(s)[1]] < WON);
			s.gameLose();
		}
		assertEquals(Seasons.VOYAGE_FLASH_CHOICE, s.getVoyageStatus());
		assertTrue(board(s)[3][at(s)[1]] < WON);
		s.gameLose();
		assertEquals(Seasons.VOYAGE_GAME_OVER, s.getVoyageStatus());
	}
}
