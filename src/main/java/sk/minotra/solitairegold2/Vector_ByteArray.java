/*
 * Wraps a Vector so callers can add and fetch byte arrays without casts. It stores the array
 * references themselves, so later changes to an added array show through.
 */
package sk.minotra.solitairegold2;

import java.util.Vector;

public class Vector_ByteArray
{
	private Vector vByteList;
	public Vector_ByteArray()
	{
		vByteList=new Vector();
	}

	public void removeAllElements()
	{
		vByteList.removeAllElements();
	}

	public int size()
	{
		return vByteList.size();
	}

	public void addElement(byte[] item)
	{
		vByteList.addElement(item);
	}

	public byte[] elementAt(int index)
	{
		return (byte[])vByteList.elementAt(index);
	}

	public void removeElementAt(int index)
	{
		vByteList.removeElementAt(index);
	}
}
