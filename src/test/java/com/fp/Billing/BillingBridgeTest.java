/*
 * Drives BillingBridge's purchase flow through the stub IabHelper with the store marked available,
 * and reads what reached native code from ShadowAndroidNativeBridge.calls. requestPurchase starts
 * each purchase and returns the purchase screen the activity launched. pay, or a cancelled result,
 * then finishes it by delivering a result back to the activity, which passes it to
 * IabHelper.handleActivityResult.
 */
package com.fp.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fp.Billing.util.IabHelper;
import com.fp.engine.ShadowAndroidNativeBridge;
import com.fp.iDestroy.DestroyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingBridgeTest
{
    DestroyActivity activity;
    List<String> calls = ShadowAndroidNativeBridge.calls;

    @Before
    public void setUp()
    {
        // This must be set before the activity is created, because onCreate runs
        // IabHelper.startSetup, which reads it once.
        IabHelper.storeAvailable = true;
        activity = Robolectric.setupActivity(DestroyActivity.class);
        // Drops anything recorded during activity setup, so each test sees only its own native
        // calls.
        calls.clear();
    }

    @After
    public void tearDown()
    {
        // storeAvailable is static, so it is reset for other test classes that expect no store.
        IabHelper.storeAvailable = false;
    }

    IntentForResult requestPurchase(String productID, String payLoad)
    {
        BillingBridge.RequestPurchase(productID, payLoad);
        // This is null when BillingBridge started no purchase screen.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    void pay(IntentForResult screen, String productID, String payLoad)
    {
        Intent data = new Intent();
        // Builds the JSON from which the stub Purchase reads productId and developerPayload.
        data.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productID + "\",\"developerPayload\":\"" + payLoad + "\"}");
        data.putExtra("INAPP_DATA_SIGNATURE", "signature");
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void reportsBillingSupportedWhenStoreIsAvailable()
    {
        BillingBridge.RequestBillingSupported();
        assertEquals(Arrays.asList("OnBillingSupported true"), calls);
    }

    @Test
    public void paidPurchaseIsConsumedBeforeTheNextOne()
    {
        IntentForResult screen = requestPurchase("gems", "p1");
        // 16819 is the request code handed to launchPurchaseFlow, and the stub answers only
        // results that carry that same code.
        assertEquals(16819, screen.requestCode);
        pay(screen, "gems", "p1");

        // While the first purchase's consume is still queued on the main looper, a new request
        // opens no screen, and nothing has reached native code yet.
        assertNull(requestPurchase("coins", "p2"));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper runs the consume, both callbacks arrive; the double space is the empty
        // orderID argument of OnProductCallback.
        assertEquals(Arrays.asList("OnTransactionCallback 0 gems 0 p1", "OnProductCallback 0 gems  0 p1"), calls);

        calls.clear();
        // After the first purchase is consumed, the next one goes through.
        pay(requestPurchase("coins", "p2"), "coins", "p2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("OnTransactionCallback 0 coins 0 p2", "OnProductCallback 0 coins  0 p2"), calls);
    }

    @Test
    public void cancelledPurchaseReachesNothing()
    {
        IntentForResult screen = requestPurchase("gems", "p1");
        // A cancelled result gives the listener response 1 and no purchase.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.isEmpty());

        // The cancel leaves no purchase pending, so a new request opens the screen again.
        assertEquals(16819, requestPurchase("gems", "p1").requestCode);
    }
}
