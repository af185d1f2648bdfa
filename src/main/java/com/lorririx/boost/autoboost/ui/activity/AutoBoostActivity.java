package com.lorririx.boost.autoboost.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import app.autoboost.prefs.AutoBoostPrefs;
import app.boost.view.BoostView;
import app.boost.view.RunningAppsView;
import app.boost.helper.ReminderManager;
import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.AdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.common.core.util.TempDataStore;
import app.foreground.DensityUtils;
import app.foreground.FormatUtils;

import com.lorririx.boost.autoboost.ui.presenter.AutoBoostPresenter;
import com.lorririx.boost.autoboost.ui.view.CountDownCloseButton;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.phoneboost.model.RunningApp;
import com.lorririx.boost.phoneboost.ui.view.PhoneBoostingView;
import com.superstorm.cleanmaster.R;

import java.util.Collection;

/**
 * Shows the result of an auto boost. It auto-closes after a countdown, shows a native banner ad
 * and offers a menu entry that turns auto boost off.
 */
@PresenterBinding(AutoBoostPresenter.class)
public class AutoBoostActivity extends FCBaseActivity<RunningAppsView> implements BoostView, PhoneBoostingView.PhoneBoostingViewListener, CountDownCloseButton.CountDownListener, PopupMenu.OnMenuItemClickListener {

    public static final ThLogger LOGGER = ThLogger.forClass(AutoBoostActivity.class);

    /**
     * The running-app collection travels through the shared TempDataStore under this key, not through
     * the Intent. Each start overwrites the entry.
     */
    private static final String AUTO_BOOST_KEY = "auto_boost://apps";
    private static final String IS_APP_MODE = "auto_boost://is_app_mode";

    public PhoneBoostingView boostingView;

    public ImageView okIcon;
    public TextView freeText;
    public TextView resultText;
    public CountDownCloseButton closeButton;
    public ImageView moreButton;
    public PopupMenu popupMenu;
    public ImageView restoreIcon;

    public boolean isAppMode;

    public boolean autoCloseEnabled = true;

    public long freedBytes = 0L;
    public int appCount = 0;

    public AdPresenter adPresenter;

    public static void start(Activity activity, boolean isAppMode, Collection<RunningApp> runnings) {
        Intent intent = new Intent(activity, AutoBoostActivity.class);
        intent.putExtra(IS_APP_MODE, isAppMode);
        // Written before startActivity so onCreate can read it back.
        TempDataStore.getInstance().put(AUTO_BOOST_KEY, runnings);
        activity.startActivity(intent);
    }

    /**
     * Only records the totals; onBoostingFinished displays them. Also dismisses the completed
     * notification with id 1.
     */
    @Override
    public void showProgress(long size, int count) {
        freedBytes = size;
        appCount = count;

        ReminderManager reminderManager = ReminderManager.getInstance(this);
        reminderManager.dismissCompletedNotification(1);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void startBoosting() {
        boostingView.startBoosting();
    }

    @Override
    public void onCountDownFinished() {
        LOGGER.trace("CountDownButton onClose");
        if (autoCloseEnabled) {
            finish();
        }
    }

    public final void loadAd() {
        // Destroys any earlier presenter before a new one replaces the field.
        if (adPresenter != null) {
            adPresenter.destroy(this);
        }

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
        adjustAdLayout(adContainer);
        // Starts transparent. onAdLoaded may switch it to the content background.
        adContainer.setBackgroundColor(getResources().getColor(R.color.transparent));

        // 加载广告
        AdManager adManager = AdManager.getInstance();
        adPresenter = adManager.createNativeBannerPresenter(this, "NB_TorreNor");
        if (adPresenter == null) {
            LOGGER.error("Create AdPresenter from I_AUTO_BOOST is null");
        } else {
            adPresenter.setPresenterCallback(new AdListener2(adContainer));
            adPresenter.loadAd(this);
        }
    }

    // Clamps the container width to 360..420dp and sizes its height for a 16:9 media area plus 113dp
    public final void adjustAdLayout(View adContainer) {
        // Example at 3 px per dp on a 1080 px wide screen: the width stays 1080 (within
        // 1080..1260), (1080 - 30) * 9 / 16 = 590 after integer division, and 590 + 339 gives a
        // height of 929.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int adWidth = dm.widthPixels;
        int adMaxWidth = DensityUtils.dpToPx(this, 420.0F);
        int adMinWidth = DensityUtils.dpToPx(this, 360.0F);
        if (adWidth < adMinWidth) {
            adWidth = adMinWidth;
        } else if (adWidth > adMaxWidth) {
            adWidth = adMaxWidth;
        }
        int height = adWidth - DensityUtils.dpToPx(this, 10.0F);
        int contentHeight = height * 9 / 16 + DensityUtils.dpToPx(this, 113.0F);
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        layoutParams.width = adWidth;
        layoutParams.height = contentHeight;
        adContainer.requestLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero resources turn off the window transition for this screen.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_auto_boost);
        // Must run before initViews, which anchors the PopupMenu to moreButton.
        bindMoreButton();
        initViews();

        // Runs only on first creation. On recreation isAppMode keeps its default false and no ad
        // is loaded.
        if (savedInstanceState == null) {
            isAppMode = getIntent().getBooleanExtra(IS_APP_MODE, false);
            Collection<RunningApp> apps = (Collection<RunningApp>) TempDataStore.getInstance().get(AUTO_BOOST_KEY);
            getPresenter().showRunningApps(apps);
            loadAd();
        }
    }

