/*
 * A test billing client that answers every call at once, with an OK result, on the calling thread.
 * Setup succeeds, the requested product is found, and launching the flow reports one PURCHASED,
 * unacknowledged purchase of that product to the listener before it returns. install and uninstall
 * switch the inherited static factory between this class and StandInBillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.Collections;

/** For tests alone: a store that has the product asked for and reports it bought. */
public class PaidBillingClient extends BillingClient {

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private final PurchasesUpdatedListener listener;

    private PaidBillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void install() {
        factory = PaidBillingClient::new;
    }

    public static void uninstall() {
        factory = StandInBillingClient::new;
    }

    @Override
    public void startConnection(@NonNull BillingClientStateListener listener) {
        listener.onBillingSetupFinished(OK);
    }

    @Override
    public void endConnection() {
    }

    @Override
    public void queryProductDetailsAsync(@NonNull QueryProductDetailsParams params, @NonNull ProductDetailsResponseListener listener) {
        // The returned details carry only the first requested product id.
        listener.onProductDetailsResponse(OK, Collections.singletonList(new ProductDetails(params.productList.get(0).productId)));
    }

    @NonNull
    @Override
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        String product = params.productDetailsParamsList.get(0).productDetails.productId;
        // Acknowledged is false, so PurchaseHelper takes its acknowledgePurchase path, which this
        // class also answers with OK.
        listener.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(product, Purchase.PurchaseState.PURCHASED, "token", false)));
        return OK;
    }

    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params, @NonNull AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(OK);
    }
}
