/*
 * Runs a seasonal board of 21 marbles on four rings (1, 4, 8 and 8 marbles), where each marble
 * holds one of the season's three game slots or a won or lost mark. reset() deals the slots at
 * random and starts a spin on the outer ring. update() advances the spin until a key or tap slows
 * it, and selectMarble() then sets Game.game_type from seasonGames. After that game, gameWin() or
 * gameLose() marks the marble and then offers up to six neighbouring marbles through
 * marbleConnection, ends the voyage, or spins again. load() and save() must read and write the
 * same fields in the same order.
 */
package sk.minotra.solitairegold2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.rms.RMSHandler;
import sk.minotra.solitairegold2.util.RandomNum;

public class Seasons implements RMSHandler
{
	/**
	 * Up to six destination choices as {ring, marble} pairs; only the first marbleConnectionIdx
	 * rows are live. Six is the most setMarbleConnections() adds, for an even marble on ring 2.
	 */
	private int[][] marbleConnection;

	/**
	 * Marble states 0 to 2 name one of the season's three game slots, and these two values mark a
	 * finished marble; every check for a playable marble tests for a value below MARBLE_WON.
	 */
	private static final byte MARBLE_WON=3;
	private static final byte MARBLE_LOST=4;
	/**
	 * Count of live rows in marbleConnection. It is static, so every Seasons instance shares it,
	 * and setting it to 0 hides the choices from paintMarbleConnections().
	 */
	private static int marbleConnectionIdx;

	/**
	 * Spin position and speed are fixed point with 10 fraction bits, so ONE (1024) is a step of
	 * one marble.
	 */
	public static final int MANTISSA = 10;
	public static final int ONE = 1 << MANTISSA;

	public static final int VOYAGE_SPIN_MARBLE=0;
	public static final int VOYAGE_SPIN_SLOW=1;
	public static final int VOYAGE_CHOOSE_DEST=2;

	public static final int VOYAGE_FLASH_CHOICE=3;
	public static final int VOYAGE_GAME_OVER=4;
	public static final int VOYAGE_GAME_WON=5;

	/**
	 * At full speed the spin moves one marble per update; slowing by 16 per update brings it to a
	 * stop after 64 updates.
	 */
	public static final int VOYAGE_SPIN_SPEED=ONE;
	public static final int VOYAGE_SPIN_DECEL=16;

	/**
	 * Offsets from the screen centre as x,y pairs, one row per ring from the centre outward: 1, 4,
	 * 8 and 8 marbles, 21 in all. reset() scales them once, in place.
	 */
	static int[][] marblePositions = {
												{-1,0},
												{24,-26,24,27,-24,27,-24,-26},
												{-1,-74,48,-51,66,0,48,52,-1,73,-48,52,-66,0,-48,-51},
												{47,-102,100,-51,100,52,47,103,-48,103,-100,49,-100,-51,-48,-102}
												};

	// Spring, Summer, Autumn, Winter
	public static final int[] seasonGames = {0,1,3,8,2,6,5,10,7,9,11,4};
	/**
	 * Guards the one-time scaling of the shared static marblePositions, since a second scaling
	 * would shrink the rings again.
	 */
	private static boolean bScaled=false;

	public int currentSeason;

	private int voyageMarble,voyageRing;
	private int oldVoyageMarble,oldVoyageRing;
	private int voyageSpinVel,voyageSpinPos;
	private int voyageStatus;
	/**
	 * State of each marble, sized per ring as half the length of its marblePositions row;
	 * paintMarbles() also uses it as the sprite frame.
	 */
	private byte[][] marbleStatus;

	public Seasons()
	{
		marbleConnection = new int[6][2];
		marbleStatus = new byte[marblePositions.length][];
		for (int i=0;i<marblePositions.length;i++)
		{
			marbleStatus[i] = new byte[marblePositions[i].length>>1];
		}
	}

