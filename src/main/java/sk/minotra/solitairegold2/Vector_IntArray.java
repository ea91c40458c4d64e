/*
 * Keeps an ordered list of int arrays in a Vector and streams it to and from binary data: save
 * writes the count, then each array's length followed by its values, and load reads the same
 * layout back.
 */
package sk.minotra.solitairegold2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Vector_IntArray {
	private Vector vIntList;

	public Vector_IntArray() {
		vIntList = new Vector();
	}

	public void removeAllElements() {
		vIntList.removeAllElements();

	}
	public int size() {
		return vIntList.size();
	}
	public void addElement(int element[]) {
		vIntList.addElement(element);
	}
	public int[] elementAt(int index) {
		return (int[]) vIntList.elementAt(index);
	}
	public void removeElementAt(int index) {
		vIntList.removeElementAt(index);
	}

	public void save(DataOutputStream os) throws IOException {
		os.writeInt(this.size());
		for (int i = 0; i < vIntList.size(); i++) {
			os.writeInt(this.elementAt(i).length);
			for (int j = 0; j < this.elementAt(i).length; j++) {
				os.writeInt(this.elementAt(i)[j]);
			}
		}
	}

	public void load(DataInputStream is) throws IOException {
		int size = is.readInt();
		int[] array;
		// Load replaces the current contents rather than appending; for example the stream
		// 2,2,1,2,1,3 rebuilds [1,2] and [3].
		vIntList = new Vector();
		for (int i = 0; i < size; i++) {
			array = new int[is.readInt()];
			for (int j = 0; j < array.length; j++) {
				array[j] = is.readInt();
			}
			this.addElement(array);
		}
	}
}