    public final void bindMoreButton() {
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(new MoreClickListener());
    }

    public final void initViews() {
        boostingView = (PhoneBoostingView) findViewById(R.id.phone_boosting);
        okIcon = (ImageView) findViewById(R.id.iv_ok);
        freeText = (TextView) findViewById(R.id.tv_free);
        resultText = (TextView) findViewById(R.id.tv_result);
        closeButton = (CountDownCloseButton) findViewById(R.id.btn_countdown_close);
        restoreIcon = (ImageView) findViewById(R.id.b_res_0x7f090096);
        popupMenu = new PopupMenu(this, moreButton);
        popupMenu.inflate(R.menu.disable);
        popupMenu.setOnMenuItemClickListener(this);

        boostingView.setPhoneBoostingViewListener(this);
        closeButton.setCountDownCloseButtonListener(this);
        closeButton.setOnClickListener(new CloseClickListener());
        restoreIcon.setOnClickListener(new FinishClickListener());
    }

    /**
     * Views, popup and ad are released before super.onDestroy().
     */
    @Override
    public void onDestroy() {
        boostingView.stopAnimation();
        closeButton.cancelAnimation();
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        if (adPresenter != null) {
            adPresenter.destroy(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.disable:
                // Either way the countdown can no longer close the screen. A visible countdown is
                // also stopped and hidden, and the restore icon then becomes the way out.
                if (closeButton.getVisibility() == View.INVISIBLE) {
                    autoCloseEnabled = false;
                    LOGGER.trace("Do not startAnimation CountDown");
                } else {
                    LOGGER.trace("Stop CountDown");
                    autoCloseEnabled = false;
                    closeButton.cancelAnimation();
                    closeButton.setVisibility(View.INVISIBLE);
                }
                restoreIcon.setVisibility(View.VISIBLE);
                DisableDialogFragment.newInstance().show(getSupportFragmentManager(), "DisableTorreNorDialogFragment");
                break;
        }
        // Every item click counts as handled.
        return true;
    }

    @Override
    public void onBoostingFinished(PhoneBoostingView view) {
        String result;
        resultText.setVisibility(View.VISIBLE);
        // The app count is shown only in app mode with at least one app; otherwise the freed size
        // is shown.
        if (isAppMode && appCount > 0) {
            result =
                    getResources().getQuantityString(R.plurals.apps_count, appCount, appCount);
            resultText.setText(result);
        } else {
            resultText.setText(FormatUtils.formatSize(freedBytes));
        }
        freeText.setVisibility(View.VISIBLE);

        okIcon.setVisibility(View.VISIBLE);
        // Scales the OK icon from 0 to 1 over 500 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ScaleUpdateListener());
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        // Skipped when auto close was turned off from the menu before the boost finished.
        if (autoCloseEnabled) {
            closeButton.setCountDownDuration(RemoteConfig.getAutoBoostCountDownDuration(this));
            closeButton.setVisibility(View.VISIBLE);
            closeButton.startCountDown();
        }

    }

    public class AdListener2 extends AdListenerAdapter {

        public final LinearLayout adContainer;

        public AdListener2(LinearLayout adContainer) {
            this.adContainer = adContainer;
        }

        @Override
        public void onAdLoaded(String adType) {
            // The ad can finish loading after the screen has started closing; it is not shown
            // then.
            if (isFinishing()) {
                return;
            }

            if (adPresenter != null) {
                adContainer.setVisibility(View.VISIBLE);
                // Only the "Native" type gets the content background; other types keep the
                // transparent one.
                if ("Native".equals(adType)) {
                    adContainer.setBackgroundColor(getResources().getColor(R.color.th_content_bg));
                }
                adPresenter.showAdForActivity(AutoBoostActivity.this, adContainer);
            } else {
                LOGGER.trace("mAdPresenter is null");
            }
        }

        @Override
        public void onAdError() {
            LOGGER.error("onAdError");
        }
    }

    public class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            float scale = (float) animator.getAnimatedValue();

            okIcon.setScaleX(scale);
            okIcon.setScaleY(scale);
        }
    }

    public class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            popupMenu.show();
        }
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }


    public static class DisableDialogFragment extends BaseDialogFragment<AutoBoostActivity> {

        public static DisableDialogFragment newInstance() {
            return new DisableDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getHostActivity());
            builder.setTitle(R.string.title_auto_boost);
            builder.setMessage(R.string.desc_disable_auto_boost);
            builder.setNeutralButton(R.string.disable, new DisableClickListener());
            // A null listener lets the button just dismiss the dialog.
            builder.setPositiveButton(R.string.not_now, null);
            return builder.create();
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            if (context != null) {
                AlertDialog dialog = (AlertDialog) getDialog();
                Button negative = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                negative.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }

        }

        public class DisableClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The host can already be gone by the click. Auto boost is turned off and the
                // event sent only while it exists.
                if (getHostActivity() != null) {
                    AutoBoostPrefs.setEnabled(getHostActivity(), false);
                    EasyTracker tracker = EasyTracker.getInstance();
                    EasyTracker.ParamsBuilder params = new EasyTracker.ParamsBuilder();
                    params.put("where", "TorreNorPage");
                    tracker.sendEvent("disable_auto_boost", params.getParams());
                }
            }
        }
    }

}
