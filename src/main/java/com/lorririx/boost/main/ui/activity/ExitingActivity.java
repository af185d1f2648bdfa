/*
 * Shows the app-exit interstitial ad and then closes itself behind a windmill animation. On the
 * first resume it tries to show the "I_AppExit" ad and finishes at once if the ad is not loaded or
 * does not show. showingAd records a successful show and is saved across recreation. On a later
 * resume with showingAd set, the windmill runs for one second before the screen finishes.
 */
package com.lorririx.boost.main.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.main.ui.view.Windmill;
import com.superstorm.cleanmaster.R;

import app.ads.AdManager;
import app.core.ThLogger;

public class ExitingActivity extends FCBaseActivity {

    public static final ThLogger LOG = ThLogger.forClass(ExitingActivity.class);

    public Windmill windmill;
    public boolean showingAd = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ExitingActivity.class);
        activity.startActivity(intent);
        // Passing zero for both transitions opens the screen with no animation.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already have finished the activity; returning early skips the layout.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_exting);
        windmill = findViewById(R.id.windmill);
        if (savedInstanceState != null) {
            // Restores the flag so a recreated screen goes straight to the timed finish instead of
            // showing the ad again.
            showingAd = savedInstanceState.getBoolean("is_showing_ad");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("is_showing_ad", showingAd);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onPause() {
        // Stops the windmill while the screen is not in front.
        windmill.stopAnimation();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showingAd) {
            windmill.startAnimation();
            // A no-argument Handler posts to the current thread's looper; the screen finishes
            // after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishIfNotFinishing();
                }
            }, 1000);
            return;
        }

        showExitAd();
    }

    public void finishIfNotFinishing() {
        // Skips finish() when the activity is already finishing.
        if (!isFinishing()) {
            finish();
        }
    }

    public final void showExitAd() {
        boolean loaded = AdManager.getInstance().isInterstitialAdLoaded(this, "I_AppExit");
        if (loaded) {
            LOG.trace("Show app exit interstitial ads");
            // The ad call's return value decides the outcome: true keeps the screen open behind
            // the ad, and false closes it immediately.
            showingAd = AdManager.getInstance().showInterstitial(this, "I_AppExit");
            if (!showingAd) {
                finish();
            }
        } else {
            LOG.error("Ad not loaded, just finish");
            finish();
        }
    }
}
