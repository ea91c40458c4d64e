/*
 * Stand-in for the MIDP bridge's javax.microedition.rms.RecordStore: each store is a private file of
 * the app (files/rms/NAME) holding its records, numbered from 1.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import inlogic.android.app.InlogicMidletActivity;

/**
 * Opening a store reads the whole file into memory, and each add or set rewrites the file. Unlike
 * MIDP, each open returns a new copy, so two handles to one name overwrite each other's writes,
 * and closeRecordStore does nothing.
 */
public class RecordStore {

	private final File file;
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	private RecordStore(File file) {
		this.file = file;
	}

	private static File folder() {
		File dir = new File(InlogicMidletActivity.DEFAULT_ACTIVITY.getFilesDir(), "rms");
		dir.mkdirs();
		return dir;
	}

	public static String[] listRecordStores() {
		String[] names = folder().list();
		return names == null || names.length == 0 ? null : names;
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
		RecordStore store = new RecordStore(new File(folder(), name));
		if (!store.file.exists()) {
			if (!createIfNecessary)
				throw new RecordStoreException("No record store " + name);
			store.write();
			return store;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(store.file))) {
			for (int count = in.readInt(); count > 0; count--) {
				byte[] data = new byte[in.readInt()];
				in.readFully(data);
				store.records.add(data);
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
		return store;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		if (!new File(folder(), name).delete())
			throw new RecordStoreException("No record store " + name);
	}

	public int getNumRecords() {
		return records.size();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		return record(recordId).clone();
	}

	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		records.add(copy(data, offset, numBytes));
		write();
		return records.size();
	}

	public void setRecord(int recordId, byte[] data, int offset, int numBytes) throws RecordStoreException {
		record(recordId);
		records.set(recordId - 1, copy(data, offset, numBytes));
		write();
	}

	public void closeRecordStore() {
	}

	private byte[] record(int recordId) throws RecordStoreException {
		if (recordId < 1 || recordId > records.size())
			throw new RecordStoreException("No record " + recordId);
		return records.get(recordId - 1);
	}

	private static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] copy = new byte[numBytes];
		System.arraycopy(data, offset, copy, 0, numBytes);
		return copy;
	}

	private void write() throws RecordStoreException {
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			out.writeInt(records.size());
			for (byte[] data : records) {
				out.writeInt(data.length);
				out.write(data);
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
