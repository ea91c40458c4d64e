/*
 * Runs the game loop on its own thread and passes painting, lifecycle notices and input to a stack
 * of screens held in activeScreens. Key and pointer input goes only to the top screen, while
 * update and paint go to every screen from bottom to top. The loop calls update on each screen
 * every UPDATE_INTERVAL milliseconds with the elapsed time, but only after the first paint has
 * loaded the graphics and pushed the intro screen; until then it only requests repaints. Screen
 * swaps set paintPaused and wait for paintIn to clear before they change the list.
 */
package sk.minotra.solitairegold2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.solitairegold2.fx.SoundManager;
import sk.minotra.solitairegold2.screen.IScreen;
import sk.minotra.solitairegold2.screen.ScreenIntro;
import sk.minotra.solitairegold2.util.Keys;

public class MainCanvas extends GameCanvas implements Runnable {

	/**
	 * Minimum number of milliseconds between two update rounds in run.
	 */
	public static final int		UPDATE_INTERVAL = 40;
	public static final boolean	bTouch = true;

	/**
	 * The loop in run keeps going only while its thread is the one stored here, so storing a new
	 * thread ends the earlier loop.
	 */
	private static Thread	mainThread;
	public static SoundManager	soundManager;
	
	public static int lastPointerPressedX=0;
	public static int lastPointerPressedY=0;
	public static boolean	isPressed = false;
	/**
	 * Start from the parsed full-screen size and are overwritten by the clip size on every paint
	 * that is not paused.
	 */
	public static int WIDTH = 0;
	public static int HEIGHT = 0;
	public static int WIDTH_FROM_DC = 0;
	public static int HEIGHT_FROM_DC = 0;
	private boolean	bScreenInitiated;
	public boolean			isInteruptionIn;
	public long				lLastRun;
	/**
	 * paintIn is true while paint draws the screens; the swap methods spin on it after setting
	 * paintPaused, so they never change the list in the middle of a frame.
	 */
	public boolean			paintIn;
	public boolean			paintPaused;

	final int KEYDELAY_REPEAT = 5;

	private Vector	activeScreens;
	// Taken by the game loop's updates and the screen swaps. Not the list's own monitor, which
	// paint takes for each read while a status change on the loop waits for paint to end.
	private final Object	screensLock = new Object();
	private boolean	isHandsetTiled;
	private boolean	isAppSuspended;
	