	public void reset(int season)
	{
		if (!bScaled)
		{
			// Example: a marble scale of 50 gives scale 512, so an offset of 24 becomes
			// (24*512)>>10 = 12.
			int scale = (ResGfx.size_data[ResGfx.MARBLE_SCALE] << 10) / 100; // positions are laid out for a marble size of 100
			for (int r=0;r<marblePositions.length;r++)
			{
				for (int m=0;m<marblePositions[r].length;m+=2)
				{
					marblePositions[r][m]=(marblePositions[r][m]*scale) >> 10;
					marblePositions[r][m+1]=(marblePositions[r][m+1]*scale) >> 10;
				}
			}
			bScaled=true;
		}

		currentSeason=season;
		if(season==0)	ResGfx.SeasonModeSuffix="_spring";
		else if(season==1) 	ResGfx.SeasonModeSuffix="_summer";
		else if(season==2) 	ResGfx.SeasonModeSuffix="_autumn";
		else if(season==3) 	ResGfx.SeasonModeSuffix="_winter";

		// Seven copies each of slots 0, 1 and 2 fill the 21 marbles, so each season game appears
		// seven times on the board.
		int[] sortlist=new int[21];

		// compose all games from selected season
		for (int i=0;i<sortlist.length;i+=3)
		{
			sortlist[i]=0;
			sortlist[i+1]=1;
			sortlist[i+2]=2;
		}

		// shuffle
		for (int i=0;i<sortlist.length;i++)
		{
			// Each entry is swapped with the entry at index j from RandomNum, so j has to stay
			// below 21.
			int j=(RandomNum.getRandomUInt(sortlist.length));
			int tmp=sortlist[i];
			sortlist[i]=sortlist[j];
			sortlist[j]=tmp;
		}

		int idx=0;
		for (int i=0;i<marbleStatus.length;i++)
		{
			for (int j=0;j<marbleStatus[i].length;j++)
			{
				// Deals the shuffled slots ring by ring, centre first, which is the same order
				// that load() and save() use.
				marbleStatus[i][j]=(byte)sortlist[idx++];
			}
		}

		// A new voyage spins on the outer ring, starting from its first marble at full speed.
		voyageRing=marbleStatus.length-1;
		oldVoyageRing=voyageRing;
		voyageMarble=0;
		oldVoyageMarble=0;
		voyageSpinVel=Seasons.VOYAGE_SPIN_SPEED;
		voyageSpinPos=0;
		voyageStatus=Seasons.VOYAGE_SPIN_MARBLE;
		marbleConnectionIdx=0;

	}

	/**
	 * Restores the destination choices, or the chosen marble's game, after load, since neither
	 * marbleConnectionIdx nor Game.game_type is saved here.
	 */
	public void init()
	{
		if(voyageStatus==VOYAGE_CHOOSE_DEST)
		{
			setMarbleConnections();
		}
		else if(voyageStatus==VOYAGE_FLASH_CHOICE)
			selectMarble();
	}

	public int getVoyageStatus()
	{
		return voyageStatus;
	}

	public void gameLose()
	{
		// A lost marble can no longer be landed on or offered as a destination.
		marbleStatus[voyageRing][voyageMarble]=MARBLE_LOST;
		// inner ring ? exit seasons
		if(voyageRing==0)
		{
			voyageStatus=VOYAGE_GAME_OVER;
		}
		else
		{
			// outer ring ? 
			if(voyageRing==marbleStatus.length-1)
			{
				// Counts the outer-ring marbles that are still playable and remembers the last one
				// found.
				int num=0;
				int mar=-1;
				for(int i=0;i<marbleStatus[voyageRing].length;i++)
				{
					if(marbleStatus[voyageRing][i]<MARBLE_WON)	
					{
						num++;
						mar=i;
					}
				}
				// With one playable outer marble left, it is picked at once without a spin; with
				// none left, the voyage is over.
				if(num==1)
				{
					voyageMarble=mar;
					selectMarble();
				}
				else if(num==0)
					voyageStatus=VOYAGE_GAME_OVER;
				else
				{
					voyageStatus=VOYAGE_SPIN_MARBLE;
					// The next spin starts from the lost marble's position at full speed.
					voyageSpinPos=voyageMarble<<Seasons.MANTISSA;
					voyageSpinVel=VOYAGE_SPIN_SPEED;
				}
			}
			// still can select, but old ring
			else
			{
				// Losing on an inner ring steps back to the marble the player came from, saved in
				// oldVoyageRing and oldVoyageMarble, and offers its remaining neighbours.
				voyageRing=oldVoyageRing;
				voyageMarble=oldVoyageMarble;
				setMarbleConnections();
				if(marbleConnectionIdx>0)
					voyageStatus=VOYAGE_CHOOSE_DEST;
				else
					voyageStatus=VOYAGE_GAME_OVER;
			}
		}
	}

