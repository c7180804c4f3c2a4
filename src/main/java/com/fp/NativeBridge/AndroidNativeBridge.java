package com.fp.NativeBridge;

/**
 * Carries messages between Java and native code, laid out as AndroidMessageBuilder.CreateData
 * writes them.
 */
public class AndroidNativeBridge
{
	/**
	 * One receiver for the whole process: SetReceiver replaces it, and null makes NativeToJava
	 * return 0.
	 */
	static IAndroidMessageReceiver receiver = null;
	
	public static void SetReceiver(IAndroidMessageReceiver _receiver)
	{
		receiver = _receiver;
	}
	
	/**
	 * Called by native code; returns the receiver's retValue when it handled the message, else 0.
	 */
	public static int NativeToJava(byte[] data)
	{
		AndroidMessage message = AndroidMessage.parse(data);
		if (receiver != null && receiver.onReceive(message))
		{
			return message.retValue;
		}
		return 0;
	}
	
	public static native boolean JavaToNative(byte[] data);
}
