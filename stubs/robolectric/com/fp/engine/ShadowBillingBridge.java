// Stand-in for the native engine (Robolectric shadow): BillingBridge's native callbacks are recorded.
package com.fp.engine;

import com.fp.Billing.BillingBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BillingBridge.class)
public class ShadowBillingBridge
{
    @Implementation
    public static void OnTransactionCallback(int code, String productId, long requestID, String devPayload)
    {
        ShadowAndroidNativeBridge.record("OnTransactionCallback", code, productId, requestID, devPayload);
    }

    /**
     * Records a line instead of reaching the engine; an empty orderID leaves two spaces in a row
     * in that line.
     */
    @Implementation
    public static void OnProductCallback(int code, String productId, String orderID, long purchaseTime, String devPayload)
    {
        ShadowAndroidNativeBridge.record("OnProductCallback", code, productId, orderID, purchaseTime, devPayload);
    }

    @Implementation
    public static void OnBillingSupported(boolean supported)
    {
        ShadowAndroidNativeBridge.record("OnBillingSupported", supported);
    }
}
