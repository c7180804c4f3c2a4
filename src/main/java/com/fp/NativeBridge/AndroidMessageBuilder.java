/*
 * Collects typed parameters in call order and serializes them into the little-endian layout that
 * AndroidMessage.parse reads. Each parameter becomes a 4-byte type tag followed by its payload,
 * and the parameter count follows as the final 4 bytes. CreateData sizes the buffer in a first
 * pass and writes into it in a second, then empties the lists so the builder can be reused. Send
 * encodes the collected parameters and passes the bytes to AndroidNativeBridge.JavaToNative,
 * returning its result.
 */
package com.fp.NativeBridge;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

//little endian!
public class AndroidMessageBuilder
{
	/**
	 * Kept index-aligned with params, since each Add appends to both lists.
	 */
	ArrayList<Integer> types;
	ArrayList<Object> params;
				
	public AndroidMessageBuilder()
	{		
		types = new ArrayList<Integer>();		
		params = new ArrayList<Object>();			
	}
	
	public void Add(int value)
	{
		types.add(AndroidMessage.TYPE_INT);
		params.add(Integer.valueOf(value));
	}
	
	public void Add(float value)
	{
		types.add(AndroidMessage.TYPE_FLOAT);
		params.add(Float.valueOf(value));		
	}
	
	public void Add(String str)
	{
		types.add(AndroidMessage.TYPE_STRING);
		params.add(str);
	}
	
	public byte[] CreateData()
	{
		// For example, Add(7) then Add("ab") gives 4 + (4+4) + (4+2+2) = 20 bytes.
		int capacity = 4;	//parameter count
		int i;

		for (i=0; i<types.size(); i++)
		{
			int type = types.get(i);

			switch (type)
			{
				case AndroidMessage.TYPE_INT: capacity += 4 + 4; break;
				case AndroidMessage.TYPE_FLOAT: capacity += 4 + 4; break;
				case AndroidMessage.TYPE_STRING:
				{
					String str = (String) params.get(i);

					capacity += 4;	//type
					capacity += 2;	//string length
					// Counts one byte per char, matching the US-ASCII encoding written in the
					// second pass.
					capacity += str.length();	//string data

					break;
				}
			}
		}
		
		ByteBuffer bb = ByteBuffer.allocate(capacity);
		bb.order(ByteOrder.LITTLE_ENDIAN);		
		
		for (i=0; i<types.size(); i++)
		{			
			int type = types.get(i);
			switch (type)
			{
				case AndroidMessage.TYPE_INT:
				{
					int value = (Integer) params.get(i);
					bb.putInt(type);					
					bb.putInt(value);
					break;
				}
				case AndroidMessage.TYPE_FLOAT:
				{
					float value = (Float) params.get(i);
					bb.putInt(type);					
					bb.putFloat(value);
					break;
				}
				case AndroidMessage.TYPE_STRING:
				{
					bb.putInt(type);
					
					String str = (String) params.get(i);
					
					// Lengths above 65535 wrap when cast to short.
					short s = (short) str.length();					
					bb.putShort(s);
					
					byte[] bytes = null;
					try
					{
						bytes = str.getBytes("US-ASCII");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
					bb.put(bytes);
					break;
				}
			}
		}
		
		// The count goes last, after all entries, which is where parse looks for it.
		bb.putInt(types.size());

		// Because the lists are cleared here, a second CreateData with no new Add calls yields
		// only a 4-byte count of 0.
		types.clear();
		params.clear();
		
		byte[] array = bb.array();
				
		if (capacity != array.length)
		{
			Log.e("Alnodex", "Capacity != Length");
		}
				
		return array;
	}
	
	public boolean Send()
	{
		byte[] byteData = CreateData();
		return AndroidNativeBridge.JavaToNative(byteData);
	}	
}
