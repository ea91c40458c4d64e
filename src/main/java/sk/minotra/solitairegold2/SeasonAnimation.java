/*
 * Draws a looping decorative animation for one season: rain for 1, sun for 2, falling leaves for 3
 * and snow for 4. init loads that season's images through ResGfx and precomputes positions. update
 * advances a shared counter and moves leaves or snow, and paint draws from that state. Rain and
 * sun never move; paint picks their frame from the counter alone. init must run before paint,
 * because the paint methods index arrays that only init creates, and any other season value loads
 * and draws nothing.
 */
package sk.minotra.solitairegold2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.util.RandomNum;

public class SeasonAnimation {
    public int season;
    /**
     * Reset by init and incremented on every update; paintRain and paintSun derive their frame
     * from it.
     */
    private int updateCounter;

    /**
     * Negative offsets, so the sun image hangs partly off the top-left corner.
     */
    private int sunX, sunY;
    /**
     * Per-leaf position and sway counter; the counter's sign sets the sway direction.
     */
    private int[] leafX, leafY, leafCounter;
    private int[] rainX, rainY;
    private int rainShiftX, rainShiftY;

    Sprite sprSnow;
    /**
     * Two flake grids of snowFlakesX by snowFlakesY in row-major order; each entry is a sprite
     * frame, and values of 5 or more stay blank.
     */
    private int[] snowFlakes1, snowFlakes2;
    /**
     * Top y of each of five stacked copies of the grid, one array for each falling speed.
     */
    private int[] snowLayersY1, snowLayersY2;
    private int snowFlakeWidth, snowFlakeHeight, snowFlakesX, snowFlakesY;
    private int snowFlakeType;
    private int snowLayersHeight, snowFallingSpeed1, snowFallingSpeed2;

    Image[] imgSun;
    Image[] imgLeaf;
    Image imgRain;

    /**
     * Start positions that each leaf returns to in x after it passes the bottom edge.
     */
    private int leafStartingX[];
    private int leafStartingY[];

