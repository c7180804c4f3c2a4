// Stand-in for the native engine (Robolectric shadow): DestroyActivity starts without loading the
// engine's native library, which is not on this machine.
package com.fp.engine;

import com.fp.iDestroy.DestroyActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(DestroyActivity.class)
public class ShadowDestroyActivity extends ShadowActivity
{
    @Implementation
    protected static void __staticInitializer__()
    {
    }
}
