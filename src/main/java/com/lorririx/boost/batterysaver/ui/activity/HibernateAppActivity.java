/*
 * Plays a hibernation animation over a chosen set of apps, then shows a result page followed by an
 * ad, in battery saver or network analysis mode. A static starter stores the set in TempDataStore
 * and sets the static isBatterySaverMode flag, which onCreate, the title, the result text and the
 * ad calls read. onCreate calls startHibernating, which schedules one showAppIcon per app and a
 * final onAllAppsHibernated on a Handler, while the presenter hibernates the same set.
 * isHibernating gates those scheduled calls, so ending early by back stops them; showResultPage
 * animates a tick and then hands over to the interstitial or the ad fragment.
 */
package com.lorririx.boost.batterysaver.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorririx.boost.batterysaver.ui.presenter.HibernateAppPresenter;
import com.lorririx.boost.common.ui.activity.PerformCleanActivity;
import com.lorririx.boost.networkanalysis.ui.view.CircleView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.boost.apps.AppScanManager;
import app.boost.apps.model.AppItem;
import app.toolkit.core.batterysaver.ui.contract.HibernateAppCallbacks;
import app.toolkit.core.batterysaver.ui.contract.HibernateAppView;
import app.toolkit.core.batterysaver.ui.support.ResumeScanRunnable;
import app.data.DataManager;
import app.networkanalysis.model.AppNetworkStats;
import app.image.transform.AppInfo;
import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import app.device.PasswordValidator;
import app.core.ThLogger;
import app.ads.AdManager;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.foreground.DensityUtils;
import app.common.core.util.TempDataStore;

@PresenterBinding(HibernateAppPresenter.class)
public class HibernateAppActivity extends PerformCleanActivity<HibernateAppCallbacks> implements HibernateAppView {
    public static final ThLogger LOG2 = ThLogger.forClass(HibernateAppActivity.class);
    /**
     * Key under which the starters leave the selected set in TempDataStore for onCreate to pick
     * up.
     */
    private static final String KEY_SELECTED_HIBERNATE_APPS = "hibernate_app://selected_hibernate_apps";
    private static final String KEY_NO_APPS_NEED_TO_HIBERNATE = "no_need_to_hibernate";
    private static final String KEY_TOTAL_HIBERNATED_SIZE = "key_total_hibernated_size";
    public TextView hibernatedCountText;
    public ImageView appIcon;
    public TitleBar titleBar;
    public CircleView selfCircle;
    public TextView titleText;
    public TextView sizeText;
    public ResultMessage resultInfo;
    public View animView;
    public ImageView okIcon;
    public ObjectAnimator rotateAnimator;
    /**
     * Set when the result tick starts animating and cleared in resumeScan; onBackPressed ignores
     * back while it is set.
     */
    public boolean isAnimating = false;
    /**
     * True from startHibernating until finishWithCount; scheduled icon and completion callbacks do
     * nothing once it is false.
     */
    public boolean isHibernating = false;
    /**
     * One past the index of the last icon shown, used as the result count when back ends
     * hibernation early.
     */
    public int currentIndex = 0;
    /**
     * Static, so it is shared by all instances and holds whatever the last starter set before the
     * activity was created.
     */
    public static boolean isBatterySaverMode = true;
    public boolean noNeedToHibernate = false;
    /**
     * Tags whose text names the native banner preloaded in onCreate and passed to the ad fragment
     * in onResumeAfterAd, one per mode.
     */
    public ResultTag batteryTaskKey = new ResultTag("NB_BatterySaverTaskResult");
    public ResultTag networkTaskKey = new ResultTag("NB_NetworkAnalysisTaskResult");

