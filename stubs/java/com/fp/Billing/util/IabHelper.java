// Stand-in for the Play store's in-app billing helper. There is no store on this machine: setup fails
// unless a test sets storeAvailable, and a purchase is paid only when whoever delivers the purchase
// screen's activity result (a test's own call) says so.
package com.fp.Billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

public class IabHelper
{
    public static boolean storeAvailable = false;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    boolean setupDone = false;
    int purchaseRequestCode;
    OnIabPurchaseFinishedListener purchaseListener = null;

    /**
     * The context is ignored and no public key is taken, unlike the store's helper, whose
     * constructor also needs the app's base64 key.
     */
    public IabHelper(Context context)
    {
    }

    public void startSetup(OnIabSetupFinishedListener listener)
    {
        setupDone = storeAvailable;
        listener.onIabSetupFinished(setupDone ? new IabResult(0, "Setup successful")
                : new IabResult(3, "Billing unavailable"));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
    {
        if (!setupDone)
        {
            throw new IllegalStateException("Billing is not set up");
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        Intent intent = new Intent("com.android.vending.billing.PURCHASE");
        intent.putExtra("sku", sku);
        intent.putExtra("extraData", extraData);
        activity.startActivityForResult(intent, requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (purchaseListener == null || requestCode != purchaseRequestCode)
        {
            return false;
        }
        Purchase purchase = null;
        // Every result without readable purchase data is reported as response 1, and the signature
        // is never verified; the store's helper gives separate error codes and checks the
        // signature.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("INAPP_PURCHASE_DATA"))
        {
            try
            {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                        data.getStringExtra("INAPP_DATA_SIGNATURE"));
            } catch (JSONException e)
            {
                purchase = null;
            }
        }
        if (purchase != null)
        {
            purchaseListener.onIabPurchaseFinished(new IabResult(0, "Purchase successful"), purchase);
        } else
        {
            purchaseListener.onIabPurchaseFinished(new IabResult(1, "User cancelled"), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run()
            {
                listener.onConsumeFinished(purchase, new IabResult(0, "Consumed " + purchase.getSku()));
            }
        });
    }
}
