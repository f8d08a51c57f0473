// Stand-in for the Google Play billing client, which no registry here serves: only the members
// that PurchaseHelper calls. It reaches no store and answers unpaid (see StandInBillingClient).
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
