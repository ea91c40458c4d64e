/* Stand-in for the MIDP bridge's javax.microedition.lcdui.Image: a bitmap decoded from a classpath resource. */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Each Image wraps a Bitmap decoded unscaled, in the Config last passed to setImageConfig; images
 * created earlier keep their Config.
 */
public class Image {

	private static Bitmap.Config config = Bitmap.Config.ARGB_8888;

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The Bitmap.Config in which the next images are decoded. */
	public static void setImageConfig(Bitmap.Config imageConfig) {
		config = imageConfig;
	}

	public static Image createImage(String name) throws IOException {
		InputStream in = Image.class.getResourceAsStream(name);
		if (in == null)
			throw new IOException("No resource " + name);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = config;
			options.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null)
				throw new IOException("Can't decode " + name);
			return new Image(bitmap);
		} finally {
			in.close();
		}
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
