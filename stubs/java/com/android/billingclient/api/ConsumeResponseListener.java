// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): a
// callback of the stand-in's BillingClient.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
