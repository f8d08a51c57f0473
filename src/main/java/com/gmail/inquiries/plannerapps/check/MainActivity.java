package com.gmail.inquiries.plannerapps.check;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    private AdView adView;

    private SharedPreferences prefs;

    FrameLayout adContainer;

    FrameLayout fragmentContainer;

    ImageView removeAd_button;

    TextView toolBTitle;

    String heading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        // The default title is cleared because a separate TextView shows the heading;
        // requireNonNull throws if no action bar was set.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        toolBTitle = findViewById(R.id.tool_bar_title);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        adContainer = findViewById(R.id.ad_container);
        fragmentContainer = findViewById(R.id.fragment_container);
        removeAd_button = findViewById(R.id.remove_ad);
        // Falls back to "Color To-Do" until the user has saved a custom title.
        heading = prefs.getString("colorToDo", "Color To-Do");
        toolBTitle.setText(heading);
        // Insert fragment.
        if (savedInstanceState == null) {
            // This runs only on first creation. After a rotation, the fragment manager restores
            // the fragment already added, so a second copy is not stacked.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, ToDoFragment.newInstance(heading))
                    .commit();
        }
        // Creates ad container.
        MobileAds.initialize(this, initializationStatus -> {
        });
        // The AdView is built in code and added to the container now, but it gets its size only in
        // queryPurchase, just before it loads.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adContainer.addView(adView);
        removeAd_button.setOnClickListener(v -> {
            AlertDialog.Builder adRemovalDialog = new AlertDialog.Builder(this);
            adRemovalDialog.setMessage(getResources().getString(R.string.remove_ads_dialog));
            adRemovalDialog.setCancelable(true);
            adRemovalDialog.setNegativeButton(getResources().getString(R.string.cancel), null);
            // Confirming closes this activity and opens PurchaseHelper; the flags reuse an
            // existing PurchaseHelper at the top of the task instead of stacking another.
            adRemovalDialog.setPositiveButton(getResources().getString(R.string.okay), (dialog, id) -> {
                    // For removing ads launch PurchaseHelper class and finish MainActivity.
                    Intent intent = new Intent(this, PurchaseHelper.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
            });
            AlertDialog alert = adRemovalDialog.create();
            alert.show();
        });
        // Must run after adView and removeAd_button are set up above, since both branches use
        // them.
        queryPurchase();
        applyTheme();
    }

    private void queryPurchase() {
        // Show ads to customers who did not pay for ad removal.
        if (!prefs.getBoolean("freeFromAd", false)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
        } 
        // Do not show ads to customers who paid for ad removal.
        else {
            adView.setVisibility(View.GONE);
            removeAd_button.setVisibility(View.INVISIBLE);
            // For users who paid, the bottom margin kept for the banner is set to 0 so the
            // fragment fills the space; the cast requires the container's parent to be a
            // ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) fragmentContainer.getLayoutParams();
            params.bottomMargin = 0;
            fragmentContainer.setLayoutParams(params);
        }
    }

    // Method to define ad size.
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, e.g. 1080 px at density 2.75 gives 392
        // dp, the width unit the adaptive banner call expects.
        int adWidth = (int) (widthPixels / density);

        // Return the adaptive banner size from the given width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Method to apply theme with or without dark mode according to user response.
    private void applyTheme() {
        // Get user choice stored in SharedPreferences.
        boolean night = prefs.getBoolean("key", false);
        // Turn on dark mode if user selected it.
        if (night) {
            // Dark mode is set for the whole app, not only this activity.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the title again on every resume, so a change saved by the title dialog appears
        // without restarting.
        heading = prefs.getString("colorToDo", "Color To-Do");
        toolBTitle.setText(heading);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity also closes the other activities below this one in the task, so going
        // back leaves the app entirely.
        finishAffinity();
        finish();
    }
}
