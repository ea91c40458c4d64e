/*
 * Runs the app lifecycle as a MIDlet: the constructor registers screen resolutions, loads or
 * creates the stored settings and, on the first launch, sends one tracker start and end message,
 * then later lifecycle calls create or resume the single main canvas. The static singleton and
 * canvas fields let other code reach the running instance, and quitApp stops sound before ending
 * it.
 */
package sk.minotra.solitairegold2;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import trck.connect2media.Tracker;

public class X extends MIDlet {

	public static X singleton = null;
	public static MainCanvas mainCanvas = null;
	public static Tracker tracker = null;
	public static String BuySetupLink = null;

	public X() {

		singleton = this;

		InlogicMidletActivity.addSupportedResolution(320, 240);
		InlogicMidletActivity.addSupportedResolution(400, 240);
		InlogicMidletActivity.addSupportedResolution(480, 320);
		InlogicMidletActivity.addSupportedResolution(640, 360);
		InlogicMidletActivity.addSupportedResolution(640, 480);
		InlogicMidletActivity.addSupportedResolution(800, 480);
		InlogicMidletActivity.addSupportedResolution(854, 480);
		InlogicMidletActivity.addSupportedResolution(960, 540);
		InlogicMidletActivity.addSupportedResolution(1024, 600);
		InlogicMidletActivity.addSupportedResolution(1024, 640);
		// Resolutions 1280x720 and 1280x800 are mapped onto the smaller 960x540 and 1024x600
		// layouts.
		InlogicMidletActivity.addReplacementResolution(1280, 720, 960, 540);
		InlogicMidletActivity.addReplacementResolution(1280, 800, 1024, 600);

		// The settings connection is opened only for this block and freed before the constructor returns.
		RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
		if (RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].isExist()) {
			RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].load();
		} else {
			RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].create();
			RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);
			RMSObjects.createRMSConnect(RMSObjects.RMS_SETTINGS);
			RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].create();
		}
		// The sentMessages flag is saved right after sending, so the tracker messages go out once
		// per stored settings; if initId fails, nothing is saved and sending is tried again on the
		// next launch.
		if (!RMSObjects.settings.sentMessages) {
			if (Tracker.initId(InlogicMidletActivity.DEFAULT_ACTIVITY, false)) {
				tracker = new Tracker();
				tracker.sendMessageStart();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				tracker.sendMessageEnd();
				RMSObjects.settings.sentMessages = true;
				RMSObjects.rmsConnects[RMSObjects.RMS_SETTINGS].save();
			}
		}
		RMSObjects.freeRMSConnect(RMSObjects.RMS_SETTINGS);

	}

	protected void startApp() throws MIDletStateChangeException {
		// The canvas is built on the first start only; later starts after a pause resume it
		// through showNotify, and startGame runs on every start.
		if (mainCanvas == null)
			mainCanvas = new MainCanvas();
		else
			mainCanvas.showNotify();
		Display.getDisplay(this).setCurrent(mainCanvas);
		mainCanvas.startGame();
	}

	protected void pauseApp() {
		if (mainCanvas != null) {
			mainCanvas.hideNotify();
		}
	}

	public void destroyApp(boolean unconditional) {
	}

	public void requestLink(String link) {
		try {
			platformRequest(link);
		} catch (Exception e) {
		}
	}

	public static void quitApp() {
		MainCanvas.soundManager.Stop();
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}
}
