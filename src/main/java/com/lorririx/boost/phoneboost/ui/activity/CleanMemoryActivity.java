/*
 * Shows the phone boost run and its result screen. The selected running apps arrive through
 * TempDataStore under a fixed key and are handed to the presenter, which reports freed bytes and
 * app count through updateProgress. When either the boosting view or the scan animation finishes,
 * showResult shows the freed size, or the app count in app mode, and scales up an OK icon. After a
 * further delay it either shows an interstitial or a result ad fragment. While the icon animation
 * and its delay run, animating blocks the back key.
 */
package com.lorririx.boost.phoneboost.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.iap.view.PurchaseView;
import app.iap.view.RunningAppView;
import app.boost.ui.callback.CleanCallbackRunnable;
import app.boost.helper.ReminderManager;
import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.tracker.core.EasyTracker;
import app.foreground.FormatUtils;
import app.common.core.util.TempDataStore;

import com.airbnb.lottie.LottieAnimationView;
import com.lorririx.boost.common.ui.activity.PerformCleanActivity;
import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.lorririx.boost.phoneboost.model.RunningApp;
import com.lorririx.boost.phoneboost.ui.presenter.CleanMemoryPresenter;
import com.lorririx.boost.phoneboost.ui.view.PhoneBoostingView;
import com.superstorm.cleanmaster.R;

import java.util.Collection;

@PresenterBinding(CleanMemoryPresenter.class)
public class CleanMemoryActivity extends PerformCleanActivity<RunningAppView> implements PurchaseView, PhoneBoostingView.PhoneBoostingViewListener {

    /**
     * Passed together with resultNotification to showAdFragmentWithDelay when the result ad is
     * shown.
     */
    public final ResultTag taskResultKey = new ResultTag("NB_MemoryBoostTaskResult");
    public ResultMessage resultNotification;
    public TextView titleView;
    public TextView sizeView;
    public PhoneBoostingView boostingView;
    public LottieAnimationView scanAnimation;

    /**
     * freedBytes and appCount are written by updateProgress and read only later by showResult.
     */
    public long freedBytes = 0;
    public int appCount = 0;
    public ImageView okIcon;

    public boolean animating = false;
    /**
     * Set from the is_app_mode extra in onCreate; it makes showResult show an app count instead of
     * a byte size.
     */
    public boolean appMode = false;

    /**
     * Items travel through TempDataStore under the same key that onCreate reads, so both keys must
     * stay identical.
     */
    public static void launchLandingForCleanMemory(Activity activity, Collection<RunningApp> items) {
        Intent intent = new Intent(activity, LandingActivity.class);

        // The action is what sets this landing launch apart; the items go through the store
        // instead of the intent.
        intent.setAction("action_jump_feature_page_clean_memory");

        // The selected apps are handed over through the in-memory cache
        TempDataStore.getInstance().put("phone_boost://selected_media_items", items);

        activity.startActivity(intent);
        // Zero resources turn off the enter and exit transition animations.
        activity.overridePendingTransition(0, 0);
    }

