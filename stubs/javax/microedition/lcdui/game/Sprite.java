/* Stand-in for the MIDP bridge's javax.microedition.lcdui.game.Sprite: frames cut from one image. */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Unlike MIDP, frame sizes that do not divide the image evenly are accepted and leftover pixels
 * are dropped, and setTransform never changes what is drawn.
 */
public class Sprite {

	public static final int TRANS_NONE = 0;

	private final Image image;
	private final int frameWidth, frameHeight, columns, frameCount;
	private int frame, x, y, transform;

	public Sprite(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		columns = image.getWidth() / frameWidth;
		frameCount = columns * (image.getHeight() / frameHeight);
	}

	public void setFrame(int frame) {
		if (frame < 0 || frame >= frameCount)
			throw new IndexOutOfBoundsException("frame " + frame + " of " + frameCount);
		this.frame = frame;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setTransform(int transform) {
		this.transform = transform;
	}

	public int getWidth() {
		return frameWidth;
	}

	public int getHeight() {
		return frameHeight;
	}

	public int getRawFrameCount() {
		return frameCount;
	}

	public void paint(Graphics g) {
		g.drawRegion(image, (frame % columns) * frameWidth, (frame / columns) * frameHeight,
				frameWidth, frameHeight, transform, x, y, 20);
	}
}
