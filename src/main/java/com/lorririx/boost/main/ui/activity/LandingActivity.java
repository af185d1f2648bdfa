/*
 * Serves as the launch screen and decides where the app goes next. onCreate stores the launch
 * intent, logs a tracking event for one deep-link host, and sends users who have not accepted the
 * agreement to AgreementActivity. onResume takes one of two paths. If the app-open ad path is off,
 * it forwards a jump intent straight to MainActivity, or else plays a three-step intro animation
 * and opens the next screen 500 ms after it ends. If the ad path is on, a background thread polls
 * until the ad is available and shows it, or gives up after the configured timeout; both outcomes
 * route through routeAndFinish on the UI thread via handler.
 */
package com.lorririx.boost.main.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;

import com.lorririx.boost.ads.AppOpenAdManager;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

import app.ads.card.AppOpenAdConfig;
import app.boost.helper.JumpActionChecker;
import app.ui.listener.LandingRunnable;
import app.boost.config.AppPrefs;
import app.boost.config.LicenseController;
import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import app.foreground.AppUtils;

public class LandingActivity extends FCBaseActivity implements LifecycleObserver {
    public static final ThLogger logger = ThLogger.forTag("LandingActivity");
    /**
     * Replaced by onNewIntent, so routing always uses the most recent intent.
     */
    public Intent launchIntent;
    /**
     * Created in onCreate with the no-argument constructor, so it is tied to the UI thread's
     * looper; the polling thread uses it to run work back on that thread.
     */
    public Handler handler;

    /**
     * Finishes in both branches; the only difference is whether the jump intent or openNextScreen
     * picks the destination.
     */
    public final void routeAndFinish() {
        if (handleLaunchIntent(launchIntent)) {
            finish();
        } else {
            openNextScreen();
            finish();
        }
    }

    /**
     * Returns true only after starting MainActivity. The incoming action is copied over, and
     * "source" is copied only when non-null and non-empty.
     */
    public final boolean handleLaunchIntent(Intent intent) {
        if (JumpActionChecker.isJumpAction(intent)) {
            Intent jumpIntent = new Intent(this, MainActivity.class);
            jumpIntent.setAction(intent.getAction());
            // FLAG_ACTIVITY_CLEAR_TOP
            jumpIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String source = intent.getStringExtra("source");
            if (!TextUtils.isEmpty(source)) {
                jumpIntent.putExtra("source", source);
            }
            startActivity(jumpIntent);
            logger.trace("It is jump intent");
            return true;
        }
        return false;
    }

    /**
     * Only logs an event; routing is left to the other methods. Called both on create and on each
     * new intent.
     */
    public final void handleDeepLink() {
        if (launchIntent != null) {
            Uri data = launchIntent.getData();
            if (data != null && "open.app.ace".equals(data.getHost())) {
                EasyTracker.getInstance().sendEvent("deep_link_ace", null);
            }
        }
    }