	public void gameWin()
	{
		// Marking it won removes it from later spins and choices.
		marbleStatus[voyageRing][voyageMarble]=MARBLE_WON;
		// inner? season win
		if(voyageRing==0)
		{
			voyageStatus=VOYAGE_GAME_WON;

			switch (currentSeason)
			{
				case 0: // spring
				{
					break;
				}
				case 1: // summer
				{
					break;
				}
				case 2: // autumn
				{
					break;

				}
				case 3: // winter
				{
					break;
				}
			}
		}
				// spin off next round
		else
		{
			// From the won marble, its playable neighbours are offered; if it has none, the voyage
			// ends.
			setMarbleConnections();
			if(marbleConnectionIdx>0)
				voyageStatus=VOYAGE_CHOOSE_DEST;
			else
				voyageStatus=VOYAGE_GAME_OVER;
		}
	}

	/**
	 * Fills marbleConnection with the playable neighbours of the current marble and leaves
	 * marbleConnectionIdx as their count; ring 0 gets none.
	 */
	private void setMarbleConnections()
	{
		marbleConnectionIdx=0;
		switch(voyageRing)
		{
			case 0:
			{
				break;
			}
			case 1:
			{
				// Ring 1 marble m links to the centre and to ring 2 marbles 2m, 2m+1 and 2m+2. For
				// m=3 that is 6, 7 and 8, and 8 wraps to 0.
				int m=(voyageMarble<<1);
				addMarbleConnection(0,0);
				addMarbleConnection(2,m);
				addMarbleConnection(2,m+1);
				addMarbleConnection(2,m+2);
				break;
			}
			case 2:
			{
				// An even marble on ring 2 also links to the ring 1 marble before it. Example:
				// marble 4 links to ring 1 marbles 1 and 2, ring 2 marbles 3 and 5, and ring 3
				// marbles 3 and 4.
				if(!((voyageMarble&1)==1))
					addMarbleConnection(1,(voyageMarble>>1)-1);
				addMarbleConnection(1,(voyageMarble>>1));
				addMarbleConnection(2,voyageMarble-1);
				addMarbleConnection(2,voyageMarble+1);
				addMarbleConnection(3,voyageMarble-1);
				addMarbleConnection(3,voyageMarble);
				break;
			}
			case 3:
			{
				// Outer marble m links to ring 2 marbles m and m+1.
				addMarbleConnection(2,voyageMarble);
				addMarbleConnection(2,voyageMarble+1);
				break;
			}
		}
	}

	private void addMarbleConnection(int ring, int marble)
	{
		// Wraps an index that is one step outside the ring, either -1 or the ring length; no
		// caller passes anything further out.
		if (marble>=marbleStatus[ring].length)	marble-=marbleStatus[ring].length;
		else if (marble<0)	marble+=marbleStatus[ring].length;
		// Won or lost marbles are not offered.
		if (marbleStatus[ring][marble] < MARBLE_WON)
		{
			marbleConnection[marbleConnectionIdx][0]=ring;
			marbleConnection[marbleConnectionIdx][1]=marble;
			marbleConnectionIdx++;
		}

	}

