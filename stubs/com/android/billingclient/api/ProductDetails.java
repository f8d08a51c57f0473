// Stand-in for the Google Play billing client, which no registry here serves: only the members
// that PurchaseHelper calls. It reaches no store and answers unpaid (see StandInBillingClient).
package com.android.billingclient.api;

public final class ProductDetails {
    final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }
}
