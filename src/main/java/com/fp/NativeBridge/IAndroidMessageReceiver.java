/*
 * Declares a callback that takes a decoded AndroidMessage and returns a boolean.
 */
package com.fp.NativeBridge;

public interface IAndroidMessageReceiver
{
	boolean onReceive(AndroidMessage message);
}
