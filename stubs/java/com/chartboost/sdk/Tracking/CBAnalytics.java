// Stand-in for Chartboost's analytics, an ad service that is not on this machine: it only logs the event.
package com.chartboost.sdk.Tracking;

import android.util.Log;

public class CBAnalytics
{
    public static void trackInAppGooglePlayPurchaseEvent(String title, String description, String price, String currency,
            String productID, String purchaseData, String purchaseSignature)
    {
        Log.i("CBAnalytics", "In-app purchase: " + productID + " " + purchaseData + " " + purchaseSignature);
    }
}