    public class IconAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the bitmap after the fly-away keeps the icon from reappearing at its start
            // position once the animation stops.
            HibernateAppActivity.this.appIcon.setImageBitmap(null);
        }
    }

    public class ResultAnimatorListener extends AnimatorListenerAdapter {

        public void resumeScan() {
            HibernateAppActivity.this.isAnimating = false;
            if (HibernateAppActivity.this.isFinishing()) {
                return;
            }
            // When showInterstitialAfterResult returns false the ad fragment is shown directly;
            // otherwise this method does not call onResumeAfterAd.
            if (!HibernateAppActivity.this.showInterstitialAfterResult()) {
                HibernateAppActivity.this.onResumeAfterAd();
            }
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Waits 1500 ms after the tick finishes before a ResumeScanRunnable built around this
            // listener runs.
            new Handler().postDelayed(new ResumeScanRunnable(this), 1500L);
        }

        @Override
        public void onAnimationStart(Animator animator) {
            HibernateAppActivity.this.isAnimating = true;
        }
    }

    public static void startBatterySaverMode(Activity activity, Set<AppItem> set) {
        Intent intent = new Intent(activity, HibernateAppActivity.class);
        // The set travels through TempDataStore, not the intent, and the mode flag is static; both
        // must be set before startActivity, since onCreate reads them.
        TempDataStore.getInstance().put(KEY_SELECTED_HIBERNATE_APPS, set);
        isBatterySaverMode = true;
        activity.startActivity(intent);
    }

    public static void startNetworkMode(Activity activity, Set<AppNetworkStats> set) {
        Intent intent = new Intent(activity, HibernateAppActivity.class);
        TempDataStore.getInstance().put(KEY_SELECTED_HIBERNATE_APPS, set);
        isBatterySaverMode = false;
        activity.startActivity(intent);
    }

    @Override
    public void onResumeAfterAd() {
        if (isBatterySaverMode) {
            // The mode picks the tag and the first argument passed to showAdFragmentWithDelay;
            // resultInfo must already have been built by showResultPage.
            showAdFragmentWithDelay(6, R.id.main, this.resultInfo, this.batteryTaskKey, this.okIcon, 500);
        } else {
            showAdFragmentWithDelay(7, R.id.main, this.resultInfo, this.networkTaskKey, this.okIcon, 500);
        }
    }

    public void finishWithCount(int i) {
        // Clearing the flag first makes any still-pending showAppIcon or onAllAppsHibernated
        // callbacks return without acting.
        this.isHibernating = false;
        showResultPage(this.noNeedToHibernate, i);
    }

    public final void showResultPage(boolean noNeedToHibernate, int count) {
        LOG2.trace("==> showHibernateResultPage");
        // Hides the hibernation animation and reveals the tick icon, which then grows from scale 0
        // to 1 over 700 ms.
        this.animView.setVisibility(View.GONE);
        this.okIcon.setVisibility(View.VISIBLE);
        String string;
        if (!noNeedToHibernate) {
            this.titleText.setText(getString(R.string.desc_number_apps, new Object[]{Integer.valueOf(count)}));
            this.titleText.setVisibility(View.VISIBLE);
            this.sizeText.setVisibility(View.VISIBLE);
            string = getString(R.string.text_hibernate_apps, new Object[]{Integer.valueOf(count)});
            LOG2.trace("taskResultText: " + string + ", count: " + count);
        } else {
            // With nothing to hibernate the message depends on the mode, and the size line is
            // hidden but keeps its space.
            string = getString(isBatterySaverMode ? R.string.desc_no_battery_draining_apps : R.string.desc_no_network_consuming_apps);
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(string);
            this.sizeText.setVisibility(View.INVISIBLE);
        }
        // resultInfo holds the mode's title and the same message shown on screen, for later use in
        // onResumeAfterAd.
        if (isBatterySaverMode) {
            this.resultInfo = new ResultMessage(getString(R.string.title_battery_saver), string);
        } else {
            this.resultInfo = new ResultMessage(getString(R.string.title_network_analysis), string);
        }
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                HibernateAppActivity.this.applyIconScale(valueAnimator);
            }
        });
        ofFloat.setDuration(700L);
        ofFloat.setInterpolator(new AccelerateDecelerateInterpolator());
        ofFloat.addListener(new ResultAnimatorListener());
        ofFloat.start();
    }

    public void applyIconScale(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.okIcon.setScaleX(floatValue);
        this.okIcon.setScaleY(floatValue);
    }

    public void onAllAppsHibernated(Set set) {
        // Skipped if the user already ended hibernation by back, so the result page is not shown
        // twice.
        if (isFinishing() || !this.isHibernating) {
            return;
        }
        int size = set.size();
        this.hibernatedCountText.setText(String.valueOf(size));
        finishWithCount(size);
    }

    public void onBackClick(View view) {
        // Unlike onBackPressed, this title-bar path does not check isAnimating.
        if (this.isHibernating) {
            // The result reports the number of icons shown so far.
            finishWithCount(this.currentIndex);
        } else {
            finish();
        }
    }

    public void showAppIcon(List list, int i) {
        // Runnables posted by startHibernating stay queued after finish or an early end, so each
        // one rechecks the state here.
        if (isFinishing() || isDestroyed() || !this.isHibernating) {
            return;
        }
        AppInfo packageName = (AppInfo) list.get(i);
        Glide.with(this).load(packageName).into(this.appIcon);
        // currentIndex counts icons shown, i + 1, while the on-screen counter shows i, the number
        // shown before this one; the first icon sets currentIndex to 1 and the counter to 0.
        this.currentIndex = i + 1;
        // Each app is recorded with AppScanManager, and its package name is stored through
        // DataManager, as its icon appears.
        AppScanManager.getInstance(this).markAppUsed(packageName.getPackageName());
        DataManager.getInstance(this).putString(packageName.getPackageName());
        this.hibernatedCountText.setText(String.valueOf(i));
        this.appIcon.startAnimation(createIconAnimation());
        this.selfCircle.startAnimation(createCircleAnimation());
    }

    public final void initResultViews() {
        this.okIcon = findViewById(R.id.iv_ok);
        this.titleText = findViewById(R.id.tv_title);
        this.sizeText = findViewById(R.id.tv_size);
    }

    @Override
    public void onBackPressed() {
        LOG2.trace("==> onBackPressed");
        // Back does nothing while the result tick animation is marked as running.
        if (this.isAnimating) {
            return;
        }
        if (this.isHibernating) {
            finishWithCount(this.currentIndex);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_hibernated_apps);
        initResultViews();
        // initTitleBar reads isBatterySaverMode, so the static flag must be set before this
        // activity is created.
        initTitleBar();
        if (isBatterySaverMode) {
            loadAdPresenter("I_BatterySaverTaskResult");
            AdManager.getInstance().preloadNativeBanner(this, this.batteryTaskKey.text);
        } else {
            loadAdPresenter("I_NetworkAnalysisTaskResult");
            AdManager.getInstance().preloadNativeBanner(this, this.networkTaskKey.text);
        }
        // Work starts only on a fresh launch; after recreation from saved state nothing is
        // rescheduled.
        if (bundle == null) {
            this.noNeedToHibernate = getIntent().getBooleanExtra(KEY_NO_APPS_NEED_TO_HIBERNATE, false);
            if (this.noNeedToHibernate) {
                // An intent flag can skip the animation and go straight to the no-apps result with
                // count 0.
                showResultPage(true, 0);
                return;
            }
            HashSet set = (HashSet) TempDataStore.getInstance().get(KEY_SELECTED_HIBERNATE_APPS);
            // With no set, onCreate stops here and shows neither animation nor result; this also
            // keeps the later 5000 / size from dividing by zero.
            if (PasswordValidator.isEmpty(set)) {
                return;
            }
            startHibernating(set);
            // The animation is scheduled before the presenter is asked to hibernate the same set.
            getPresenter().hibernateSelectedApps(set);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent carrying a total hibernated size shows the result page on the existing
        // instance.
        handleIntent(intent);
    }

    public final void initTitleBar() {
        this.animView = findViewById(R.id.v_temp_hibernate_anim);
        this.titleBar = findViewById(R.id.title_bar);
        ArrayList<TitleBar.ButtonItem> list = new ArrayList<>();
        TitleBar.Configurator configure = this.titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, isBatterySaverMode ? R.string.title_battery_saver : R.string.title_network_analysis);
        configure.setDefaultLeftButton(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HibernateAppActivity.this.onBackClick(view);
            }
        });
        configure.setRightButtons(list);
        configure.apply();
    }

    public final AnimationSet createIconAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The icon rises 190 dp.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -DensityUtils.dpToPx(this, 190.0f));
        // Shrinks around the horizontal centre and a vertical pivot 190 dp above, so the icon
        // narrows as it rises.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.ABSOLUTE, -DensityUtils.dpToPx(this, 190.0f));
        // true makes the children share the set's interpolator, and the 900 ms duration set on the
        // set applies to all three.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(900L);
        animationSet.setAnimationListener(new IconAnimationListener());
        return animationSet;
    }

    public final AnimationSet createCircleAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the circle shrinks toward its own centre
        // while fading.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(900L);
        return animationSet;
    }

    public final void startHibernating(final Set<AppInfo> set) {
        this.isHibernating = true;
        Handler handler = new Handler();
        this.titleBar.setVisibility(View.VISIBLE);
        this.animView.setVisibility(View.VISIBLE);
        TextView textView = findViewById(R.id.tv_apps_count);
        ImageView imageView = findViewById(R.id.iv_circle);
        this.hibernatedCountText = findViewById(R.id.tv_hibernated_count);
        this.appIcon = findViewById(R.id.iv_app_icon);
        this.selfCircle = findViewById(R.id.iv_self_circle);
        ((TextView) findViewById(R.id.tv_desc)).setText(R.string.desc_drain_apps);
        if (this.rotateAnimator != null) {
            // Cancelling any earlier spinner keeps two endless rotations from running on the same
            // image.
            this.rotateAnimator.cancel();
        }
        this.rotateAnimator = ObjectAnimator.ofFloat(imageView, View.ROTATION, new float[]{0.0f, 360.0f});
        this.rotateAnimator.setDuration(3000L);
        this.rotateAnimator.setRepeatCount(-1);
        this.rotateAnimator.setInterpolator(new LinearInterpolator());
        this.rotateAnimator.start();
        textView.setText("/" + set.size());
        this.hibernatedCountText.setText("0");
        // A list copy fixes an order so each posted runnable can index its own app.
        final ArrayList arrayList = new ArrayList(set);
        // Icons are spread over 5 seconds, starting after a 2 second delay.
        for (int i = 0; i < arrayList.size(); i++) {
            final int position = i;
            // The delay 2000 + (5000 / size) * position uses integer division: with 4 apps the
            // icons appear at 2000, 3250, 4500 and 5750 ms, with 3 apps at 2000, 3666 and 5332 ms,
            // and above 5000 apps the step is 0 and all appear at 2000.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HibernateAppActivity.this.showAppIcon(arrayList, position);
                }
            }, 2000 + ((5000 / set.size()) * position));
        }
        // At 7020 ms, later than the last icon, which always lands before 7000 ms, completion
        // reports the size of the whole set as the count.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HibernateAppActivity.this.onAllAppsHibernated(set);
            }
        }, 7020L);
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            // -1 is the default for a missing extra, so only an explicit count of zero or more
            // shows the page.
            int intExtra = intent.getIntExtra(KEY_TOTAL_HIBERNATED_SIZE, -1);
            if (intExtra >= 0) {
                showResultPage(false, intExtra);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The endless spinner is cancelled here so it does not outlive the activity.
        if (this.rotateAnimator != null) {
            this.rotateAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
