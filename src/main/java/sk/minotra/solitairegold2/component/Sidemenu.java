/*
 * Animates a vertical stack of item buttons that rise from a base line when slid on and sink back
 * when slid off. setItems chooses which item ids appear and in what order; each id has its own
 * rectangle, all starting at the base. Key actions and taps move a selector over positions in that
 * list, and getItem maps the selected position back to an item id.
 */
package sk.minotra.solitairegold2.component;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import sk.minotra.solitairegold2.ResGfx;
import sk.minotra.solitairegold2.util.Keys;
import sk.minotra.solitairegold2.util.Rectangle;

public class Sidemenu implements IComponent {
	public static final int STATUS_OFF = 0;
	public static final int STATUS_SLIDEON = 1;
	public static final int STATUS_ON = 2;
	public static final int STATUS_SLIDEOFF = 3;

	public static final int ITEM_UNDO = 0;
	public static final int ITEM_HINT = 1;
	public static final int ITEM_AUTOCOMPLETE = 2;
	public static final int ITEM_REDEAL = 3;

	private int[] items = null;

	private Sprite sprFrame;
	private Sprite sprItems;

	private Rectangle rect[];
	private int top;
	private int offset_max;

	private int selector;
	private int status;

	public Sidemenu(Sprite frame, Sprite items, int left, int top) {
		this.sprFrame = frame;
		this.sprItems = items;

		this.status = STATUS_OFF;
		selector = 0;
		// Each stack slot is one frame height plus the button margin.
		offset_max = frame.getHeight() + ResGfx.ButtonsMargin;
		this.top = top;

		rect = new Rectangle[4];
		rect[ITEM_UNDO] = new Rectangle(left, top, frame.getWidth(), frame.getHeight());
		rect[ITEM_HINT] = new Rectangle(left, top, frame.getWidth(), frame.getHeight());
		rect[ITEM_REDEAL] = new Rectangle(left, top, frame.getWidth(), frame.getHeight());
		rect[ITEM_AUTOCOMPLETE] = new Rectangle(left, top, frame.getWidth(), frame.getHeight());
	}

	public void setItems(int[] items) {
		this.items = items;
	}

	public void slideOn() {
		this.status = STATUS_SLIDEON;
	}

	public void slideOff() {
		this.status = STATUS_SLIDEOFF;
	}

	public int getStatus() {
		return status;
	}

	public int getItem() {
		return items[selector];
	}

	public boolean update(long lastRunLength) {
		if (items != null) {
			if (status == STATUS_SLIDEON) {
				int velY = 0;
				// velY grows by a quarter slot per item, so item i moves (i+1) quarter slots per
				// frame and all items reach their slots together; with a 40 px slot, item 0
				// reaches top-40 and item 1 top-80 after four frames.
				for (int i = 0; i < items.length; i++) {
					velY -= offset_max >> 2;
					rect[items[i]].y += velY;
					// Status turns ON as soon as any item is clamped to its slot.
					if (rect[items[i]].y <= top - offset_max * (i + 1)) {
						rect[items[i]].y = top - offset_max * (i + 1);
						status = STATUS_ON;
					}
				}
			} else if (status == STATUS_SLIDEOFF) {
				int velY = 0;
				for (int i = 0; i < items.length; i++) {
					velY += offset_max >> 2;
					rect[items[i]].y += velY;
					// Sliding off mirrors sliding on, clamping each item back at the base line and
					// marking the menu OFF.
					if (rect[items[i]].y >= top) {
						rect[items[i]].y = top;
						status = STATUS_OFF;
					}
				}
			} else {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public void paint(Graphics g) {
		if (items != null) {
			if (status != STATUS_OFF) {
				for (int i = 0; i < items.length; i++) {
					// Items still at or below the base line are not drawn, so only the risen part
					// of the stack is visible.
					if (rect[items[i]].y < top) {
						// painting frame
						sprFrame.setPosition(rect[items[i]].x, rect[items[i]].y);
						sprFrame.setFrame(0);
						sprFrame.paint(g);
						// painting items
						sprItems.setPosition(
								rect[items[i]].getCenterX() - (sprItems.getWidth() >> 1),
								rect[items[i]].getCenterY() - (sprItems.getHeight() >> 1));
						sprItems.setFrame(items[i]);
						sprItems.paint(g);
					}
				}
			}
		}
	}

	public void keyPressed(int keyCode) {
	}

	public boolean keyReleased(int keyCode) {
		boolean redraw = true;
		if (Keys.isActionGeneratedByKey(1, keyCode)) {
			selector++;
			// The selector wraps around at both ends of the item list.
			if (selector > items.length - 1) {
				selector = 0;
			}
		} else if (Keys.isActionGeneratedByKey(2, keyCode)) {
			selector--;
			if (selector < 0) {
				selector = items.length - 1;
			}
		} else {
			redraw = false;
		}
		return redraw;
	}

	public boolean pointerPressed(int x, int y) {
		for (int i = 0; i < items.length; i++) {
			if (rect[items[i]].contains(x, y)) {
				selector = i;
				return true;
			}
		}
		return false;
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}
}
