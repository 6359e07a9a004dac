// Stand-in for Google Play Billing (not served): there is no store here. The connection answers
// OK, and a purchase flow answers that nothing was bought (USER_CANCELED, no purchases). What the
// store holds comes only from a test, through BillingTestStore; the queries are the Kotlin
// extensions in BillingKtx.kt.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public final class BillingClient {

    public @interface ProductType {
        String SUBS = "subs";
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once on the calling thread, while the library connects asynchronously and
        // calls back later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED,
                "No store in this build: nothing was bought");
        if (listener != null) listener.onPurchasesUpdated(result, null);
        return result;
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // Builds without a listener too, while the library's build throws when none was set.
            return new BillingClient(listener);
        }
    }
}
