// Stand-in for the Play store's billing helper: a purchase as the store's JSON and signature describe it.
package com.fp.Billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
    String originalJson;
    String signature;
    String sku;
    String developerPayload;

    /**
     * Only productId and developerPayload are read, whereas the store's Purchase also parses the
     * order ID, purchase time and token.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        originalJson = jsonPurchaseInfo;
        this.signature = signature;
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
    }

    public String getSku()
    {
        return sku;
    }

    public String getDeveloperPayload()
    {
        return developerPayload;
    }

    public String getOriginalJson()
    {
        return originalJson;
    }

    public String getSignature()
    {
        return signature;
    }
}
