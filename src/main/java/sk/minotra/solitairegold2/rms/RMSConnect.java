/*
 * Keeps one handler's data as the single record of a MIDP record store. write asks the handler for
 * the bytes first, through setDefault or save, and only then opens the store, creating it if
 * needed. load feeds the stored bytes back to the handler. Each open is closed in a finally block.
 */
package sk.minotra.solitairegold2.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * One record store, named rmsName, whose single record the handler reads and writes. Failures are
 * printed, not thrown.
 */
public class RMSConnect {
	/**
	 * In MIDP the first record added to a store gets id 1, so this id names the record that write
	 * adds.
	 */
	private static final int RECORD_ID = 1;

	private String rmsName;
	private RMSHandler handler;

	public RMSConnect(String rmsName, RMSHandler handler) {
		this.rmsName = rmsName;
		this.handler = handler;
	}

	public boolean isExist() {
		String[] names = RecordStore.listRecordStores();
		if (names != null)
			for (int i = 0; i < names.length; i++)
				if (names[i].equals(rmsName))
					return true;
		return false;
	}

	/** Creates the store, its record holding what the handler's setDefault writes. */
	public void create() {
		write(true);
	}

	public void save() {
		write(false);
	}

	public void load() {
		try {
			// false: a store that doesn't exist throws, is printed, and handler.load is never
			// called.
			RecordStore rs = RecordStore.openRecordStore(rmsName, false);
			try {
				byte[] data = rs.getRecord(RECORD_ID);
				handler.load(new DataInputStream(new ByteArrayInputStream(data)), rmsName);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete() {
		try {
			RecordStore.deleteRecordStore(rmsName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void write(boolean defaults) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bytes);
			// The data is fully built before the store is opened, so a handler that throws leaves
			// the store as it was.
			if (defaults)
				handler.setDefault(dos, rmsName);
			else
				handler.save(dos, rmsName);
			dos.flush();
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(rmsName, true);
			try {
				// A store with no record gets record 1 added; otherwise record 1 is overwritten in
				// place.
				if (rs.getNumRecords() < RECORD_ID)
					rs.addRecord(data, 0, data.length);
				else
					rs.setRecord(RECORD_ID, data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
