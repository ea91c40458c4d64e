/*
 * Wraps a Vector of boxed Integer values behind an int interface. save() writes the count and then
 * each value as ints. load() reads that layout back into a fresh Vector, replacing the old
 * contents.
 */
package sk.minotra.solitairegold2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Vector_Int
{
	private Vector vInt;
	public Vector_Int()
	{
		vInt = new Vector();
	}

	public void removeAllElements()
	{
		vInt.removeAllElements();
	}

	public int size()
	{
		return vInt.size();
	}

	public void addElement(int item)
	{
		vInt.addElement(new Integer(item));
	}

	public int elementAt(int index)
	{
		return ((Integer)vInt.elementAt(index)).intValue();
	}

	public void removeElementAt(int index)
	{
		vInt.removeElementAt(index);
	}

	public void save(DataOutputStream dos) throws IOException
	{
		dos.writeInt(vInt.size());
		for (int i = 0; i < vInt.size(); i++)
		{
			dos.writeInt(elementAt(i));
		}
	}

	public void load(DataInputStream dis) throws IOException
	{
		// The count read first sets how many ints follow, so a stream written by save() is read
		// back exactly.
		int size = dis.readInt();
		vInt = new Vector();
		for (int i = 0; i < size; i++)
		{
			vInt.addElement(new Integer(dis.readInt()));
		}
	}
}
