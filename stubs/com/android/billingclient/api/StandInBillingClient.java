// Stand-in for the Google Play billing client, which no registry here serves: only the members
// that PurchaseHelper calls. It reaches no store and answers unpaid (see StandInBillingClient).
package com.android.billingclient.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Collections;

/** With no store to reach, every call answers that billing is unavailable: nothing is ever bought. */
class StandInBillingClient extends BillingClient {

    private static final BillingResult UNAVAILABLE = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);

    StandInBillingClient(PurchasesUpdatedListener listener) {
    }

    @Override
    public void startConnection(@NonNull BillingClientStateListener listener) {
        listener.onBillingSetupFinished(UNAVAILABLE);
    }

    @Override
    public void endConnection() {
    }

    @Override
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params,
                                         @NonNull ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(UNAVAILABLE, Collections.emptyList());
    }

    @NonNull
    @Override
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        return UNAVAILABLE;
    }

    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
                                    @NonNull AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(UNAVAILABLE);
    }
}