    /**
     * Only the branch for the given season allocates anything, so arrays used by other seasons
     * remain null.
     */
    public void init(int s) {
        this.season = s;
        updateCounter = 0;
        switch (season) {
            case 1: // rain
                ResGfx.loadImage(ResGfx.IMG_MNU_RAIN);
                imgRain = ResGfx.resImages[ResGfx.IMG_MNU_RAIN];

                int w = imgRain.getWidth();
                int h = imgRain.getHeight();
                rainShiftX = w / 3; // shifted frame moves a third of the width to the right
                rainShiftY = h / 2; // and half of the height down

                // One extra column and row cover the partial tile at the edge; for example, a
                // width of 240 with 60-pixel tiles gives 240/60 + 1 = 5 columns.
                rainX = new int[MainCanvas.WIDTH / w + 1];
                rainY = new int[MainCanvas.HEIGHT / h + 1];
                for (int x = 0; x < rainX.length; x++) {
                    // Columns start half a tile to the left: with w = 60 they sit at -30, 30, 90,
                    // 150 and 210, which reaches x = 270.
                    rainX[x] = -(w >> 1) + x * w;
                }
                for (int y = 0; y < rainY.length; y++) {
                    rainY[y] = y * h;
                }
                break;
            case 2: // sun
                ResGfx.loadImages(new int[]{ResGfx.IMG_MNU_SUN1, ResGfx.IMG_MNU_SUN2, ResGfx.IMG_MNU_SUN3});
                imgSun = new Image[3];
                imgSun[0] = ResGfx.resImages[ResGfx.IMG_MNU_SUN1];
                imgSun[1] = ResGfx.resImages[ResGfx.IMG_MNU_SUN2];
                imgSun[2] = ResGfx.resImages[ResGfx.IMG_MNU_SUN3];

                // With a 128-pixel-wide image this gives 32 + 16 + 2 = 50, so sunX = -50; a
                // 96-pixel height gives 24 + 6 = 30, so sunY = -30.
                sunX = -(
                        (imgSun[0].getWidth() >> 2)
                        + (imgSun[0].getWidth() >> 3)
                        + (imgSun[0].getWidth() >> 6)); // (width/4 + width/8 + width/64) = 0.25+0.125+0.01563=0.39063=~2/5
                sunY = -(
                        (imgSun[0].getHeight() >> 2)
                        + (imgSun[0].getHeight() >> 4)); // (height/4 + height/16) = 0.25+0.0625=0.3125=~1/3
                break;
            case 3: // leaves
                ResGfx.loadImages(new int[]{ResGfx.IMG_MNU_LEAF1, ResGfx.IMG_MNU_LEAF2, ResGfx.IMG_MNU_LEAF3, ResGfx.IMG_MNU_LEAF4, ResGfx.IMG_MNU_LEAF5, ResGfx.IMG_MNU_LEAF6, ResGfx.IMG_MNU_LEAF7});
                imgLeaf = new Image[7];
                imgLeaf[0] = ResGfx.resImages[ResGfx.IMG_MNU_LEAF1];
                imgLeaf[1] = ResGfx.resImages[ResGfx.IMG_MNU_LEAF2];
                imgLeaf[2] = ResGfx.resImages[ResGfx.IMG_MNU_LEAF3];
                imgLeaf[3] = ResGfx.resImages[ResGfx.IMG_MNU_LEAF4];
                imgLeaf[4] = ResGfx.resImages[ResGfx.IMG_MNU_LEAF5];
                imgLeaf[5] = ResGfx.resImages[ResGfx.IMG_MNU_LEAF6];
                imgLeaf[6] = ResGfx.resImages[ResGfx.IMG_MNU_LEAF7];

                // get starting positions for leaves
                leafStartingX = new int[7];
                leafStartingY = new int[7];
                // For 240x320 these give sx = 60 and sy = 45. Leaves then start at x 60, 180, 0,
                // 120, 60, 180, 0 and y -45 down to -315, so they enter the screen one after
                // another.
                int sx = MainCanvas.WIDTH >> 2; // width/4
                int sy = MainCanvas.HEIGHT / 7; // height/7

              leafStartingX[0] = (MainCanvas.WIDTH >> 1) - sx; // width/2 -sx
              leafStartingY[0] = -sy;
              leafStartingX[1] = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2) ; // width/2 +sx
              leafStartingY[1] = -(sy<<1); //2*sy
              leafStartingX[2] = (MainCanvas.WIDTH >> 2) - sx;
              leafStartingY[2] = -((sy<<1)+sy); //3*sy
              leafStartingX[3] = MainCanvas.WIDTH >> 1; // width/2
              leafStartingY[3] = -(sy<<2); //4*sy
              leafStartingX[4] = (MainCanvas.WIDTH >> 1) - sx ;
              leafStartingY[4] = -((sy<<2)+sy); //5*sy
              leafStartingX[5] = MainCanvas.WIDTH - (MainCanvas.WIDTH >> 2);
              leafStartingY[5] = -((sy<<2)+(sy<<1)); //6*sy
              leafStartingX[6] = (MainCanvas.WIDTH >> 2)- sx ;
              leafStartingY[6] = -((sy<<2)+(sy<<1)+sy); //7*sy

            leafX = new int[7];
            leafY = new int[7];
            leafCounter = new int[7];

            for (int leafNum = 0; leafNum < leafX.length; leafNum++) {
                leafX[leafNum] = leafStartingX[leafNum];
                leafY[leafNum] = leafStartingY[leafNum];
                // Leaf 0 starts at 0, which is not positive, so it takes the negative branch and
                // drifts left first.
                leafCounter[leafNum] = (leafNum % 2==0)?(leafNum * 6):-(leafNum * 6); // 0,-6,12,-18,24,-30,36
            }
                break;
            case 4: // snow
                ResGfx.loadSprite(ResGfx.SPR_MNU_SNOW);
                sprSnow = ResGfx.resSprites[ResGfx.SPR_MNU_SNOW];

                snowFlakeType = 0;
                snowFlakeWidth = sprSnow.getWidth();
                snowFlakeHeight = sprSnow.getHeight();
                // For 240x320 with 16x16 flakes this gives layers 80 high, 16 flakes across and 5
                // rows, so each grid holds 80 entries.
                snowLayersHeight = MainCanvas.HEIGHT >> 2; // height/4
                // number of flakes in each line and number of lines
                snowFlakesX = (MainCanvas.WIDTH / snowFlakeWidth + 1);
                snowFlakesY = (snowLayersHeight / snowFlakeHeight);
                // fill layers with starting flakes
                snowFlakes1 = new int[snowFlakesX * snowFlakesY];
                snowFlakes2 = new int[snowFlakesX * snowFlakesY];
                // Odd entries hold 5 and are never drawn; an even entry shows a flake only when
                // its random value is below 5.
                for (int flake1Num = 0; flake1Num < snowFlakes1.length; flake1Num++) {
                    if (flake1Num % 2 == 0) {
                        snowFlakes1[flake1Num] = RandomNum.getRandomUInt(60);
                    } else {
                        snowFlakes1[flake1Num] = 5;
                    }
                }
                for (int flake2Num = 0; flake2Num < snowFlakes2.length; flake2Num++) {
                    if (flake2Num % 2 == 0) {
                        snowFlakes2[flake2Num] = RandomNum.getRandomUInt(120);
                    } else {
                        snowFlakes2[flake2Num] = 5;
                    }
                }
                // initial position for flake lines
                snowLayersY1 = new int[5];
                snowLayersY2 = new int[5];
                int yy = -snowLayersHeight;
                for (int layerNum = 0; layerNum < snowLayersY1.length; layerNum++) {
                    snowLayersY1[layerNum] = snowLayersHeight * layerNum + yy;
                    snowLayersY2[layerNum] = snowLayersHeight * layerNum + yy;
                }

                // This is integer division: a 320-pixel screen gives 3 and 4 pixels per moving
                // update, and below 100 pixels high the slower layers don't move.
                snowFallingSpeed1 = MainCanvas.HEIGHT / 100;
                snowFallingSpeed2 = MainCanvas.HEIGHT / 70;
                break;
        }
    }

    /**
     * Always returns true. Leaves and snow move only on odd counter values, that is every second
     * call, while the counter itself advances on every call for the paint timing.
     */
    public boolean update() {
        updateCounter++;
        if ((updateCounter & 1) == 0) {
            return true;
        }
        switch (season) {
            case 3:
                updateLeaves();
                break;
            case 4:
                updateSnow();
                break;
        }
        return true;
    }

    /**
     * Sway speed follows the counter's magnitude: 1 pixel up to 5, then 3 up to 10, 5 up to 15 and
     * 7 up to 35, tapering back down to 1 past 45. A positive run counts to 51 and then flips to
     * -1; a negative run counts to -50 and then flips to 1, and no x move happens on the flip
     * itself.
     */
    public void updateLeaves() {
        if (leafX != null) {
            int lc;
            for (int leafNum = 0; leafNum < leafX.length; leafNum++) {
                // A leaf keeps moving until its top passes the bottom edge.
                if (leafY[leafNum] <= MainCanvas.HEIGHT) {
                        if (leafCounter[leafNum]>0){
                            if (leafCounter[leafNum]<=50){
                                leafCounter[leafNum]++;
                                lc=leafCounter[leafNum];
                                if (lc>5 && lc<=45){
                                    if (lc>10 && lc<=40){
                                        if (lc>15 && lc<=35){
                                            leafX[leafNum]+=7;
                                        } else {leafX[leafNum]+=5;}
                                    } else leafX[leafNum]+=3;
                                } else leafX[leafNum]++;
                            } else{ leafCounter[leafNum]=-1;}
                        } else {
                            if (leafCounter[leafNum]>-50){
                                leafCounter[leafNum]--;
                                lc=leafCounter[leafNum];
                                if (lc<-5 && lc>=-45){
                                    if (lc<-10 && lc>=-40){
                                        if (lc<-15 && lc>=-35){
                                            leafX[leafNum]-=7;
                                        } else {leafX[leafNum]-=5;}
                                    } else {leafX[leafNum]-=3;}
                                } else { leafX[leafNum]--;}
                            } else { leafCounter[leafNum] = 1; }
                        }
                        // Even leaves fall 3 pixels per moving update and odd leaves fall 4.
                        leafY[leafNum] += (leafNum % 2) + 3;
                } else {
                    leafX[leafNum] = leafStartingX[leafNum];
                    // All leaves re-enter at the same height of -HEIGHT/7, not their staggered
                    // start, and the sway counter carries on from its current value.
                    leafY[leafNum] = -(MainCanvas.HEIGHT / 7);
                }
            }
        }        
    }

    /**
     * Each layer wraps to -snowLayersHeight once its top passes HEIGHT; for example, at speed 3 a
     * layer at 319 moves to 322 and then jumps to -80.
     */
    public void updateSnow() {
        if (snowLayersY1 != null && snowLayersY2 != null) {
            for (int layerNum = 0; layerNum < snowLayersY1.length; layerNum++) {
                snowLayersY1[layerNum] += snowFallingSpeed1; // slower snow
                if (snowLayersY1[layerNum] > MainCanvas.HEIGHT) {
                    snowLayersY1[layerNum] = -snowLayersHeight;
                }
            }
            for (int layerNum = 0; layerNum < snowLayersY2.length; layerNum++) {
                snowLayersY2[layerNum] += snowFallingSpeed2; // faster snow
                if (snowLayersY2[layerNum] > MainCanvas.HEIGHT) {
                    snowLayersY2[layerNum] = -snowLayersHeight;
                }
            }
        }
    }

    /**
     * No default branch, so a season outside 1 to 4 draws nothing.
     */
    public void paint(Graphics g) {
        switch (season) {
            case 1:
                paintRain(g);
                break;
            case 2:
                paintSun(g);
                break;
            case 3:
                paintLeaves(g);
                break;
            case 4:
                paintSnow(g);
                break;
        }
    }

    public void paintRain(Graphics g) {
        for (int x = 0; x < rainX.length; x++) {
            for (int y = 0; y < rainY.length; y++) {
                // Counter values 0 and 1 draw the base grid, and 2 and 3 draw it shifted, so the
                // rain alternates every two updates.
                if ((updateCounter % 4) < 2) { // position alternates every 2 updates
                    g.drawImage(imgRain, rainX[x], rainY[y], Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(imgRain, rainX[x] + rainShiftX, rainY[y] + rainShiftY, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * All three frames use the offset computed from the first image's size, anchored at the top
     * left.
     */
    public void paintSun(Graphics g) {
        switch (updateCounter % 6) { // => 2 updates for each image - images: 0,0,1,1,2,2 meaning: big, big, medium, medium, small, small
            case 0:
                //draw big sun
                g.drawImage(imgSun[0], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                //draw big sun
                g.drawImage(imgSun[0], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                break;
            case 2:
                //draw medium sun
                g.drawImage(imgSun[1], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                break;
            case 3:
                //draw medium sun
                g.drawImage(imgSun[1], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                break;
            case 4:
                //draw small sun
                g.drawImage(imgSun[2], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                break;
            case 5:
                //draw small sun
                g.drawImage(imgSun[2], sunX, sunY, Graphics.TOP | Graphics.LEFT);
                break;
        }
    }

    public void paintLeaves(Graphics g) {
        for (int leafNum = 0; leafNum < leafX.length; leafNum++) {
            // Leaf i always uses image i, so every leaf keeps its own picture.
            g.drawImage(imgLeaf[leafNum], leafX[leafNum], leafY[leafNum], Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Every layer reuses the same flake grid, so the pattern repeats down the screen every
     * snowLayersHeight pixels. snowFlakeType serves only as a scratch value here.
     */
    public void paintSnow(Graphics g) {
        for (int layerNum = 0; layerNum < snowLayersY1.length; layerNum++) {
            for (int xx = 0; xx < snowFlakesX; xx++) {
                for (int yy = 0; yy < snowFlakesY; yy++) {
                    snowFlakeType = snowFlakes1[xx + yy * snowFlakesX];
                    if (snowFlakeType < 5) { // types from 5 up are not drawn
                        sprSnow.setFrame(snowFlakeType);
                        sprSnow.setPosition(
                                snowFlakeWidth * xx,
                                snowLayersY1[layerNum] + snowFlakeHeight * yy);
                        sprSnow.paint(g);
                    }
                }
            }
        }
        // The faster layers are drawn second, so their flakes appear over the slower ones.
        for (int layerNum = 0; layerNum < snowLayersY2.length; layerNum++) {
            for (int xx = 0; xx < snowFlakesX; xx++) {
                for (int yy = 0; yy < snowFlakesY; yy++) {
                    snowFlakeType = snowFlakes2[xx + yy * snowFlakesX];
                    if (snowFlakeType < 5) { // types from 5 up are not drawn
                        sprSnow.setFrame(snowFlakeType);
                        sprSnow.setPosition(
                                snowFlakeWidth * xx,
                                snowLayersY2[layerNum] + snowFlakeHeight * yy);
                        sprSnow.paint(g);
                    }
                }
            }
        }
    }
}
