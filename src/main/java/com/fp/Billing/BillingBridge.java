/*
 * Bridges native code to in-app purchases. Init stores the activity whose IAB helper every
 * purchase call uses, and RequestPurchase launches the purchase flow. A successful purchase is
 * consumed at once, and only after consumption succeeds are the results sent back to native code
 * through the native callbacks and the purchase reported to Chartboost analytics. A static flag
 * shared by both listeners blocks new purchase requests while a consume is pending.
 * RequestBillingSupported answers native code synchronously through OnBillingSupported.
 */
package com.fp.Billing;

import android.text.TextUtils;
import android.util.Log;

import com.chartboost.sdk.Tracking.CBAnalytics;
import com.fp.Billing.util.IabHelper;
import com.fp.Billing.util.IabResult;
import com.fp.Billing.util.Purchase;
import com.fp.iDestroy.DestroyActivity;

public class BillingBridge
{
    /**
     * Must be set through Init before RequestPurchase, which uses it without a null check;
     * RequestBillingSupported does nothing while it is null.
     */
    static DestroyActivity activity = null;

    public static void Init(DestroyActivity _activity)
    {
        activity = _activity;
    }

    public static void RequestPurchase(String productID, String payLoad)
    {
        // Called when consumption is complete
        IabHelper.OnConsumeFinishedListener consumeFinishedListener =
                new IabHelper.OnConsumeFinishedListener()
                {
                    public void onConsumeFinished(Purchase purchase, IabResult result)
                    {
                        Log.i("IAP", "onConsumeFinished()");
                        // The flag is cleared before the result is checked, so a failed consume
                        // also unblocks later purchase requests.
                        isConsumeInProgress = false;

                        if (result.isSuccess())
                        {
                            // Both callbacks report code 0 with the SKU and the developer payload;
                            // request ID, order ID and purchase time are passed as zero or empty.
                            OnTransactionCallback(0, purchase.getSku(), 0, purchase.getDeveloperPayload());
                            OnProductCallback(0, purchase.getSku(), "", 0, purchase.getDeveloperPayload());

                            String purchaseData = purchase.getOriginalJson();
                            // An empty or null signature is sent to analytics as the literal
                            // "test".
                            String signedData = TextUtils.isEmpty(purchase.getSignature()) ? "test" : purchase.getSignature();
                            String name = purchase.getSku();
                            String description = "";
                            String price = "";
                            String currency = "";
                            String productID = purchase.getSku();

                            Log.i("IAP", "CBAnalytics.trackInAppGooglePlayPurchaseEvent()...");
                            CBAnalytics.trackInAppGooglePlayPurchaseEvent(name, description, price, currency,
                                    productID,
                                    purchaseData,
                                    signedData);
                            Log.i("IAP", "CBAnalytics.trackInAppGooglePlayPurchaseEvent() DONE");
                        }
                    }
                };

        IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener =
                new IabHelper.OnIabPurchaseFinishedListener()
                {
                    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
                    {
                        // Failed purchases are only logged, and native code gets no callback for
                        // them.
                        if (result.isFailure())
                        {
                            Log.d("Alnodex", "Error purchasing: " + result);
                        } else
                        {
                            Log.d("Alnodex", "Success purchasing: " + result);
                            // The flag is set before consumeAsync so that a purchase request
                            // arriving while the consume runs is rejected.
                            isConsumeInProgress = true;
                            activity.GetIABHelper().consumeAsync(purchase, consumeFinishedListener);
                        }
                    }
                };

        int ARBITRARY_REQUEST_CODE = 16819;
        // Requests made while a consume is pending are dropped with only a log line; they are not
        // queued.
        if (!isConsumeInProgress)
        {
            Log.i("Alnodex", "Request Purchase: " + productID + " " + payLoad);
            try
            {
                activity.GetIABHelper().launchPurchaseFlow(activity,
                        productID,
                        ARBITRARY_REQUEST_CODE, purchaseFinishedListener, payLoad);
            } catch (Exception e)
            {
                String message = "Error purchasing. Are you logged into your Google account?";
                Log.e("Alnodex", "Error purchasing: " + e.toString() + ", " + e.getMessage());
                // Any exception from launching the flow is shown to the user as a message box
                // instead of being passed on to native code.
                activity.ShowMessageBox(message);
            }
        } else
        {
            Log.i("Alnodex", "Request Purchase abort to prevent crash, consume still in progress!");
        }
    }

    public static void RequestBillingSupported()
    {
        if (activity != null)
        {
            boolean supported = activity.IsInAppBillingSupported();
            OnBillingSupported(supported);
        }
    }

    public static native void OnTransactionCallback(int code, String productId, long requestID, String devPayload);

    public static native void OnProductCallback(int code, String productId, String orderID, long purchaseTime, String devPayload);

    public static native void OnBillingSupported(boolean supported);

    /**
     * Shared between RequestPurchase and both listeners; it is true from a successful purchase
     * until that purchase's consume callback runs.
     */
    static boolean isConsumeInProgress = false;
}
