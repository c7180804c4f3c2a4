/*
 * Decodes a little-endian byte message into typed parameters and gives indexed access to them.
 * parse walks the tagged entries up to the trailing 4-byte parameter count. It stores each value
 * boxed as an Integer, Float or String, next to its type tag. The getters then cast each value by
 * its index.
 */
package com.fp.NativeBridge;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AndroidMessage
{
	public static final int TYPE_INT = 0;
	public static final int TYPE_FLOAT = 1;
	public static final int TYPE_STRING = 2;
	public static final int TYPE_COUNT = 3;
	
	/**
	 * Parallel to params: types[i] is the tag of params[i].
	 */
	int[] types;
	Object[] params;
	public int retValue;
	
	public AndroidMessage(int[] _types, Object[] _params)
	{
		types = _types;
		params = _params;
	} 
	
	public int getParamCount()
	{
		return params == null? 0 : params.length;
	}
	
	public int getType(int index)
	{
		return types[index];
	}
	
	public Object getParam(int index)
	{
		return params[index];
	}
	
	public String getString(int index)
	{
		// Works for a parameter of any type, because it calls toString on the boxed value.
		return getParam(index).toString();
	}
	
	public float getFloat(int index)
	{
		if (getType(index) != TYPE_FLOAT) {new Exception("Parameter at given index is not a float!");}
		return ((Float) getParam(index)).floatValue();
	}
	
	public int getInt(int index)
	{
		if (getType(index) != TYPE_INT) {new Exception("Parameter at given index is not an integer!");}
		return ((Integer) getParam(index)).intValue();				
	}
	
	public static AndroidMessage parse(byte[] array)
	{	
		ByteBuffer bb = ByteBuffer.wrap(array);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		// The count sits in the last four bytes, and the entries before it are read by absolute
		// index. For example, a single int 7 takes 12 bytes: tag 0 at offset 0, the value at 4 and
		// the count 1 at 8, so the loop stops when index reaches 8.
		int paramCount = bb.getInt(array.length - 4);
		int[] types = new int[paramCount];
		Object[] objects = new Object[paramCount];
		
		int paramIndex = 0;
		int index = 0;
		int length = array.length - 4;
		
		while (index < length)
		{
			int type = bb.getInt(index);
			index += 4;
			types[paramIndex] = type;
			switch (type)
			{
				case AndroidMessage.TYPE_FLOAT:
					float f = bb.getFloat(index);
					index += 4;
					objects[paramIndex] = Float.valueOf(f);					
					break;
				case AndroidMessage.TYPE_INT:
					int i = bb.getInt(index);
					index += 4;
					objects[paramIndex] = Integer.valueOf(i);
					break;
				case AndroidMessage.TYPE_STRING:
					// String length is an unsigned 16-bit value followed by that many raw bytes.
					int stringLength = bb.getShort(index) & 0xFFFF;
					index += 2;
					// Decodes the raw bytes with the platform default charset.
					String str = new String(array, index, stringLength);					
					index += stringLength;
					objects[paramIndex] = str;
					break;
			}
			paramIndex ++;
		}

		return new AndroidMessage(types, objects);
	}	
}
