// Stand-in for the Google Play billing client, which no registry here serves: only the members
// that PurchaseHelper calls. It reaches no store and answers unpaid (see StandInBillingClient).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList);
}
