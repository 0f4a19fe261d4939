// Stand-in for Google Play Billing (com.android.billingclient:billing, not served here): it
// connects at once, reads SKU details from a small catalogue file named by the system property
// democode.billing.catalogue (default: stubs/data/skus.json), and answers unpaid: every billing
// flow ends in USER_CANCELED with no purchases. Callbacks arrive later on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always reports OK on the next main-looper turn; the library can also report setup
        // failures or call onBillingServiceDisconnected, which this stub never does.
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        mainHandler.post(() -> {
            List<SkuDetails> found = new ArrayList<>();
            try {
                String file = System.getProperty("democode.billing.catalogue", "stubs/data/skus.json");
                JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (int i = 0; i < catalogue.length(); i++) {
                    SkuDetails details = new SkuDetails(catalogue.getJSONObject(i).toString());
                    if (params.skus.contains(details.getSku()) && params.type.equals(details.type())) {
                        found.add(details);
                    }
                }
            } catch (Exception e) {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.ERROR), null);
                return;
            }
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
        });
    }

    /** Unpaid: the flow starts, and the purchase ends cancelled with no purchases. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        mainHandler.post(() -> consumeListener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken));
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener, unlike the library, whose build throws when no purchases
         * listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
