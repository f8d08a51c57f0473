/*
 * Robolectric tests of the first screen and of the remove-ads purchase. The purchase is followed
 * across activities by hand. The intent that main starts is fed to a PurchaseHelper that
 * Robolectric builds, and the intent that the helper starts goes to restartMain, so each step's
 * toast, preference and views can be checked. Billing answers unpaid unless a test installs
 * PaidBillingClient.
 */
package com.gmail.inquiries.plannerapps.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.PaidBillingClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartAndAdsTest extends AppTestCase {

    /**
     * The first child of the ad container, where the banner is expected.
     */
    private View banner() {
        return ((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0);
    }

    private int listMargin() {
        return ((ConstraintLayout.LayoutParams) activity.findViewById(R.id.fragment_container).getLayoutParams()).bottomMargin;
    }

    @Test
    public void startShowsTheTitleTheEmptyListTheBannerAndRemoveAds() throws Exception {
        startMain();
        assertEquals("Color To-Do", ((TextView) activity.findViewById(R.id.tool_bar_title)).getText().toString());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_action_button).getVisibility());
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertTrue(banner().getHeight() > 0);
        // The list's bottom margin leaves at least the banner's height, so no row sits under the
        // ad.
        assertTrue(listMargin() >= banner().getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ad).getVisibility());
    }

    /** Remove ads -> OK -> PurchaseHelper, which returns to a new MainActivity. */
    private void buyAdRemoval(String told) throws Exception {
        startMain("milk");
        activity.findViewById(R.id.remove_ad).performClick();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Main finishes as it hands over to the purchase.
        assertTrue(activity.isFinishing());
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        ActivityController<PurchaseHelper> helper = Robolectric.buildActivity(PurchaseHelper.class, purchase).setup();
        assertEquals(told, ShadowToast.getTextOfLatestToast());
        assertTrue(helper.get().isFinishing());
        Intent back = shadowOf(helper.get()).getNextStartedActivity();
        // The helper is taken through the rest of its lifecycle before main starts again from the
        // helper's intent.
        helper.pause().stop().destroy();
        restartMain(back);
    }

    @Test
    public void unpaidPurchaseKeepsTheAds() throws Exception {
        buyAdRemoval(app.getString(R.string.purchase_not_done));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("freeFromAd"));
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ad).getVisibility());
    }

    @Test
    public void paidPurchaseRemovesTheAdsAndGivesTheListTheirSpace() throws Exception {
        PaidBillingClient.install();
        buyAdRemoval(app.getString(R.string.purchase_done));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("freeFromAd", false));
        assertEquals(View.GONE, banner().getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.remove_ad).getVisibility());
        // With the ads gone the list takes their space, so its bottom margin is zero.
        assertEquals(0, listMargin());
        assertEquals(1, list().getChildCount());
    }

    /**
     * PaidBillingClient is uninstalled after every test, because JUnit runs tests in no fixed
     * order and the others expect unpaid answers.
     */
    @After
    public void unpaid() {
        PaidBillingClient.uninstall();
    }
}
