/*
 * Entry screen shown before a junk scan: it plays an animation, preloads an interstitial ad and
 * then opens ScanJunkActivity. On create, if both the last junk clean and the last cache clean
 * fall within the remote-config entry interval and always-optimize is off, it jumps to
 * CleanJunkActivity.startWithoutClean and finishes. Otherwise it requests all-files access, and a
 * grant starts the animation and the presenter's showLoading. The presenter then calls
 * showCategory. If an ad is shown there, pendingStart defers opening the scan screen to the next
 * onResume.
 */
package com.lorririx.boost.junkclean.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.lorririx.boost.common.ui.activity.BaseScanActivity;
import com.lorririx.boost.junkclean.ui.presenter.PrepareScanJunkPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import app.boost.config.AppPrefs;
import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.LoadAndShowAdPresenter;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.junkclean.JunkCleanPrefs;
import app.appdata.JunkScanRequest;
import app.junkclean.view.JunkActivityView;
import app.junkclean.view.JunkCategoryView;

@PresenterBinding(PrepareScanJunkPresenter.class)
public class PrepareScanJunkActivity extends BaseScanActivity<JunkActivityView>
        implements JunkCategoryView {
    public static final ThLogger logger = ThLogger.forClass(PrepareScanJunkActivity.class);
    /**
     * The ad presenter is created in loadAd. It is destroyed in onDestroy, in onResume after an ad
     * was shown, or in loadAd when the previous ad was already shown.
     */
    public LoadAndShowAdPresenter adPresenter;
    public final Handler handler = new Handler();

    private LottieAnimationView lottieView;
    /**
     * Set only when showCategory actually shows an ad, and read in onResume.
     */
    public boolean pendingStart = false;

    @Override
    public void showCategory( JunkScanRequest category) {
        // With no presenter or no loaded ad, the scan screen opens immediately.
        lottieView.cancelAnimation();
        if(adPresenter == null || !adPresenter.isLoaded()) {
            ScanJunkActivity.start(this, category);
            finish();
            return;
        }
        // When the interstitial is shown, the scan screen is opened on resume
        if(adPresenter.showAd(this).enabled) {
            // When enabled is false no ad was displayed, so the scan starts directly as in the
            // no-ad case.
            pendingStart = true;
        } else {
            ScanJunkActivity.start(this, category);
            finish();
        }
    }

    @Override
    public void onPermissionDenied() {

    }

    @Override
    public void onPermissionGranted() {
        lottieView.playAnimation();
        getPresenter().showLoading();
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_junk_clean);
        configurator.setDefaultLeftButton(this::onBackClick);
        configurator.apply();
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public final void loadAd() {
        // A loaded but unshown ad is kept rather than replaced, while an already shown one is
        // destroyed before a new one is created.
        if(adPresenter != null && adPresenter.isLoaded()) {
            if(!adPresenter.isShown()) {
                logger.trace("Already loaded and not shown.");
                return;
            } else {
                adPresenter.destroy(this);
                adPresenter = null;
            }
        }
        adPresenter = AdManager.getInstance().createInterstitialPresenter(this, "I_PreScan");
        // A null presenter means no ad for this screen, and showCategory then goes straight to the
        // scan.
        if (adPresenter == null) {
            logger.trace("Failed to create AdPresenter. Possibly the ad presenter is not enabled. AdPresenter: I_PreScan");
            return;
        }
        adPresenter.loadAd(this);
    }

    public final void initLottieView() {
        lottieView = findViewById(R.id.i_res_0x7f09026b);
        // A speed of 1.4 plays the animation 1.4 times faster than normal.
        lottieView.setSpeed(1.4f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_scan_junk);
        initTitleBar();
        initLottieView();

        // Skip the scan when both junk and cache were cleaned within the configured interval
        long now = System.currentTimeMillis();
        // Example: with an interval of 600000 ms and a junk clean 240000 ms ago, 240000 < 600000,
        // so the cache time is checked next.
        boolean cleanInterval = System.currentTimeMillis()
                - JunkCleanPrefs.getLastJunkCleanTime(this) < RemoteConfig.getJunkScanEntryInterval(this);
        boolean cleanCacheInterval = false;
        if(cleanInterval) {
            SharedPreferences preferences = getSharedPreferences("junk_clean",
                    Context.MODE_PRIVATE);
            long lastClean = 0;
            if(preferences != null) {
                // A missing cache-clean time defaults to 0, which makes now - 0 huge, so the skip
                // is not taken unless the interval is larger than the current epoch time.
                lastClean = preferences.getLong("last_clean_cache_time", 0);
            }
            cleanCacheInterval = now - lastClean < RemoteConfig.getJunkScanEntryInterval(this);
        }

        // Turning on always-optimize forces the scan even when both cleans are recent.
        if(cleanCacheInterval && !AppPrefs.isAlwaysOptimizeEnabled(this)) {
            CleanJunkActivity.startWithoutClean(this);
            finish();
            return;
        }
        requestAllFilesAccess();
        loadAd();
    }

    @Override
    public void onDestroy() {
        // Clears any callbacks posted to the handler before the activity is torn down.
        handler.removeCallbacksAndMessages(null);
        lottieView.cancelAnimation();
        if(adPresenter != null) {
            adPresenter.destroy(this);
            adPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isFinishing check keeps the scan from starting on a resume that happens while the
        // activity is already closing. The category is fetched again from the presenter because
        // showCategory does not store its argument.
        if(pendingStart && !isFinishing()) {
            adPresenter.destroy(this);
            adPresenter = null;
            ScanJunkActivity.start(this, getPresenter().getCategory());
            finish();
        }
    }

    @Override
    public void onResumeAfterAd() {

    }
}
