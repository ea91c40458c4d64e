package sk.minotra.solitairegold2.text;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * The texts of one language file: UTF-8, one "id=text" entry a line, "\n" in a text standing for
 * a line break.
 */
public class ResourceBundle {
	private Hashtable texts = new Hashtable();

	public ResourceBundle(MIDlet midlet, String path) {
		InputStream in = ResourceBundle.class.getResourceAsStream(path);
		if (in == null) {
			System.out.println("No language file " + path);
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq > 0)
					texts.put(Integer.valueOf(line.substring(0, eq).trim()),
							line.substring(eq + 1).replace("\\n", "\n"));
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The text of that id, or an empty text when the file has none. */
	public String getHashedString(int id) {
		String text = (String) texts.get(Integer.valueOf(id));
		return text == null ? "" : text;
	}
}