    public static void start(final Activity activity, Collection<RunningApp> items, boolean isAppMode) {

        Intent intent = new Intent(activity, CleanMemoryActivity.class);
        // False sends onCreate down the presenter path rather than showCleanedWithoutScan.
        intent.putExtra("no_need_to_clean_memory", false);
        intent.putExtra("is_app_mode", isAppMode);

        // With null items the store is not touched, so onCreate reads whatever is already held
        // under the key.
        if (items != null) {
            TempDataStore.getInstance().put("phone_boost://selected_media_items", items);
        }

        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void showLoading() {
        this.scanAnimation.setVisibility(View.VISIBLE);
        this.scanAnimation.playAnimation();
    }

    @Override
    public void onResumeAfterAd() {
        showAdFragmentWithDelay(2, R.id.main, resultNotification, taskResultKey, okIcon, 500);
    }

    @Override
    public void updateProgress(long size, int count) {
        this.freedBytes = size;
        this.appCount = count;

        // An event is sent on every progress report, not once per boost.
        EasyTracker.getInstance().sendEvent("clean_memory", null);
    }

    /**
     * Hides the boosting view and goes straight to the junk-cleaned result, with no size or count
     * shown.
     */
    public final void showCleanedWithoutScan() {
        boostingView.setVisibility(View.GONE);
        showResult(true);
    }

    public final void showResult(boolean isJunkCleaned) {
        String msg;
        long delay;
        // Example: with appMode and appCount 3, the title shows the apps_count plural for 3 and
        // the icon scales in 500 ms. Without appMode, freedBytes is formatted by FormatUtils into
        // both the title and the message. The junk-cleaned branch uses 700 ms.
        if (!isJunkCleaned) {
            if (appMode) {
                titleView.setText(
                        getResources().getQuantityString(R.plurals.apps_count, appCount, appCount));

                titleView.setVisibility(View.VISIBLE);
                sizeView.setVisibility(View.VISIBLE);
                msg = getResources().getQuantityString(
                        R.plurals.text_apps_freed, appCount, appCount);
            } else {
                String fs = FormatUtils.formatSize(freedBytes);
                titleView.setText(fs);
                titleView.setVisibility(View.VISIBLE);
                sizeView.setVisibility(View.VISIBLE);
                msg = getString(R.string.text_memory_freed, fs);
            }

            delay = 500;
        } else {
            msg = getString(R.string.text_junk_is_cleaned);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(msg);
            sizeView.setVisibility(View.INVISIBLE);

            delay = 700;
        }

        // Built before the animation starts because onResumeAfterAd passes it on once the delay
        // ends.
        resultNotification = new ResultMessage(getString(R.string.title_phone_boost), msg);
        okIcon.setVisibility(View.VISIBLE);

        // Scales okIcon from 0 to 1 over delay milliseconds through onScaleUpdate.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onScaleUpdate(animation);
            }
        });
        valueAnimator.setDuration(delay);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addListener(new CleanAnimatorListener());
        valueAnimator.start();
    }

    public void onScaleUpdate(ValueAnimator animation) {
        float cVal = (Float) animation.getAnimatedValue();
        okIcon.setScaleX(cVal);
        okIcon.setScaleY(cVal);
    }

    public class CleanAnimatorListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            // Adds 500 ms after the scale ends. For example, a freed-size result waits 500 + 500 =
            // 1000 ms in all before the runnable runs.
            new Handler().postDelayed(new CleanCallbackRunnable(this), 500);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Set at the start, so back presses are ignored for the whole scale and delay.
            animating = true;
        }

        /**
         * Clears the back lock first. The result ad fragment is shown only when the activity is
         * not finishing and showInterstitialAfterResult returns false.
         */
        public void onDelayFinished() {
            animating = false;
            if (!isFinishing() && !showInterstitialAfterResult()) {
                onResumeAfterAd();
            }
        }
    }

    public final void initViews() {
        boostingView = findViewById(R.id.phone_boosting);
        okIcon = findViewById(R.id.iv_ok);
        titleView = findViewById(R.id.tv_title);
        sizeView = findViewById(R.id.tv_size);

        scanAnimation = findViewById(R.id.lottie_animation_scan);

        scanAnimation.setAnimation("phone_boost.json");
        scanAnimation.setImageAssetsFolder("phoneboost_animation_images/");
        scanAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = valueAnimator.getAnimatedFraction();
            }
        });
        // The end of the scan animation is a second route into showResult(false), besides
        // onBoostingFinished.
        scanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResult(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Ignoring back here keeps the result sequence from being cut off midway.
        if (animating) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);

        initViews();

        loadAdPresenter("I_MemoryBoostTaskResult");

        // Only a fresh start begins the result flow; a recreated activity does not replay it.
        if (savedInstanceState == null) {

            if (getIntent().getBooleanExtra("no_need_to_clean_memory", false)) {
                showCleanedWithoutScan();
            } else {
                appMode = getIntent().getBooleanExtra("is_app_mode", false);
                // Unchecked cast: the value is whatever start or launchLandingForCleanMemory last
                // stored under this key.
                getPresenter().showRunningApps((Collection<RunningApp>) TempDataStore.getInstance()
                        .get("phone_boost://selected_media_items"));
            }

        }

        // Runs on every creation, including recreation after a configuration change.
        ReminderManager.getInstance(this).dismissCompletedNotification(1);
    }

    @Override
    public void onDestroy() {
        // The boosting view's animation is stopped before the activity is torn down.
        this.boostingView.stopAnimation();
        super.onDestroy();
    }

    @Override
    public void onBoostingFinished(PhoneBoostingView v) {
        showResult(false);
    }
}
