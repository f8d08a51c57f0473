/*
 * Runs one in-app purchase of the remove_ads product, then returns to MainActivity. onCreate
 * connects the billing client. When setup succeeds, buyAdRemoval looks up the product and launches
 * the Play purchase screen, and its outcome comes back to onPurchasesUpdated. Every failure along
 * the way, and the final success, goes through backToMain, which shows a toast, ends the billing
 * connection, starts MainActivity and finishes this activity.
 */
package com.gmail.inquiries.plannerapps.check;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Buys the ad removal through Google Play billing. Only a purchased result stores "freeFromAd";
 * either way the user is told and MainActivity, which finished, is started again.
 */
public class PurchaseHelper extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * The same id is both queried and matched against the products of each purchase, so the lookup
     * and the check always agree.
     */
    static final String REMOVE_ADS = "remove_ads";

    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is the listener, so purchase results reach its onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    buyAdRemoval();
                } else {
                    backToMain(false);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection counts as a failure; no reconnect is tried.
                backToMain(false);
            }
        });
    }

    private void buyAdRemoval() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(REMOVE_ADS)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        // The answer may come on a background thread; the flow is launched from the main one.
        billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> runOnUiThread(() -> {
            // An empty list means no product was found under REMOVE_ADS. Only one id was asked
            // for, so only the first entry is used.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
                backToMain(false);
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetailsList.get(0))
                            .build()))
                    .build();
            // The outcome arrives in onPurchasesUpdated.
            if (billingClient.launchBillingFlow(this, flowParams).getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // A non-OK launch result ends the flow here with the failure toast.
                backToMain(false);
            }
        }));
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A cancel or error code, or a null list, falls through to the failure exit at the end.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // A purchase in any other state, such as pending, does not match, so the user is
                // told the purchase was not done.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getProducts().contains(REMOVE_ADS)) {
                    // The flag is written before any acknowledgement. backToMain(true) runs in the
                    // acknowledgement callback whatever result code that callback gets.
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("freeFromAd", true).apply();
                    // Play refunds a purchase that is not acknowledged.
                    if (purchase.isAcknowledged()) {
                        backToMain(true);
                    } else {
                        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build(), result -> backToMain(true));
                    }
                    // Stops at the first matching purchase, so backToMain, which finishes the
                    // activity, runs once from here.
                    return;
                }
            }
        }
        backToMain(false);
    }

    /**
     * The connection is ended before MainActivity starts and this activity finishes, so the client
     * is released on every exit path.
     */
    private void backToMain(boolean paid) {
        Toast.makeText(this, paid ? R.string.purchase_done : R.string.purchase_not_done, Toast.LENGTH_LONG).show();
        billingClient.endConnection();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
