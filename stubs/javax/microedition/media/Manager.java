/* Stand-in for the MIDP bridge's javax.microedition.media.Manager: opens players on classpath resources. */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public class Manager {

	public static Player createPlayer(String locator) throws IOException, MediaException {
		InputStream in = Manager.class.getResourceAsStream(locator);
		if (in == null)
			throw new IOException("No resource " + locator);
		in.close();
		return new Player();
	}
}