    public final void startAdPolling() {
        final AppOpenAdManager adManager = AppOpenAdManager.getInstance();
        // Fetches only when no ad is ready yet; an ad that is already available is shown on the
        // first check of the loop.
        if (!adManager.isAdAvailable()) {
            loadAppOpenAd(adManager);
        }
        // Taken on the UI thread before the thread starts, so the timeout counts from this call.
        final long startTime = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            public final void run() {
                pollAdUntilReady(adManager, startTime);
            }
        }).start();
    }

    public final void openNextScreen() {
        // All three checks must pass. The ad path in onResume needs launch times above zero, so on
        // that path this branch is taken only if the count is zero by the time routing happens.
        if (RemoteConfig.isAdsInitEngineEnabled() && AppPrefs.shouldShowInitEngine(this) && AppPrefs.getLaunchTimes(this) == 0) {
            startActivity(new Intent(this, InitEngineActivity.class));
            // Cleared right after launching, so later calls with the same preferences take the
            // MainActivity branch.
            AppPrefs.setShouldShowInitEngine(this, false);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        overridePendingTransition(R.anim.b_res_0x7f01001f, R.anim.c_res_0x7f010020);
    }

    public final void playIntroAnimation() {
        View iconView = findViewById(R.id.iv_logo);
        View nameView = findViewById(R.id.iv_app_name);
        TextView sloganView = findViewById(R.id.tv_slogan);
        // Start states are set before animating so the views do not flash at full opacity; the
        // name and slogan begin 200 px below their place.
        iconView.setAlpha(0f);
        nameView.setTranslationY(200f);
        nameView.setAlpha(0f);
        sloganView.setTranslationY(200f);
        sloganView.setAlpha(0f);

        ObjectAnimator iconFade = ObjectAnimator.ofFloat(iconView, View.ALPHA, new float[]{0f, 1f});
        iconFade.setDuration(1000L);

        ObjectAnimator nameMove = ObjectAnimator.ofFloat(nameView, View.TRANSLATION_Y, new float[]{200f, 0f});
        nameMove.setDuration(1000L);
        nameMove.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator nameFade = ObjectAnimator.ofFloat(nameView, View.ALPHA, new float[]{0f, 1f});
        nameFade.setDuration(1000L);
        nameFade.setInterpolator(new DecelerateInterpolator());

        AnimatorSet nameAnim = new AnimatorSet();
        nameAnim.playTogether(nameMove, nameFade);

        ObjectAnimator sloganMove = ObjectAnimator.ofFloat(sloganView, View.TRANSLATION_Y, new float[]{200f, 0f});
        sloganMove.setDuration(1000L);
        sloganMove.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator sloganFade = ObjectAnimator.ofFloat(sloganView, View.ALPHA, new float[]{0f, 1f});
        sloganFade.setDuration(1000L);
        sloganFade.setInterpolator(new DecelerateInterpolator());

        AnimatorSet sloganAnim = new AnimatorSet();
        sloganAnim.playTogether(sloganMove, sloganFade);

        AnimatorSet mainAnim = new AnimatorSet();
        // Runs as three one-second steps: icon, then name, then slogan, which is about 3 s before
        // the end listener fires.
        mainAnim.playSequentially(iconFade, nameAnim, sloganAnim);
        mainAnim.addListener(new IntroAnimatorListener());
        mainAnim.start();
    }

    // Runs on a background thread: waits until the app-open ad is ready, or routes on once the load timeout elapses.
    public void pollAdUntilReady(AppOpenAdManager adManager, long startTime) {
        while (!adManager.isAdAvailable()) {
            // For example, with a 3000 ms load duration the loop runs roughly 15 times at 200 ms
            // apart before routing on without an ad.
            if (SystemClock.elapsedRealtime() - startTime >= AppOpenAdConfig.getAppOpenAdLoadDuration()) {
                handler.post(new Runnable() {
                    public final void run() {
                        routeAndFinish();
                    }
                });
                return;
            }
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                // An interrupt is only logged and the loop continues; catching the exception
                // clears the thread's interrupt status.
                logger.error(e);
            }
            // Asks for a load again on every pass while still waiting.
            handler.post(() -> loadAppOpenAd(adManager));
        }
        // Reached only once the ad is available; showing it is posted to the UI thread.
        handler.post(() -> showAppOpenAd(adManager));
    }

    public class AdClosedCallback implements AppOpenAdManager.ShowAdCallback {
        @Override
        public void onFinished() {
            logger.trace("on app open ad closed");
            // Skips routing if the activity is already finishing, so it does not start a second
            // destination.
            if (!isFinishing()) {
                routeAndFinish();
            }
        }
    }

    public void showAppOpenAd(AppOpenAdManager adManager) {
        adManager.showAd(this, new AdClosedCallback());
    }

    public void loadAppOpenAd(AppOpenAdManager adManager) {
        adManager.fetchAd(this);
    }

    public class IntroAnimatorListener extends AnimatorListenerAdapter {
        public void finishIntroAndOpen() {
            // The isFinishing check stops the next screen from opening twice if the activity is
            // already closing.
            if (!isFinishing()) {
                openNextScreen();
                finish();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Waits 500 ms after the last animation step, passing this listener to
            // LandingRunnable.
            handler.postDelayed(new LandingRunnable(this), 500L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
        handler = new Handler();
        launchIntent = getIntent();
        handleDeepLink();
        // Calling finish here sends the activity straight to onDestroy, so onResume does not run
        // for this launch; passing 0, 0 turns off the transition.
        if (!AppPrefs.isAgreementAgreed(this)) {
            startActivity(new Intent(this, AgreementActivity.class));
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume and routeAndFinish read this field, so a new launch is routed by its own
        // intent.
        launchIntent = intent;
        handleDeepLink();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad path is skipped when app-open ads are disabled, on a launch count of zero or
        // below, or for a pro license.
        if (!AppOpenAdConfig.isAppOpenAdEnabled() || AppPrefs.getLaunchTimes(this) <= 0 || LicenseController.isProLicensed(this)) {
            if (handleLaunchIntent(launchIntent)) {
                // The early return also skips the one-time phone/tablet event below for this
                // resume.
                finish();
                return;
            } else {
                playIntroAnimation();
            }
        } else {
            startAdPolling();
            EasyTracker.getInstance().sendEvent("show_aod_cold_start", null);
        }
        // Sent once; the stored flag stops later resumes from sending it again.
        if (!AppPrefs.hasSentIsPhoneEvent(this)) {
            EasyTracker.getInstance().sendEvent(AppUtils.isTablet(this) ? "is_tablet" : "is_phone", null);
            AppPrefs.setHasSentIsPhoneEvent(this, true);
        }
    }
}
