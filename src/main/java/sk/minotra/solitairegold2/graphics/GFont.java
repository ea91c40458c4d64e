/*
 * Draws text from a bitmap font image in which the glyphs sit side by side in rows. The
 * constructor reads the row layout from the chars array, where each '\n' starts a new row, and
 * works out where every glyph lies in the image. Drawing copies each glyph's region to the screen,
 * and any character not in the font becomes a gap of spaceWidth. stringWidth follows the same
 * advance rules as drawString, which relies on it for centered text.
 */
package sk.minotra.solitairegold2.graphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GFont
{
    private Image font = null;

    /**
     * Indexed by glyph with newlines excluded, so it must hold one width for each non-newline
     * entry of chars.
     */
    private short[] charWidths = null;
    private short[] charXPos = null;
    private short[] charYPos = null;
    private char[] chrs = null;

    private int height = 0;
    private int spaceWidth = 0;
    private int charSpaceWidth = 0;

    //-------------------------------------------------------------------------
    public GFont(Image fontImg, char[] chars, short[] charWidths, int charSpaceWidth, int spaceWidth)
    {
        font = fontImg;
        this.charWidths = charWidths;
        this.spaceWidth = spaceWidth;
        this.charSpaceWidth = charSpaceWidth;

        int lines = 1;
        int i;
        for (i = 0; i < chars.length; i++)
            if (chars[i] == '\n') lines++;

        // All rows share one height: the image height divided by the row count.
        height = fontImg.getHeight() / lines;

        // For example, chars {'A','B','\n','C'} with widths {5,6,7} and a 20-pixel-high image give
        // two rows 10 high, with A at (0,0), B at (5,0) and C at (0,10).
        chrs = new char[chars.length - (lines - 1)];
        charXPos = new short[chrs.length];
        charYPos = new short[chrs.length];

        int k = 0;
        int xPos = 0;
        int yPos = 0;
        for (i = 0; i < chars.length; i++)
        {
            if (chars[i] != '\n')
            {
                chrs[k] = chars[i];
                charXPos[k] = (short) xPos;
                charYPos[k] = (short) yPos;

                // k counts glyphs only, so widths are read by glyph index, not by position in
                // chars.
                xPos += charWidths[k];
                k++;
            }
            else
            {
                xPos = 0;
                yPos += height;
            }
        }
    }

    //-------------------------------------------------------------------------
    public int getSpaceWidth()
    {
        return spaceWidth;
    }
    //-------------------------------------------------------------------------	
    public void drawChar(Graphics g, int x, int y, char ch)
    {
        // ch must be in the font; for any other character the index is -1 and the array reads
        // throw. The clip is left on the glyph cell, so callers reset it afterwards.
        int index = getIndex(ch);
        g.setClip(x, y, charWidths[index], height);
        // The whole image is drawn shifted so the wanted glyph lands at x, y, and the clip hides
        // the rest; anchor 20 is TOP | LEFT.
        g.drawImage(font, x - charXPos[index], y - charYPos[index], 20);
    }

//-------------------------------------------------------------------------
    public void drawString(Graphics g, String str, int x, int y, int anchor)
    {
        int i, index;
        int length = str.length();

        // Bit 2 treats y as the bottom of the text and bit 0x20 as its middle; otherwise y is the
        // top.
        if ((anchor & 2) == 2)
            y = y - height;
        else if ((anchor & 0x20) == 0x20)
            y = y - height / 2;

        // Bit 4 draws left to right from x. Bit 0x40 does the same after moving x left by half the
        // string width. Bit 8 draws right to left, ending at x. With none of these bits set,
        // nothing is drawn.
        if ((anchor & 4) == 4 || (anchor & 0x40) == 0x40)
        {
            if ((anchor & 0x40) == 0x40)
                x = x - stringWidth(str) / 2;
            for (i = 0; i < length; i++)
            {
                index = getIndex(str.charAt(i));
                if (index == -1)
                    x = x + spaceWidth;
                else
                {
                    g.drawRegion(font, charXPos[index], charYPos[index], charWidths[index], height, Sprite.TRANS_NONE, x, y, 20);
                    // Each glyph advances by its width plus charSpaceWidth, and an unknown
                    // character by spaceWidth alone.
                    x += charWidths[index] + charSpaceWidth;
                }
            }
        }
        else if ((anchor & 8) == 8)
        {
            for (i = length - 1; i >= 0; i--)
            {
                index = getIndex(str.charAt(i));
                if (index == -1)
                    x = x - spaceWidth;
                else
                {
                    // Moving left before drawing puts the last glyph's right edge exactly at x,
                    // with no gap after it.
                    x -= charWidths[index];
                    g.drawRegion(font, charXPos[index], charYPos[index], charWidths[index], height, Sprite.TRANS_NONE, x, y, 20);
                    x -= charSpaceWidth;
                }
            }
        }
    }

    //-------------------------------------------------------------------------
    public void drawString(Graphics g, char[] str, int x, int y, int anchor)
    {
        // Same anchor and advance rules as the String version, read from a char array.
        int i, index;
        int length = str.length;

        if ((anchor & 2) == 2)
            y = y - height;
        else if ((anchor & 0x20) == 0x20)
            y = y - height / 2;

        if ((anchor & 4) == 4 || (anchor & 0x40) == 0x40)
        {
            if ((anchor & 0x40) == 0x40)
                x = x - stringWidth(str) / 2;

            for (i = 0; i < length; i++)
            {
                index = getIndex(str[i]);

                if (index == -1)
                    x = x + spaceWidth;
                else
                {
                    g.drawRegion(font, charXPos[index], charYPos[index], charWidths[index], height, Sprite.TRANS_NONE, x, y, 20);
                    x += charWidths[index] + charSpaceWidth;
                }
            }
        }
        else if ((anchor & 8) == 8)
        {
            for (i = length - 1; i >= 0; i--)
            {
                index = getIndex(str[i]);

                if (index == -1)
                    x = x - spaceWidth;
                else
                {
                    x -= charWidths[index];
                    g.drawRegion(font, charXPos[index], charYPos[index], charWidths[index], height, Sprite.TRANS_NONE, x, y, 20);
                    x -= charSpaceWidth;
                }
            }
        }
    }

    //-------------------------------------------------------------------------
    private int getIndex(char chr)
    {
        int i;

        // Linear search over all glyphs; with a duplicate character the first entry wins.
        for (i = 0; i < chrs.length; i++)
            if (chrs[i] == chr) return i;

        return -1;
    }

    //--------------------------------------------------------------------------
    public int stringWidth(char[] str)
    {
        int i, index;
        int result = 0;

        // Counts a trailing charSpaceWidth after the last glyph. With widths 5 and 6 and a gap of
        // 1, two glyphs measure 13, so centering on x = 100 starts at 94.
        for (i = str.length - 1; i >= 0; i--)
        {
            index = getIndex(str[i]);

            if (index == -1)
                result += spaceWidth;
            else
                result += charWidths[index] + charSpaceWidth;
        }
        return result;
    }

    //-------------------------------------------------------------------------
    public int stringWidth(String str)
    {
        int i, index;
        int result = 0;

        for (i = str.length() - 1; i >= 0; i--)
        {
            index = getIndex(str.charAt(i));

            if (index == -1)
                result += spaceWidth;
            else
                result += charWidths[index] + charSpaceWidth;
        }
        return result;
    }

    //-------------------------------------------------------------------------
    public int getHeight()
    {
        return height;
    }

}
