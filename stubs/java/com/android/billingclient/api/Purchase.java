// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): a
// purchase, kept as its JSON. The stand-in never makes one; only test code hands one to the app.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }
}
