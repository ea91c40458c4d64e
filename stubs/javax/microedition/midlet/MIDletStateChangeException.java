/* Stand-in for the MIDP bridge's javax.microedition.midlet.MIDletStateChangeException. */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception {
	public MIDletStateChangeException() {
	}
}