	static 
	{
		// Parsed as width, then "x", then height; if parsing fails, the exception is swallowed and
		// both sizes stay 0 until the first paint.
		String fullCanvasSize = "%InlogicFullScreenSize%";
		try {
			WIDTH  = WIDTH_FROM_DC = Integer.valueOf(fullCanvasSize.substring(0, fullCanvasSize.indexOf("x"))).intValue();
			HEIGHT = HEIGHT_FROM_DC = Integer.valueOf(fullCanvasSize.substring(
					fullCanvasSize.indexOf("x") + 1)).intValue();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true if the given parameter is found within the parameters string.
	 * @param parameters - string of parameters, separated with commas.
	 * @param parameter - parameter to be found.
	 * @return true if parameter found, and false otherwise.
	 */
	public static boolean containParam(String parameters, String parameter)
	{
		if (parameters == null)
			return false;
		// Trims each comma-separated entry and checks whether it starts with parameter, so a
		// shorter entry name also matches a longer one with the same prefix.
		do {
			parameters = parameters.trim();
			if (parameters.startsWith(parameter))
				return true;
			int index = parameters.indexOf(",");
			if (index < 0) {
				parameters = "";
			} else {
				parameters = parameters.substring(index + 1, parameters.length());
			}
		} while (parameters != "");
		return false;
	}

	public void startGame() {
		// Replaces the stored thread, so the loop started in initCanvas stops at its next check
		// and only this new thread runs the loop.
		mainThread = new Thread(this);
		mainThread.start();
	}

	public MainCanvas()
	{
		super(false);

		// The list is created before initCanvas starts the loop thread, which reads it.
		activeScreens = new Vector();

		initCanvas();

		Keys.canvas = this;

		isHandsetTiled = false;
		isAppSuspended = false;
		
		// sound manager initialization
		soundManager = new SoundManager();
		soundManager.LoadPlayList(Sounds.GAME_MUSIC_FILES);
	}
	private void initCanvas()
	{
		//set full screen mode
		super.setFullScreenMode(true);

		//create and start the game loop thread
		mainThread = new Thread(this);
		mainThread.start();

		isInteruptionIn = false;
		paintIn = false;
		paintPaused = false;
		bScreenInitiated = false;
		lLastRun = 0;
	}
	public void changeLastActiveScreen(IScreen newScreen) {
		if (newScreen == null)
			return;
		if (activeScreens.size() == 0)
			return;
		
		Keys.resetAllPressedKeysAndActions();
		paintPaused = true;
		// Polls every 5 ms until the current paint ends; paintPaused keeps a new paint from
		// starting in the meantime.
		while (paintIn) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		// The game loop's updates and this swap take turns on the list.
		synchronized (screensLock) {
			((IScreen) activeScreens.lastElement()).afterHide();
			activeScreens.removeElement(activeScreens.lastElement());
			System.gc();
			newScreen.beforeShow();
			activeScreens.addElement(newScreen);
		}
		// Restarts the interval clock so that the next update does not count the time spent on the
		// swap as elapsed game time.
		lLastRun = System.currentTimeMillis();
		paintPaused = false;
	}

	/**
	 * Unlike the swap methods, this neither pauses painting nor takes screensLock.
	 */
	public void addActiveScreen(IScreen newScreen) {
		if (newScreen != null) {
			Keys.resetAllPressedKeysAndActions();
			newScreen.beforeShow();
			activeScreens.addElement(newScreen);
		}
	}
	public void removeLastActiveScreen() {
		if (activeScreens.size() == 0)
			return;

		Keys.resetAllPressedKeysAndActions();
		paintPaused = true;
		// Spins without sleeping until paint clears paintIn.
		while(paintIn)
		{
			System.out.println("wait");
		}
		synchronized (screensLock) {
			((IScreen)activeScreens.lastElement()).afterHide();
			activeScreens.removeElement(activeScreens.lastElement());
		}
		System.gc();
		paintPaused = false;
	}
	public void hideNotify()
	{
		// The flag lets only the first hide act, until a showNotify clears it; showNotify likewise
		// acts only after a hide.
		if (isInteruptionIn == false)
		{
			isInteruptionIn = true;
			System.out.println("hideNotify()");

			soundManager.Stop();
			if (activeScreens.size() > 0)
				((IScreen)activeScreens.lastElement()).beforeInteruption();
		}
	}

	public void showNotify()
	{
		if (isInteruptionIn)
		{
			isInteruptionIn = false;
			System.out.println("showNotify()");

			if (activeScreens.size() > 0)
				((IScreen)activeScreens.lastElement()).afterInteruption();
			repaint();
		}
	}

	public boolean isInterrupted() {
		return isInteruptionIn;
	}
	public void run() {
		lLastRun = System.currentTimeMillis();

		//game loop
		while (Thread.currentThread() == mainThread) {

			long lCurrentRun = System.currentTimeMillis();
			if (lCurrentRun-lLastRun >= UPDATE_INTERVAL) {
				// Until the first paint sets bScreenInitiated, the else branch keeps requesting
				// repaints so that paint can run its setup.
				if(bScreenInitiated == true && isHandsetTiled == false && isAppSuspended == false)
				{
					synchronized (screensLock) {
						int activeScreensCount = activeScreens.size();
						for(int i=0; i<activeScreensCount; i++)
						{
							((IScreen)activeScreens.elementAt(i)).update(lCurrentRun - lLastRun);
						}
					}

					//account for system lags, i.e. garbage collect, etc
					if( lCurrentRun > lLastRun )
					lLastRun = lCurrentRun;

					try {
						Thread.sleep(5);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else 
				{
					//request a repaint until the screen is initiated
					repaint();
					// Moves the clock forward here too, so the first real update gets a delta of
					// about one interval and not the whole wait.
					lLastRun = lCurrentRun;
				}
			}
		}
	}

	/**
	 * Function paints the screen after repaint() call.
	 * Overrides paint method from GameCanvas.
	 */
	public void paint(Graphics g) {

		if (paintPaused == false)
		{
			HEIGHT = g.getClipHeight();
			WIDTH = g.getClipWidth();

			// The first unpaused paint loads resources for the measured clip size and then pushes
			// the intro screen.
			if (bScreenInitiated == false) {
				ResGfx.initGraphicsDirs(WIDTH,HEIGHT);
				ResGfx.initResolution(WIDTH, HEIGHT);
				ResGfx.initSeason();
				bScreenInitiated = true;
				addActiveScreen(new ScreenIntro(this));
			}

			if (activeScreens.size() > 0)
			{
				paintIn = true;

				g.setColor(0);
				// Resets the clip to the full canvas before the black fill, so every screen paints
				// on a cleared frame.
				g.setClip(0, 0, WIDTH, HEIGHT);
				g.fillRect(0, 0, WIDTH, HEIGHT);

				int activeScreensCount = activeScreens.size();
				for(int i=0; i<activeScreensCount; i++)
				{
					((IScreen)activeScreens.elementAt(i)).paint(g);
				}
				
				paintIn = false;
			}
		}
	}

	private int modifyKeyCode(int keyCode) {
		return keyCode;
	}

	public void keyPressed(int pKeyCode)
	{
		if (isHandsetTiled == false && isAppSuspended == false)
		{
			Keys.keyPressed(pKeyCode);
			if (activeScreens.size() > 0) {
				((IScreen)activeScreens.lastElement()).keyPressed(pKeyCode);
			}
		}
	}

	public void keyReleased(int pKeyCode)
	{
		// The top screen sees the release before Keys records it.
		if (activeScreens.size() > 0) {
			((IScreen)activeScreens.lastElement()).keyReleased(pKeyCode);
		}
		Keys.keyReleased(pKeyCode);
	}

	public void pointerPressed(int pX, int pY)
	{
		// Stores the press position and isPressed even while the suspend flags are set, since this
		// method does not check them.
		lastPointerPressedX=pX;
		lastPointerPressedY=pY;
		isPressed = true;
		if (activeScreens.size() > 0) {
			((IScreen)activeScreens.lastElement()).pointerPressed(pX,pY);
		}
	}

	public void pointerDragged(int pX, int pY)
	{
		if (isHandsetTiled == false && isAppSuspended == false)
		{
			if (activeScreens.size() > 0) {
				((IScreen)activeScreens.lastElement()).pointerDragged(pX,pY);
			}
		}
	}

	public void pointerReleased(int pX, int pY)
	{
		if (activeScreens.size() > 0) {
			((IScreen)activeScreens.lastElement()).pointerReleased(pX,pY);
		}
		isPressed = false;
	}

}
