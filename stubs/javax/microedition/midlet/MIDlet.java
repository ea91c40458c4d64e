/*
 * Stand-in for the MIDP bridge's javax.microedition.midlet.MIDlet: the application, hosted by
 * InlogicMidletActivity; its properties come from the manifest's meta-data.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.util.Locale;

import inlogic.android.app.InlogicMidletActivity;

public abstract class MIDlet {

	public static MIDlet DEFAULT_MIDLET = null;

	protected MIDlet() {
		DEFAULT_MIDLET = this;
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/** The host activity's entries into the life cycle's protected methods. */
	public final void performStart() throws MIDletStateChangeException {
		startApp();
	}

	public final void performPause() {
		pauseApp();
	}

	public final void performDestroy() throws MIDletStateChangeException {
		destroyApp(true);
	}

	public Activity getActivity() {
		return InlogicMidletActivity.DEFAULT_ACTIVITY;
	}

	/** The application's meta-data entry of that name in the manifest, or null. */
	public static String getManifestValue(Activity activity, String name) {
		try {
			Bundle data = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return data == null ? null : data.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** "locale" is the device's language code; other names are read from the manifest. */
	public final String getAppProperty(String key) {
		if ("locale".equals(key))
			return Locale.getDefault().getLanguage();
		return getManifestValue(getActivity(), key);
	}

	public final boolean platformRequest(String url) {
		getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return false;
	}

	public final void notifyDestroyed() {
		getActivity().finish();
	}
}
