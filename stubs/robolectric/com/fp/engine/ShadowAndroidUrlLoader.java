// Stand-in for the native engine (Robolectric shadow): AndroidUrlLoader's native callback is recorded.
package com.fp.engine;

import com.fp.NativeBridge.AndroidUrlLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidUrlLoader.class)
public class ShadowAndroidUrlLoader
{
    @Implementation
    public static void OnNativeFinished(int nativeHandle)
    {
        ShadowAndroidNativeBridge.record("OnNativeFinished", nativeHandle);
    }
}
