package com.fp.iDestroy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.fp.Billing.BillingBridge;
import com.fp.Billing.util.IabHelper;
import com.fp.Billing.util.IabResult;

/**
 * The program's start: loads the native engine and sets up billing for BillingBridge.
 */
public class DestroyActivity extends Activity
{
    /**
     * Runs once, when the class is first initialized, so the native library is loaded before any
     * native method is called.
     */
    static
    {
        System.loadLibrary("iDestroy");
    }

    IabHelper iabHelper = null;
    /**
     * Stays false until setup's callback reports success.
     */
    boolean isInAppBillingSupported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        iabHelper = new IabHelper(this);
        // iabHelper is assigned before Init runs, so GetIABHelper never returns null from then on.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                isInAppBillingSupported = result.isSuccess();
            }
        });
        BillingBridge.Init(this);
    }

    public IabHelper GetIABHelper()
    {
        return iabHelper;
    }

    public boolean IsInAppBillingSupported()
    {
        return isInAppBillingSupported;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The purchase flow's result arrives here under its request code.
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // handleActivityResult returns false for results it does not own, and those go to
            // Activity's default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called from native code's own thread, so the dialog is shown on the UI thread.
     */
    public void ShowMessageBox(final String message)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                // A null listener still lets the OK button dismiss the dialog, as AlertDialog
                // buttons always do.
                new AlertDialog.Builder(DestroyActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
