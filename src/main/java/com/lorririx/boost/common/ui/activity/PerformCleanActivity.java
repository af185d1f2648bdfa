/*
 * Drives the end of a clean task. It shows a TaskResultFragment over a content container and, when
 * the result is closed, shows an interstitial from adPresenter before finishing. loadAdPresenter
 * must run earlier for an ad to be ready. onResultClose then either finishes at once, shows the ad
 * and finishes, or first shows a one-second preparing dialog when remote config enables it.
 * showInterstitialAd sets adShownPending, which onPostResume consumes once to call
 * onResumeAfterAd. The Handler is created in onCreate, and its pending posts are cleared in
 * onDestroy.
 */
package com.lorririx.boost.common.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import app.boost.config.RemoteConfig;
import app.card.TaskResultFragment;
import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.LoadAndShowAdPresenter;
import app.ads.presenter.listener.AdEventListener;
import app.common.core.ui.mvp.presenter.MvpPresenter;

public abstract class PerformCleanActivity<P extends MvpPresenter> extends FCBaseActivity<P>
        implements TaskResultFragment.ResultCloseListener {

    public static final ThLogger LOG = ThLogger.forClass(PerformCleanActivity.class);
    /**
     * Set only when an interstitial is actually shown; read and cleared by consumePendingAd.
     */
    public boolean adShownPending = false;
    public TaskResultFragment adFragment;
    public LoadAndShowAdPresenter adPresenter;
    /**
     * Once true, onResultClose skips all ad handling and just finishes.
     */
    public boolean interstitialShown = false;
    /**
     * Null until onCreate, so posting before then would throw a NullPointerException.
     */
    public Handler handler;

    /**
     * 监听 广告结果界面关闭事件
     */
    @Override
    public void onResultClose() {
        // Cases: with the ad already shown or no presenter, finish. With the presenter not loaded,
        // finish. When loaded and the transition is enabled, show the preparing dialog and defer
        // the ad and finish by 1000 ms. When loaded otherwise, show the ad and finish now.
        if (!interstitialShown) {
            if (adPresenter != null) {
                //如果广告没有 准备完毕，则直接finish
                if (!adPresenter.isLoaded()) {
                    finish();
                    return;
                }

                if (RemoteConfig.isTaskAccomplishTransitionAdEnabled(this)) {
                    ProgressDialogFragment.Builder builder = new ProgressDialogFragment.Builder(this);
                    builder.setTitleRes(R.string.msg_preparing_ad);
                    builder.setCancelable(false);
                    ProgressDialogFragment progressDialogFragment = builder.build("preparingAd");
                    progressDialogFragment.showDialog(this, "ProgressDialogFragment");
                    //延时
                    handler.postDelayed(() -> onPreparingAdDismissed(progressDialogFragment), 1000);
                    return;
                }

                showInterstitialAd();
                finish();
                return;
            }
        }
        finish();
    }

    public void loadAdPresenter(String adPresenterName) {
        // A loaded ad that has not been shown is kept, so repeated calls don't reload it; a shown
        // or unloaded presenter is destroyed and replaced.
        if (adPresenter != null && adPresenter.isLoaded()) {
            // verify the ad was not consumed before loading a new one.
            if (!adPresenter.isShown()) {
                LOG.trace("Already loaded and not shown.");
                return;
            }
            adPresenter.destroy(this);
            adPresenter = null;
        }
        if (adPresenter != null) {
            adPresenter.destroy(this);
        }

        adPresenter = AdManager.getInstance().createInterstitialPresenter(this, adPresenterName);
        // When no presenter is created, the field stays null and onResultClose will simply finish.
        if (adPresenter == null) {
            LOG.trace("Failed to create AdPresenter. Possibly the ad presenter is not enabled. AdPresenter: " + adPresenterName);
            return;
        }
        adPresenter.setPresenterCallback(new AdEventCallback());
        adPresenter.loadAd(this);
    }

    public void showAdFragmentNow(int taskType, ResultMessage resultMessage, ResultTag resultTag, ImageView ivAni, int contentId) {
        // Guards the delayed path, where the activity may have started finishing before the post
        // runs.
        if (!isFinishing()) {
            adFragment = TaskResultFragment.newInstance(taskType, resultMessage, resultTag, ivAni);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            try {
                transaction.add(contentId, adFragment);
                // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                // after onSaveInstanceState; other failures are logged and reported.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                LOG.error(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    public void onPreparingAdDismissed(ProgressDialogFragment progressDialogFragment) {
        // If the activity is finishing or the dialog is gone, nothing happens: no ad is shown and
        // the activity does not finish.
        if (!isFinishing() && progressDialogFragment.isAdded() && progressDialogFragment.getFragmentManager() != null) {
            progressDialogFragment.dismissDialog(this);
            showInterstitialAd();
            finish();
        }
    }

    public boolean consumePendingAd() {
        // Read-and-clear, so one shown ad triggers onResumeAfterAd once.
        boolean shown = adShownPending;
        adShownPending = false;
        return shown;
    }

    public abstract void onResumeAfterAd();

    @Override
    public void onDestroy() {
        removeAdFragment();
        // Removes pending delayed posts, so neither the preparing-dialog step nor a delayed
        // fragment runs after destroy.
        handler.removeCallbacksAndMessages(null);
        if (adPresenter != null) {
            adPresenter.destroy(this);
            adPresenter = null;
        }
        super.onDestroy();
    }

    public final boolean showInterstitialAd() {
        // Short-circuits so showAd is called only on a loaded presenter; both flags change only
        // when the returned result is enabled.
        boolean showAd = adPresenter != null && adPresenter.isLoaded() && adPresenter.showAd(this).enabled;
        if (showAd) {
            adShownPending = true;
            interstitialShown = true;
        }
        return showAd;
    }

    public boolean showInterstitialAfterResult() {
        // Remote config decides whether the ad may appear before the result page; otherwise
        // nothing is shown and false is returned.
        if (RemoteConfig.shouldShowInterstitialAdBeforeTaskResult(this)) {
            return showInterstitialAd();
        } else {
            LOG.trace("Should not show interstitial ad before task result page");
            return false;
        }
    }

    public void removeAdFragment() {
        if (adFragment != null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.remove(adFragment);
            t.commitAllowingStateLoss();
            adFragment = null;
        }
    }

    public void showAdFragmentWithDelay(int taskType, int contentId, ResultMessage resultMessage, ResultTag resultTag, ImageView ivAni, int delay) {
        // A zero or negative delay adds the fragment immediately, without the isFinishing check.
        // For example, a delay of 500 posts showAdFragmentNow to run 500 ms later, with contentId
        // moved to its last argument.
        if (delay <= 0) {
            adFragment = TaskResultFragment.newInstance(taskType, resultMessage, resultTag, ivAni);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            try {
                transaction.add(contentId, adFragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                LOG.error(e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            handler.postDelayed(() -> showAdFragmentNow(taskType, resultMessage, resultTag, ivAni, contentId), delay);
        }
    }

    public void showAdFragment(int taskType, int contentId, ResultMessage resultMessage, ResultTag resultTag, ImageView ivAni) {
        showAdFragmentWithDelay(taskType, contentId, resultMessage, resultTag, ivAni, 0);
    }

    @Override
    public void onBackPressed() {
        // With no result fragment, back behaves normally. With one, back acts as closing the
        // result unless the fragment is animating, in which case it is ignored.
        if (adFragment == null) {
            super.onBackPressed();
            // if result fragment is animating, block onBackPressed();
        } else if (!adFragment.isAnimating()) {
            onResultClose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        if (consumePendingAd()) {
            onResumeAfterAd();
        }
    }

    public class AdEventCallback implements AdEventListener {

        @Override
        public void onAdLoaded(String adType) {
            LOG.trace("onAdLoaded. AdType: " + adType);
        }

        @Override
        public void onAdError() {
            // A load error destroys the presenter right away.
            adPresenter.destroy(PerformCleanActivity.this);
        }

        @Override
        public void onAdImpression() {

        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {

        }


        @Override
        public void onAdShown() {

        }
    }
}
