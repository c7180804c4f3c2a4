// Stand-in for the native engine (Robolectric shadow): JavaToNative decodes and records the message
// instead of handing it to native code. It holds the record of every native call the engine gets.
package com.fp.engine;

import com.fp.NativeBridge.AndroidMessage;
import com.fp.NativeBridge.AndroidNativeBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(AndroidNativeBridge.class)
public class ShadowAndroidNativeBridge
{
    public static final List<String> calls = new ArrayList<String>();

    /** Records one line: the native method's name, then each argument after one space. */
    static void record(String method, Object... args)
    {
        StringBuilder line = new StringBuilder(method);
        for (Object arg : args)
        {
            line.append(' ').append(String.valueOf(arg));
        }
        calls.add(line.toString());
    }

    @Implementation
    public static boolean JavaToNative(byte[] data)
    {
        AndroidMessage message = AndroidMessage.parse(data);
        Object[] params = new Object[message.getParamCount()];
        for (int i = 0; i < params.length; i++)
        {
            params[i] = message.getParam(i);
        }
        record("JavaToNative", params);
        return true;
    }
}
