/* Stand-in for the MIDP bridge's javax.microedition.rms.RecordStoreException. */
package javax.microedition.rms;

public class RecordStoreException extends Exception {
	public RecordStoreException(String message) {
		super(message);
	}
}
