package sk.minotra.solitairegold2.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Reads and writes the data of one record store for RMSConnect.
 */
public interface RMSHandler {
	public void load(DataInputStream dis, String rmsName) throws IOException;

	public void save(DataOutputStream dos, String rmsName) throws IOException;

	/** Writes the data of a newly created store. */
	public void setDefault(DataOutputStream dos, String rmsName) throws IOException;
}
