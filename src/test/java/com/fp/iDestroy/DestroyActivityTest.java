/*
 * Starts DestroyActivity with no store available. It checks that billing is reported as
 * unsupported to native code, and that a purchase request shows an error dialog instead of a
 * purchase screen.
 */
package com.fp.iDestroy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fp.Billing.BillingBridge;
import com.fp.engine.ShadowAndroidNativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DestroyActivityTest
{
    @Test
    public void startsWithoutStoreAndReportsBillingUnsupported()
    {
        // setupActivity runs onCreate, where the stub setup fails because storeAvailable is false
        // by default.
        DestroyActivity activity = Robolectric.setupActivity(DestroyActivity.class);
        assertEquals("com.alnodex.PocketBugsFull", activity.getPackageName());
        ShadowAndroidNativeBridge.calls.clear();

        BillingBridge.RequestBillingSupported();
        assertEquals(Arrays.asList("OnBillingSupported false"), ShadowAndroidNativeBridge.calls);

        BillingBridge.RequestPurchase("gems", "p1");
        // Idles the looper so that any posted work, such as showing the dialog, has run before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error purchasing. Are you logged into your Google account?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
