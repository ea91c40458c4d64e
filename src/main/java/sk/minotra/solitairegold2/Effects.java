package sk.minotra.solitairegold2;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Effects
{
	/**
	 * Each effect is an int[FX_LENGTH] record, and these are its slot indices. FX_X and FX_Y hold
	 * pixels shifted left by 8, so x = 100 is stored as 25600.
	 */
	public static final int FX_FRAME		= 0;
	public static final int FX_X			= 1;
	public static final int FX_Y			= 2;
	public static final int FX_SX			= 3;
	public static final int FX_SY			= 4;
	public static final int FX_GFX			= 5;
	public static final int FX_COUNT		= 6;
	public static final int FX_FLAGS		= 7;
	public static final int FX_TYPE			= 8;
	public static final int FX_LENGTH		= 9;

	public static final int FLAG_NONE		= 0x0000;
	public static final int FLAG_STATIC		= 0x0001;	// no effect, uses current frame
	public static final int FLAG_SPEED		= 0x0002;	// sx, sy used to move around
	public static final int FLAG_GRAVITY	= 0x0004;	// downward acceleration on sy
	public static final int FLAG_SPARK		= 0x0008;	// count controls particle count and spread, eventually stops
	public static final int FLAG_ANIMLOOP	= 0x0010;	// repeat the anim when the end it reached
	public static final int FLAG_ANIMREV	= 0x0020;	// reverse anim playback

	public static final int FLAG_VIBRATE	= 0x0040;	// vibrate screen when activated
	public static final int FLAG_DONE		= 0x0100;	// used internally to mark expired effects - used by custom effects

	
	public static final int FX_ACCOLADE_STAR		= 0;
	public static final int FX_STAR_BURST			= 1;
	public static final int FX_GLASS_SMALL			= 2;
	public static final int FX_CONCRETE				= 3;
	public static final int FX_CONCRETE_FAST		= 4;
	public static final int FX_WOOD_SPLINTER		= 5;
	public static final int FX_WOOD_CRUMBLE			= 6;
	public static final int FX_EXPLOSION_SML		= 7;
	public static final int FX_FEATHER				= 8;
	

	public static Vector_IntArray	fxList;

	static int						scrollX, scrollY;
	static int						gfx[] = {0, ResGfx.SPR_FIREWORK_01};
	static int						flags[] = {FLAG_ANIMLOOP | FLAG_GRAVITY | FLAG_SPEED, FLAG_SPARK | FLAG_SPEED | FLAG_STATIC};	// order must match constants above
	/**
	 * Quarter-wave sine scaled to 1024, sampled every 32 angle units. The 33rd entry lets angle
	 * 1024 and interpolation at idx + 1 stay in bounds.
	 */
	static int						sintab[] = {0,50,100,150,200,249,297,345,392,438,483,526,569,610,650,688,724,759,792,822,851,878,903,926,946,964,980,993,1004,1013,1019,1023,1024};

	static Random					rand = new Random();

	static final int				GRAVITY = 64;

	public static final int SCREEN_EDGE = 20;

	public static final int SMOKE_DIST  = 8;

	public static final int SMOKE_LENGTH = 3;

	public static void Init()
	{
		fxList = new Vector_IntArray();
	}
	
	/**
	 * Returns start plus a share of (end - start) picked by the curve. val is clamped to 0..max,
	 * and max must not be zero. Example: start 0, end 100, val 5, max 10, linear gives inc 512 and
	 * the result 50.
	 */
	static int CalcAnimPos(int start, int end, int val, int max, int anim_style)
	{
		int diff = end - start;

		if(val < 0)
			val = 0;

		if(val > max)
			val = max;

		int inc = (val << 10) / max;

		if((anim_style&ANIM_REVERSE) > 0)
			inc = 1024 - inc;

		// The low 4 bits pick the curve and bit 0x10 only reverses it. ANIM_NONE and unknown
		// styles fall through as linear.
		switch(anim_style&15)
		{
			case ANIM_LINEAR:	// DEFAULT
			{
				break;
			}
	
			case ANIM_ACCEL:
			{
				inc = 1024 - CalcSin(1024 - inc);
				break;
			}

			case ANIM_DECEL:
			{
				inc = CalcSin(inc);	// we use sinus table for increment
				break;
			}
	
			case ANIM_SMOOTH:	// movement is both accelerated and decelerated
			{
				if(inc < 512)
				{
					inc = 512 - (CalcSin(512 - inc << 1) >> 1);
				}
				else
					inc = 512 + (CalcSin((inc - 512) << 1) >> 1);
				break;
			}
		}

		return start + (diff * inc >> 10);
	}

	/**
	 * fxID indexes the flags and gfx tables. Position is stored in 8-bit fixed point, and FX_COUNT
	 * starts as the sprite's frame count.
	 */
	public static void CreateEffect(int fxID, int x, int y, int sx, int sy)
	{
		System.out.println("Create Effect: "+fxID);
		int fx[] = new int[FX_LENGTH];

		fxList.addElement(fx);

		fx[FX_TYPE] 	= fxID;
		fx[FX_X] 		= x << 8;
		fx[FX_Y] 		= y << 8;
		fx[FX_FLAGS]	= flags[fxID];
		fx[FX_GFX]		= gfx[fxID];
		fx[FX_COUNT]	= ResGfx.resSprites[fx[FX_GFX]].getRawFrameCount();
		fx[FX_FRAME]	= 0;

		int desired_start_speed = 0;

		switch(fxID)
		{
			case FX_ACCOLADE_STAR:	// random direction & random start frame
			{
				fx[FX_FRAME] 	= randRange(fx[FX_COUNT]);
				desired_start_speed = 500;

				if(randRange(2) == 0)
					fx[FX_FLAGS] |= FLAG_ANIMREV;
				break;
			}

			case FX_STAR_BURST:
			{
				// Picks one of six consecutive sprites starting at gfx[fxID], SPR_FIREWORK_01 to
				// SPR_FIREWORK_06.
				fx[FX_GFX] 		+= randRange(6);				// randomly select star tilesID
				fx[FX_FRAME] 	= ResGfx.resSprites[fx[FX_GFX]].getRawFrameCount();
				// Spark decay takes 32 off per tick, so the burst lasts 1024 / 32 = 32 ticks.
				fx[FX_COUNT]	= 1024; 	// reuse count as position on frame sequence

				break;
			}

		}
		
		if(desired_start_speed > 0)
		{
			// initial speed vector calculation
			int dx	= 128 - randRange(256);
			int dy	= 128 - randRange(256);
			int len = maxAbs(dx, dy);

			// scale down or up until we reach desired length
			while(len > desired_start_speed)
			{
				dx >>= 1;
				dy >>= 1;
				len >>= 1;
			}

			// Both offsets can come out 0; that star keeps no speed.
			while(len > 0 && len < (desired_start_speed >> 1))
			{
				dx <<= 1;
				dy <<= 1;
				len <<= 1;
			}

			fx[FX_SX] = dx;
			fx[FX_SY] = dy;
		}
	}

	public static void ProcessAll()
	{
		if(fxList != null)
		{
			int i;

			for(i = 0; i < fxList.size(); i++)
				ProcessEffect(fxList.elementAt(i));

			// cleanup
			for(i = fxList.size() - 1; i >= 0; i--)	// must iterate through backwards
			{
				int fx[] = fxList.elementAt(i);

				if((fx[FX_FLAGS] & FLAG_DONE) != 0)
					fxList.removeElementAt(i);
			}
		}
	}

	static void ProcessEffect(int fx[])
	{
		// The flags are read once, so FLAG_DONE set this tick does not stop the spark or movement
		// steps below.
		int flags = fx[FX_FLAGS];

		// animate
		if((flags & FLAG_STATIC) == 0)
		{
			// A reversed animation always wraps and never expires on its own.
			if((flags & FLAG_ANIMREV) != 0)
			{
				fx[FX_FRAME]--;

				// wrap around to the last frame
				if(fx[FX_FRAME] < 0)
					fx[FX_FRAME] = fx[FX_COUNT] - 1;
			}
			else
			{
				fx[FX_FRAME]++;

				if(fx[FX_FRAME] >= fx[FX_COUNT])
				{
					if( (flags & FLAG_ANIMLOOP) != 0)
						fx[FX_FRAME] = 0;
					else
						fx[FX_FLAGS] |= FLAG_DONE;
				}
			}
		}

		// spark effect (particle decay)
		if((flags & FLAG_SPARK) != 0)
		{
			fx[FX_COUNT] -= 32;

			if(fx[FX_COUNT] <= 0)
				fx[FX_FLAGS] |= FLAG_DONE;
		}


		// sx, sy handling
		if((flags & FLAG_SPEED) != 0)
		{
			fx[FX_X] += fx[FX_SX];
			fx[FX_Y] += fx[FX_SY];

			// apply gravity
			if((flags & FLAG_GRAVITY) != 0)
				fx[FX_SY] += GRAVITY;
		}
	}

	public static void DrawAll(Graphics g, int scroll_x, int scroll_y)
	{
		scrollX = scroll_x;
		scrollY = scroll_y;

		if(fxList != null)
		{
			for(int i = 0; i < fxList.size(); i++)
				DrawEffect(g, fxList.elementAt(i));
		}
	}

	static void DrawEffect(Graphics g, int fx[])
	{
		if((fx[FX_FLAGS] & FLAG_DONE) == 0)
		{
			int x = (fx[FX_X] >> 8) - scrollX;
			int y = (fx[FX_Y] >> 8) - scrollY;

			if((fx[FX_FLAGS] & FLAG_SPARK) != 0)
				DrawStarBurst(g, x, y, fx[FX_GFX], fx[FX_FRAME], fx[FX_COUNT]);
			else
			{
				Sprite spr = ResGfx.resSprites[fx[FX_GFX]];
			// The sprite is centred on the effect position.
			spr.setPosition(x - (spr.getWidth() >> 1), y - (spr.getHeight() >>1));
			spr.setFrame(fx[FX_FRAME]);
				spr.paint(g);
			}

			// The top edge is not checked, so particles thrown upward can fall back into view.
			if((fx[FX_FLAGS] & FLAG_SPEED) != 0 && (x < -SCREEN_EDGE || x > MainCanvas.WIDTH + SCREEN_EDGE || y > MainCanvas.HEIGHT + SCREEN_EDGE))
			{
				// speedy destroy if offscreen
				fx[FX_FLAGS] |= FLAG_DONE;
			}
		}
	}

	static void DrawStarBurst(Graphics g, int x, int y, int gfxID, int frame_count, int count)	// x, y = screen position
	{
		// As count falls from 1024 to 0, the radius grows to WIDTH / 4. The particle count peaks
		// at 256 when count is 512 and is 0 at both ends.
		int radius = CalcSin(1024 - count) * MainCanvas.WIDTH >> 12;
		int num = CalcSin((count > 512 ? 1024 - count : count) << 1) >> 2;
		int i;

		Sprite spr = ResGfx.resSprites[gfxID];

		for(i = 0; i < num; i++)
		{
			// The low 10 bits give the angle, and bits 10 and 11 flip the x and y signs to pick
			// the quadrant. Positions are re-rolled on every draw.
			int dir_bits = randRange(4096);
			int sx = CalcSin(dir_bits & 1023);
			int sy = CalcSin(1024 - (dir_bits & 1023));

			if((dir_bits & 1024) != 0)
				sx = -sx;

			if((dir_bits & 2048) != 0)
				sy = -sy;

			int dist = randRange(1024);
			int len = CalcSin(dist) * radius >> 10;

			sx = (sx * len) >> 10;
			sy = (sy * len) >> 10;

			int start_frame = randRange(1024) + dist;

			// start_frame is at most 2046, so the result stays below frame_count. With frame_count 8
			// the values run 0..7.
			int particle_frame = start_frame * frame_count >> 11;
			
			spr.setPosition(x + sx - (spr.getWidth() >> 1), y + sy - (spr.getHeight() >>1));
			spr.setFrame(particle_frame);
			spr.paint(g);
		}
	}

	static int maxAbs(int val1, int val2)
	{
		if(val1 < 0) val1 = -val1;
		if(val2 < 0) val2 = -val2;
		return val1 > val2 ? val1 : val2;
	}

	static int CalcSin(int angle) // returns sine normalized to 0 - 1024 (which maps to range 0.0 to 1.0). angle in range 0 - 1024 (quarter wave)
	{
		// Example: CalcSin(48) is idx 1, frac 16, giving 50 + (50 * 16 >> 5) = 75.
		int idx	= angle >> 5;				// top bits determine table index
		int frac = angle & 31;				// bottom 5 bits used for lerp interpolation
		int val = sintab[idx];

		if(frac > 0)
		{
			int start = val;
			int end = sintab[idx + 1];

			val += ((end - start) * frac) >> 5;
		}

		return val;
	}

	public static int randRange(int range)
	{
		// Uses only the low 10 bits, giving 0..range-1. For range 6 the top value is 1023 * 6 >>
		// 10 = 5.
		return (rand.nextInt() & 1023) * range >> 10;
	}

	static final int ANIM_NONE		= 0x00;
	static final int ANIM_LINEAR	= 0x01;
	static final int ANIM_ACCEL		= 0x02;
	static final int ANIM_DECEL		= 0x03;
	static final int ANIM_SMOOTH	= 0x04;
	static final int ANIM_REVERSE	= 0x10;
}
