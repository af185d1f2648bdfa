/*
 * Shown when the app comes back to the foreground; it either shows an app-open ad or plays a short
 * logo animation, then closes. onResume takes the ad path only when app-open ads are enabled, the
 * launch count is above zero and there is no pro license. The ad path starts a background thread
 * that polls AppOpenAdManager every 200 ms. That thread posts work to the main-thread handler:
 * either a finish on timeout or the ad display, whose close callback finishes the activity. The
 * animation path brings three views in one after another and finishes 500 ms after it ends.
 */
package com.lorririx.boost.main.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.lorririx.boost.ads.AppOpenAdManager;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import app.boost.config.AppPrefs;
import app.boost.config.LicenseController;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import app.ads.card.AppOpenAdConfig;

/**
 * BackToFront具体实现的Activity界面
 */
public class BackToFrontLandingActivity extends FCBaseActivity {

    public static final ThLogger log = ThLogger.forTag("BackToFrontLandingActivity");
    /**
     * The handler is created in onCreate on the main thread, so runnables posted from the polling
     * thread run on the UI thread.
     */
    public Handler handler;

    public final void showAppOpenAdWithTimeout() {
        AppOpenAdManager appOpenAdManager = AppOpenAdManager.getInstance();
        // A fetch is started only when no ad is available yet; the polling thread then waits for
        // it.
        if (!appOpenAdManager.isAdAvailable()) {
            appOpenAdManager.fetchAd(BackToFrontLandingActivity.this);
        }

        new Thread(() -> {
            // elapsedRealtime does not change when the wall clock changes, so the timeout measures
            // real waiting time.
            final long startTime = SystemClock.elapsedRealtime();
            pollAdReady(appOpenAdManager, startTime);
        }).start();
    }

    /**
     * 实现开屏动画
     */
    public final void playLandingAnimation() {
        final View ivLogo = findViewById(R.id.iv_logo);
        final View ivAppName = findViewById(R.id.iv_app_name);
        final TextView tvSlogan = (TextView) findViewById(R.id.tv_slogan);

        // Starting state: every view is transparent, and the name and slogan sit 200 px lower, so
        // each animation brings them to their resting place.
        ivLogo.setAlpha(0.0F);

        ivAppName.setTranslationY(200);
        ivAppName.setAlpha(0.0F);

        tvSlogan.setTranslationY(200);
        tvSlogan.setAlpha(0.0F);

        // 首先对logo进行淡入动画
        ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(ivLogo, View.ALPHA, 0, 1f);
        logoAnimator.setDuration(1000);

        // 针对fancy clean来进行动画
        ObjectAnimator moveIn = ObjectAnimator.ofFloat(ivAppName, View.TRANSLATION_Y, 200, 0);
        moveIn.setDuration(1000);
        moveIn.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator fadeInAppName = ObjectAnimator.ofFloat(ivAppName, View.ALPHA, 0, 1f);
        fadeInAppName.setDuration(1000);
        fadeInAppName.setInterpolator(new DecelerateInterpolator());
        AnimatorSet appNameSet = new AnimatorSet();
        appNameSet.playTogether(moveIn, fadeInAppName);

        // 针对标语来进行动画
        ObjectAnimator moveInSlogan = ObjectAnimator.ofFloat(tvSlogan, View.TRANSLATION_Y, 200, 0);
        moveInSlogan.setDuration(1000);
        moveInSlogan.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator fadeInSlogan = ObjectAnimator.ofFloat(tvSlogan, View.ALPHA, 0, 1f);
        fadeInSlogan.setDuration(1000);
        fadeInSlogan.setInterpolator(new DecelerateInterpolator());
        AnimatorSet sloganSet = new AnimatorSet();
        sloganSet.playTogether(moveInSlogan, fadeInSlogan);

        AnimatorSet set = new AnimatorSet();
        // Each step lasts 1000 ms, so the listener fires after about 3000 ms and the activity
        // finishes about 500 ms later.
        set.playSequentially(logoAnimator, appNameSet, sloganSet);
        set.addListener(new BackToFrontLandingHandler());
        set.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.activity_landing);
    }

    /**
     * APP加载广告部分逻辑
     */
    @Override
    public void onResume() {
        super.onResume();

        // A launch count of zero skips the ad path and plays the animation instead.
        if (AppOpenAdConfig.isAppOpenAdEnabled() && AppPrefs.getLaunchTimes(this) > 0 && !LicenseController.isProLicensed(this)) {
            showAppOpenAdWithTimeout();
            EasyTracker.getInstance().sendEvent("show_aod_back_to_front", null);
        } else {
            playLandingAnimation();
        }
    }

    /**
     * Runs on the background thread. Each loop checks the elapsed time against
     * getAppOpenAdLoadDuration, sleeps 200 ms, then posts a fetch request to the main thread. With
     * a 3000 ms limit that is about 15 loops before a finish is posted. Once the manager reports
     * an ad, the loop exits and showAd is posted.
     */
    public void pollAdReady(final AppOpenAdManager appOpenAdManager, final long startTime) {
        while (!appOpenAdManager.isAdAvailable()) {
            if (SystemClock.elapsedRealtime() - startTime >= AppOpenAdConfig.getAppOpenAdLoadDuration()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finishActivity();
                    }
                });
                return;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and polling goes on.
                log.error(e);
            }

            // Asks the manager to fetch on every poll; AppOpenAdManager decides whether a repeated
            // call starts a new load.
            handler.post(() -> showAdIfReady(appOpenAdManager));
        }

        handler.post(() -> showAd(appOpenAdManager));
    }

    // 结束当前Activity
    public final void finishActivity() {
        finish();
    }

    /**
     * 展示加载广告
     *
     * @param appOpenAdManager 加载广告的管理器
     */
    public void showAd(AppOpenAdManager appOpenAdManager) {
        appOpenAdManager.showAd(this, new AppOpenAdCloseListener());
    }

    public void showAdIfReady(AppOpenAdManager appOpenAdManager) {
        appOpenAdManager.fetchAd(this);
    }

    // 展示App广告操作
    public class AppOpenAdCloseListener implements AppOpenAdManager.ShowAdCallback {

        @Override
        public void onFinished() {
            log.trace("on app open ad closed");
            // The check avoids finishing again if the activity is already finishing.
            if (!isFinishing()) {
                finishActivity();
            }
        }
    }

    /**
     * 针对动画的处理
     */
    public class BackToFrontLandingHandler extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            // The 500 ms delay keeps the finished animation on screen briefly before the activity
            // closes.
            handler.postDelayed(() -> finishIfNotFinishing(), 500);
        }

        public void finishIfNotFinishing() {
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