	public void update(long lastRunLength)
	{
		if ((voyageStatus==VOYAGE_SPIN_MARBLE)||(voyageStatus==VOYAGE_SPIN_SLOW))
		{
			// limit is one full turn of the ring in fixed point, for example 8<<10 = 8192 for an
			// 8-marble ring.
			int limit = marbleStatus[voyageRing].length<<MANTISSA;
			do
			{
				// Keeps stepping until the spin rests on a playable marble, which skips won and
				// lost ones; the loop ends only if the ring holds at least one playable marble.
				voyageSpinPos += voyageSpinVel;
				if (voyageSpinPos >= limit) voyageSpinPos -= limit;
				voyageMarble=voyageSpinPos>>MANTISSA;
			}
			while (marbleStatus[voyageRing][voyageMarble]>=MARBLE_WON);

			if (voyageStatus==VOYAGE_SPIN_SLOW)
			{
				voyageSpinVel -= VOYAGE_SPIN_DECEL;
				// Each slowing update records the marble it reached as the origin that gameLose()
				// falls back to.
				oldVoyageRing = voyageRing;
				oldVoyageMarble = voyageMarble;
				if (voyageSpinVel <= 0)
				{
					// select marble
					selectMarble();
				}
			}
		}
	}


	private void selectMarble()
	{
		voyageStatus=VOYAGE_FLASH_CHOICE;
		// Example: in autumn (season 2), a marble holding slot 1 gives index 7, so the game type
		// becomes seasonGames[7], which is 10.
		int game = currentSeason*3+marbleStatus[voyageRing][voyageMarble];
		Game.game_type = seasonGames[game];
		Game.game_mode = Game.GAMEMODE_SEASONS;
	}


	public void paint(Graphics g)
	{
		// The clip is reset to the full screen first, and the choice numbers are painted after the
		// marbles so they sit on top.
		g.setClip(0,0,MainCanvas.WIDTH,MainCanvas.HEIGHT);
		paintMarbles(g);
		paintMarbleConnections(g);
	}

	private void paintMarbles(Graphics g)
	{
		Sprite sprSeasonsItems = ResGfx.resSprites[ResGfx.SPR_SEASON_ITEMS];

		int centrex=MainCanvas.WIDTH>>1;
		int centrey=MainCanvas.HEIGHT>>1;

		// Rings are drawn from the outside in, so inner marbles overlap outer ones.
		for (int i=marblePositions.length-1;i>=0;i--)
		{
			for (int m=0;m<marblePositions[i].length;m+=2)
			{
				sprSeasonsItems.setFrame(marbleStatus[i][m>>1]);
				sprSeasonsItems.setPosition(marblePositions[i][m]+centrex-(sprSeasonsItems.getWidth()>>1),marblePositions[i][m+1]+centrey-(sprSeasonsItems.getHeight()>>1));
				sprSeasonsItems.paint(g);
				// Frame 6 of the numbers sprite marks the current marble, drawn with its bottom
				// edge at the marble's centre.
				if((i==voyageRing)&&((m>>1)==voyageMarble))
				{
					Sprite sprNum = ResGfx.resSprites[ResGfx.SPR_SEASON_NUMBERS];
					sprNum.setFrame(6);
					sprNum.setPosition(marblePositions[i][m]+centrex-(sprNum.getWidth()>>1),marblePositions[i][m+1]+centrey-sprNum.getHeight());
					sprNum.paint(g);
				}
			}
		}
	}

	private void paintMarbleConnections(Graphics g)
	{
		Sprite sprNum = ResGfx.resSprites[ResGfx.SPR_SEASON_NUMBERS];
		int centreY=MainCanvas.HEIGHT>>1;

		// Each choice gets the numbers frame equal to its slot index, placed above the marble
		// centre like the current-marble marker.
		for (int i=0;i<marbleConnectionIdx;i++)
		{
			int ring=marbleConnection[i][0];
			int pos=marbleConnection[i][1]<<1;
			int mx=(MainCanvas.WIDTH>>1)+marblePositions[ring][pos];
			int my=centreY+marblePositions[ring][pos+1];
			sprNum.setFrame(i);

			sprNum.setPosition(mx-(sprNum.getWidth()>>1),my-sprNum.getHeight());
			sprNum.paint(g);
		}
	}

