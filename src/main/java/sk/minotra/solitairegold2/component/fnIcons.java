/*
 * Shows two soft-key icons in footer-high boxes at the bottom corners, sliding them in from the
 * left and right screen edges and back out. slideOn and slideOff act only from the opposite state:
 * they place both boxes at their start positions and set a signed step of one eighth of the box
 * width. Each update call moves the boxes one step and, at the end, snaps them into place and sets
 * status to STATUS_ON or STATUS_OFF. paint centers the chosen sprite frame in each box, and the
 * input callbacks do nothing.
 */
package sk.minotra.solitairegold2.component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.MainCanvas;
import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.util.Rectangle;

public class fnIcons implements IComponent {
   public static final int ICON_NONE = -1;
   public static final int ICON_BACK = 0;
   public static final int ICON_NO = 1;
   public static final int ICON_YES = 2;
   public static final int ICON_OFF = 3;
   public static final int ICON_PAUSE = 4;
   public static final int ICON_SIDEMENU = 5;
   public static final int STATUS_OFF = 0;
   public static final int STATUS_SLIDEON = 1;
   public static final int STATUS_ON = 2;
   public static final int STATUS_SLIDEOFF = 3;
   private Sprite skin;
   /**
    * Starts at zero, STATUS_OFF, so the slideOn call in the constructor takes effect.
    */
   private int status;
   /**
    * Pixels per update: positive while sliding in, negative while sliding out, zero at rest.
    */
   private int velX;
   public Rectangle rect_lsk;
   public Rectangle rect_rsk;
   /**
    * Sprite frame index for each side; any negative value, such as ICON_NONE, hides that side.
    */
   private int icon_lsk = ICON_NONE;
   private int icon_rsk = ICON_NONE;

   public fnIcons(Sprite skin) {
      this.skin = skin;
      // Each rect is twice the sprite width and FOOTER_HEIGHT high, along the bottom edge.
      // The left rect starts fully left of the screen and the right one fully right of it.
      rect_lsk = new Rectangle( -(skin.getWidth() << 1), MainCanvas.HEIGHT - ResGfx.size_data[ResGfx.FOOTER_HEIGHT], skin.getWidth() << 1, ResGfx.size_data[ResGfx.FOOTER_HEIGHT] );
      rect_rsk = new Rectangle( MainCanvas.WIDTH, MainCanvas.HEIGHT - ResGfx.size_data[ResGfx.FOOTER_HEIGHT], skin.getWidth() << 1, ResGfx.size_data[ResGfx.FOOTER_HEIGHT] );
      slideOn();
   }

   public void slideOn() {
      if((status == STATUS_OFF) || (status == STATUS_SLIDEOFF)) {
         rect_lsk.x = - rect_lsk.width;
         rect_rsk.x = MainCanvas.WIDTH;
         // With a sprite 24 pixels wide the box is 48, so the slide takes 8 updates of 6 pixels.
         velX = rect_lsk.width >> 3;
         status = STATUS_SLIDEON;
      }
   }

   public void slideOff() {
      if((status == STATUS_ON) || (status == STATUS_SLIDEON)) {
         rect_lsk.x = 0;
         rect_rsk.x = MainCanvas.WIDTH - rect_rsk.width;
         // The minus applies before the shift, and the shift rounds toward negative infinity: a
         // width of 50 gives -7 here but 6 when sliding in.
         velX = - rect_lsk.width >> 3;
         status = STATUS_SLIDEOFF;
      }
   }

   public void setIcons(int lsk, int rsk) {
      icon_lsk = lsk;
      icon_rsk = rsk;
   }

   public int getStatus() {
      return status;
   }

   /**
    * Steps once per call whatever lastRunLength holds, so the slide speed follows the call rate.
    * Returns false only when no slide is running.
    */
   public boolean update(long lastRunLength) {
      boolean changed = true;
      if(velX > 0) { // SLIDEON
         rect_lsk.x += velX;
         rect_rsk.x -= velX;
         // Both boxes move by the same amount, so checking the left one is enough; any overshoot
         // is clamped to the exact end positions.
         if(rect_lsk.x >= 0) {
            rect_lsk.x = 0;
            rect_rsk.x = MainCanvas.WIDTH - rect_rsk.width;
            velX = 0;
            status = STATUS_ON;
         }
      } else if(velX < 0) { // SLIDEOFF
         rect_lsk.x += velX;
         rect_rsk.x -= velX;
         if(rect_rsk.x >= MainCanvas.WIDTH) {
            rect_lsk.x = - rect_lsk.width;
            rect_rsk.x = MainCanvas.WIDTH;
            velX = 0;
            status = STATUS_OFF;
         }
      } else
         changed = false;
      return changed;
   }

   public void paint(Graphics g) {
      // Resets the clip to the full screen, since other painters may leave it narrowed.
      g.setClip(0, 0, MainCanvas.WIDTH, MainCanvas.HEIGHT);
      if(icon_lsk >= 0) {
         skin.setFrame(icon_lsk);
         // Box center minus half the sprite size on each axis centers the frame in the box.
         skin.setPosition(rect_lsk.getCenterX() - (skin.getWidth() >> 1), rect_lsk.getCenterY() - (skin.getHeight() >> 1));
         skin.paint(g);
      }
      if(icon_rsk >= 0) {
         skin.setFrame(icon_rsk);
         skin.setPosition(rect_rsk.getCenterX() - (skin.getWidth() >> 1), rect_rsk.getCenterY() - (skin.getHeight() >> 1));
         skin.paint(g);
      }
   }

   public void keyPressed(int keyCode) {
   }

   public void keyReleased(int keyCode) {
   }

   public void pointerPressed(int x, int y) {
   }

   public void pointerDragged(int x, int y) {
   }

   public void pointerReleased(int x, int y) {
   }

}
