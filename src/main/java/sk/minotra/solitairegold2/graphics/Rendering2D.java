/*
 * Paints stretchable boxes from a skin sprite whose frames are equal-sized slices. A three-slice
 * horizontal bar uses frames 0, 1 and 2 for the left cap, the repeated middle and the right cap. A
 * nine-slice panel uses frames 0 to 8 row by row, with frame 4 as the repeated center. Repeated
 * tiles are clipped to the span they fill, so the last tile does not spill past it, and then the
 * caller's clip is restored. Each call leaves the sprite on another frame and position, so callers
 * set both before painting it themselves.
 */
package sk.minotra.solitairegold2.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.util.Rectangle;

public class Rendering2D
{
    public static void paintImageFromSkin3H(Graphics g, Sprite skin, Rectangle bounds)
    {
        int skinWidth = skin.getWidth();

        skin.setFrame(1);

        int step = bounds.x + skinWidth;
        int to = bounds.getRight() - skinWidth;
        
        Rectangle clip = new Rectangle(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        // The middle span lies between the caps and is one frame high. With bounds x 10, width 100
        // and a 16-pixel frame, tiles start at 26, 42, 58, 74 and 90, and a clip from 26 to 94
        // cuts the last tile where the right cap begins.
        Rectangle r = new Rectangle(step, bounds.y, to - step, skin.getHeight());
        Rectangle intersect = clip.getIntersectsRectangle(r);
        
		// A middle span outside the clip paints nothing, and the caps are still painted.
		if (intersect == null)
			intersect = new Rectangle(0, 0, 0, 0);
		
        g.setClip( intersect.x,  intersect.y,  intersect.width,  intersect.height);
        
        for (; step < to; step += skinWidth)
        {
            skin.setPosition(step, bounds.y);
            skin.paint(g);
        }

        g.setClip( clip.x, clip.y, clip.width, clip.height);
        
        // The caps are painted under the caller's own clip, after the middle.
        skin.setFrame(0);
        skin.setPosition(bounds.x, bounds.y);
        skin.paint(g);

        skin.setFrame(2);
        skin.setPosition(bounds.getRight() - skin.getWidth(), bounds.y);
        skin.paint(g);
        
        g.setClip( clip.x, clip.y, clip.width, clip.height);
    }

    /**
     * Same bar without clipping: the last middle tile may reach under the right cap, which is
     * painted over it afterwards, but no tile reaches past bounds.getRight().
     */
    public static void _paintImageFromSkin3H(Graphics g, Sprite skin, Rectangle bounds)
    {
        int skinWidth = skin.getWidth();

        skin.setFrame(1);

        for (int step = bounds.x + skinWidth, to = bounds.getRight() - skinWidth; step < to; step += skinWidth)
        {
            skin.setPosition(step, bounds.y);
            skin.paint(g);
        }

        skin.setFrame(0);
        skin.setPosition(bounds.x, bounds.y);
        skin.paint(g);

        skin.setFrame(2);
        skin.setPosition(bounds.getRight() - skin.getWidth(), bounds.y);
        skin.paint(g);
    }

    public static void paintImageFromSkin3HV(Graphics g, Sprite skin, Rectangle bounds)
    {

        int skinWidth = skin.getWidth();
        int skinHeight = skin.getHeight();

        int stepX = bounds.x + skinWidth;
        int stepY = bounds.y + skinHeight;

        // Right-column and bottom-row tiles go at these positions, so they line up with the right
        // and bottom corners.
        int toHorizontal = bounds.getRight() - skinWidth;
        int toVertical = bounds.getBottom() - skinHeight;

        Rectangle clip = new Rectangle(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        // Band between the left and right corners, at full height, for the top and bottom edge
        // tiles.
        Rectangle r = new Rectangle(stepX, bounds.y, bounds.width - skinWidth * 2, bounds.height);
        Rectangle intersect = clip.getIntersectsRectangle(r);
        
		// An edge span outside the clip, or of no size, paints nothing; the rest still paints.
		if (intersect == null)
			intersect = new Rectangle(0, 0, 0, 0);
		
        g.setClip( intersect.x,  intersect.y,  intersect.width,  intersect.height);
        
        // top&bottom
        for (; stepX < toHorizontal; stepX += skinWidth)
        {
            skin.setFrame(1);
            skin.setPosition(stepX, bounds.y);
            skin.paint(g);

            skin.setFrame(7);
            skin.setPosition(stepX, toVertical);
            skin.paint(g);
        }

        // left&right
        r.x = bounds.x;
        // r is reused for the band between the top and bottom corners at full width; stepY still
        // equals bounds.y plus one frame height, since only stepX has moved.
        r.y = stepY; 
        r.width = bounds.width;
        r.height = bounds.height - skinHeight * 2;
        intersect = clip.getIntersectsRectangle(r);
        
		if (intersect == null)
			intersect = new Rectangle(0, 0, 0, 0);
		
        g.setClip( intersect.x,  intersect.y,  intersect.width,  intersect.height);
        
        for (; stepY < toVertical; stepY += skinHeight)
        {
            skin.setFrame(3);
            skin.setPosition(bounds.x, stepY);
            skin.paint(g);

            skin.setFrame(5);
            skin.setPosition(toHorizontal, stepY);
            skin.paint(g);
        }
        
        // corners
        g.setClip( clip.x, clip.y, clip.width, clip.height);
        
        // The corners paint under the caller's clip, restored just before.
        skin.setFrame(0);
        skin.setPosition(bounds.x, bounds.y);
        skin.paint(g);

        skin.setFrame(2);
        skin.setPosition(bounds.getRight() - skinWidth, bounds.y);
        skin.paint(g);

        skin.setFrame(6);
        skin.setPosition(bounds.x, bounds.getBottom() - skinHeight);
        skin.paint(g);

        skin.setFrame(8);
        skin.setPosition(bounds.getRight() - skinWidth, bounds.getBottom() - skinHeight);
        skin.paint(g);
        

        // Interior inside all four edges, where frame 4 is tiled.
        r.x = bounds.x + skinWidth;
        r.y = bounds.y + skinHeight;
        r.width = bounds.width - skinWidth * 2;
        r.height = bounds.height - skinHeight * 2;
        intersect = clip.getIntersectsRectangle(r);
        
		// If the interior lies outside the clip, the center is skipped; the caller's clip is
		// already back in place.
		if (intersect == null)
			return;
		
        g.setClip( intersect.x,  intersect.y,  intersect.width,  intersect.height);
        // middle
        for (stepX = bounds.x + skinWidth; stepX < toHorizontal; stepX += skinWidth)
        {
            for (stepY = bounds.y + skinHeight; stepY < toVertical; stepY += skinHeight)
            {
                skin.setFrame(4);
                skin.setPosition(stepX, stepY);
                skin.paint(g);
            }
        }

        g.setClip( clip.x, clip.y, clip.width, clip.height);
    }
}
