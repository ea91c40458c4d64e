/*
 * Per-frame widget contract: update returns whether a repaint is needed.
 */
package sk.minotra.solitairegold2.component;

import javax.microedition.lcdui.Graphics;

public interface IComponent {
	public boolean update(long lastRunLength);
	public void paint(Graphics g);
}
