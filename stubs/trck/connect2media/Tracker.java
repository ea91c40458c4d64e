/*
 * Stand-in for the analytics tracker service: no network, the start and end messages are only
 * logged.
 */
package trck.connect2media;

import android.app.Activity;
import android.util.Log;

public class Tracker {

	private static final String TAG = "Tracker";

	public static boolean initId(Activity activity, boolean debug) {
		return activity != null;
	}

	public void sendMessageStart() {
		Log.i(TAG, "start message");
	}

	public void sendMessageEnd() {
		Log.i(TAG, "end message");
	}
}
