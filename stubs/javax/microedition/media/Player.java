/*
 * Stand-in for the phone's audio behind the MIDP bridge's javax.microedition.media.Player: it plays
 * nothing and keeps the state that the game reads (STARTED, 4, while started).
 */
package javax.microedition.media;

public class Player {

	public static final int REALIZED = 1;
	public static final int PREFETCHED = 2;
	public static final int STARTED = 4;

	private int state = REALIZED;

	public int getState() {
		return state;
	}

	public void prefetch() throws MediaException {
		if (state != STARTED)
			state = PREFETCHED;
	}

	public void start() throws MediaException {
		state = STARTED;
	}

	public void stop() throws MediaException {
		if (state == STARTED)
			state = PREFETCHED;
	}

	public void setLoopCount(int count) {
	}

	public long setMediaTime(long now) throws MediaException {
		return now;
	}
}