	public void keyReleased(int keyCode)
	{
		switch (voyageStatus)
		{
			case Seasons.VOYAGE_CHOOSE_DEST:
				// Android key codes 7..16 are the digits 0..9, so key 1 picks slot 0.
				int num=keyCode-7;
				if(num>=1 && num<=marbleConnectionIdx)
				{
					num--;
					// The origin is saved so that a loss at the destination returns here.
					oldVoyageRing=voyageRing;
					oldVoyageMarble=voyageMarble;
					voyageRing=marbleConnection[num][0];
					voyageMarble=marbleConnection[num][1];
					marbleConnectionIdx=0;	//hide marble connections
					selectMarble();
				}
				break;

			case Seasons.VOYAGE_SPIN_MARBLE:
				voyageStatus = Seasons.VOYAGE_SPIN_SLOW;
				break;
		}
	}

	public void pointerPressed(int x, int y)
	{
		switch (voyageStatus)
		{
			case Seasons.VOYAGE_SPIN_MARBLE:
				voyageStatus = Seasons.VOYAGE_SPIN_SLOW;
				break;

			case Seasons.VOYAGE_CHOOSE_DEST:
				// A tap picks the first listed destination whose sprite box contains the point.
				for (int num=0;num<marbleConnectionIdx;num++)   //check if tap on selectable marble
				{
					if  (contain(marbleConnection[num][0],marbleConnection[num][1],x,y))
					{
						System.out.println("tu");
						oldVoyageRing=voyageRing;
						oldVoyageMarble=voyageMarble;
						voyageRing=marbleConnection[num][0];
						voyageMarble=marbleConnection[num][1];
						marbleConnectionIdx=0;	//hide marble connections
						selectMarble();
						break;
					}

				}
				break;

			default:
				break;
		}
	}
	/**
	 * Hit test: the point must lie within half the marble sprite's width and half its height of
	 * the marble centre, edges included.
	 */
	private boolean contain(int r,int m, int x, int y)
	{
		int i=m*2;
		Sprite sprSeasonsItems = ResGfx.resSprites[ResGfx.SPR_SEASON_ITEMS];

		int centrex=MainCanvas.WIDTH>>1;
		int centrey=MainCanvas.HEIGHT>>1;
		int mx=centrex+marblePositions[r][i];
		int my=centrey+marblePositions[r][i+1];
		System.out.println("mx="+mx);
		System.out.println("my="+my);
		return ( (Math.abs(mx - x) <= (sprSeasonsItems.getWidth()>>1)) && (Math.abs(my - y) <= (sprSeasonsItems.getHeight()>>1)) );
	}

	@Override
	public void load(DataInputStream dis, String rmsName) throws IOException
	{
		// Marble states come first, 21 bytes ring by ring, followed by eight ints in exactly the
		// order save() writes them.
		for (int i=0;i<marbleStatus.length;i++)
		{
			for (int j=0;j<marbleStatus[i].length;j++)
			{
				marbleStatus[i][j]=dis.readByte();
			}
		}
		voyageStatus=dis.readInt();
		voyageRing=dis.readInt();
		voyageMarble=dis.readInt();
		oldVoyageRing=dis.readInt();
		oldVoyageMarble=dis.readInt();
		voyageSpinVel=dis.readInt();
		voyageSpinPos=dis.readInt();
		currentSeason=dis.readInt();
		// The board's art follows the loaded season, as reset() sets it for a new board.
		ResGfx.SeasonModeSuffix=new String[] {"_spring","_summer","_autumn","_winter"}[currentSeason];
	}

	@Override
	public void save(DataOutputStream dos, String rmsName) throws IOException
	{
		// Must stay in step with load(), because changing one side alone would misread every field
		// that follows.
		for (int i=0;i<marbleStatus.length;i++)
		{
			for (int j=0;j<marbleStatus[i].length;j++)
			{
				dos.writeByte(marbleStatus[i][j]);
			}
		}
		dos.writeInt(voyageStatus);
		dos.writeInt(voyageRing);
		dos.writeInt(voyageMarble);
		dos.writeInt(oldVoyageRing);
		dos.writeInt(oldVoyageMarble);
		dos.writeInt(voyageSpinVel);
		dos.writeInt(voyageSpinPos);
		dos.writeInt(currentSeason);
	}

	@Override
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException
	{
	}

}
