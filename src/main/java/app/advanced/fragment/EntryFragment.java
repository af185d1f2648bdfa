/*
 * Runs the home tab of a cleaning tool: a primary button showing memory usage and junk-scan state,
 * a title bar and status bar tinted by memory usage, an optional premium banner, a native ad card
 * and a grid of feature shortcuts. The bound presenter pushes data in through the ProgressView
 * callbacks showLaunchItem, updateProgress, showProgressInfo and showMessage, which update the
 * button and the bar colors. initViews looks up the views during onCreateView, and
 * onActivityCreated attaches listeners and the title-bar menu afterwards, so those steps rely on
 * that order. One Handler created in onCreate carries the delayed ad reveal, the ad checks and the
 * optimize-area height check, and onDestroy clears it. The animating flag, raised by the
 * first-load usage animation, makes presenter color updates wait until that animation ends.
 */
package app.advanced.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;
import com.lorririx.boost.common.ui.view.ColorfulBgView;
import com.lorririx.boost.common.taskresult.view.TaskResultView;
import com.lorririx.boost.devicestatus.ui.activity.DeviceStatusActivity;
import com.lorririx.boost.imgcompress.view.ImgCompressMainActivity;
import com.lorririx.boost.junkclean.ui.activity.PrepareScanJunkActivity;
import com.lorririx.boost.main.ui.activity.FCLicenseUpgradeActivity;
import com.lorririx.boost.main.ui.activity.MainActivity;
import com.lorririx.boost.main.ui.presenter.EntryPresenter;
import com.lorririx.boost.main.ui.view.FeaturesGridView;
import com.lorririx.boost.main.ui.view.FullSizeScrollView;
import com.lorririx.boost.main.ui.view.PrimaryButton;
import com.lorririx.boost.phoneboost.ui.activity.CleanMemoryActivity;
import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.lorririx.boost.widget.activity.WidgetFunctionActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

import app.lock.AppLock;
import app.boost.core.phoneboost.gameboost.AdPolicy;
import app.boost.model.BoostStatus;
import app.advanced.view.ProgressView;
import app.advanced.view.RefreshableView;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.ui.tabs.TabController.TabItemInfo;
import app.foreground.DensityUtils;
import app.foreground.FormatUtils;
import app.boost.config.AppPrefs;
import app.boost.config.EventLogger;
import app.boost.config.LicenseController;
import app.boost.config.MemoryColorManager;
import app.boost.config.RemoteConfig;
import app.ads.AdFragment;
import app.device.AppInfoUtils;

/**
 * EntryPresenter is bound through this annotation and reached with getPresenter(), as
 * onActivityCreated does.
 */
@PresenterBinding(EntryPresenter.class)
public class EntryFragment extends AdFragment<RefreshableView> implements ProgressView {

    /**
     * Logger for trace messages about premium-banner timing and the measured optimize-area height.
     */
    public static final ThLogger LOG12 = ThLogger.forTag(EntryFragment.class.getSimpleName());

    /**
     * These view references are filled by initViews, so they are null until onCreateView has run,
     * and every lifecycle method that touches them depends on the view existing.
     */
    public FullSizeScrollView scrollView;
    public ColorfulBgView colorfulBgView;
    public TitleBar titleBar;
    public PrimaryButton primaryButton;
    public TextView boostStatusView;
    public FeaturesGridView featuresGridView;
    public TaskResultView taskResultView;
    public View premiumBannerView;

    /**
     * Bobs the slide-up indicator endlessly, so onStop must cancel it and onStart restarts it.
     */
    public ObjectAnimator slideUpAnimator;
    public Handler handler;

    /**
     * Stays true until the first showLaunchItem call, which is the only call that can start the
     * usage animation.
     */
    public boolean firstLoad = true;
    /**
     * Set by BoostAnimationListener while the usage animation runs. showLaunchItem and
     * showProgressInfo return early while it is true, so presenter updates do not overwrite the
     * animated values.
     */
    public boolean animating = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so posted work may touch views.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTitleBarMenu();
        setupListeners();

        // The same remote flag picks junk scan over memory boost in onPrimaryButtonClick, and the
        // theme refresh is requested only in that clean mode.
        if (RemoteConfig.shouldShowCleanInEntry(getContext())) {
            getPresenter().refreshTheme();
        }
    }

    @Override
    public void onDestroy() {
        // Dropping every pending callback keeps the 1.5 s ad reveal, the 500 ms ad check and the
        // height check from reaching views after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad check runs only while this tab is showing; onTabSelected covers a later switch to
        // the tab.
        if (isTabSelected()) {
            scheduleAdCheck();
        }

        // RAM and storage readings on the button are refreshed on every resume.
        primaryButton.setRamAndStorage(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the indicator bobbing that onStop cancelled.
        slideUpAnimator.start();

        taskResultView.loadDefaultCards(4);
    }

    @Override
    public void onStop() {
        slideUpAnimator.cancel();

        // The result view is paused here, and onStart reloads its default cards.
        if (taskResultView != null) {
            taskResultView.pause();
        }

        super.onStop();
    }

    @Override
    public void onAdLoadRequested() {
        // The wrapper stays hidden while an ad is requested, so no empty or stale container shows.
        // onAdAction makes it visible again.
        ViewGroup adContainerWrapper = (ViewGroup) findViewSafe(R.id.rl_ad_container_wrapper);
        if (adContainerWrapper != null) {
            adContainerWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdAction(final AdShowTask adShowTask) {
        final ViewGroup adContainerWrapper = (ViewGroup) findViewSafe(R.id.rl_ad_container_wrapper);
        // Without the wrapper or a host activity there is nowhere to show the ad.
        if (adContainerWrapper == null || getHostActivity() == null) {
            return;
        }

        ViewGroup adContainer = (ViewGroup) adContainerWrapper.findViewById(R.id.v_ad_container);
        if (adContainer != null) {
            // Views of an earlier ad are cleared before the new one goes in.
            adContainer.removeAllViews();
        }

        adContainerWrapper.setVisibility(View.VISIBLE);

        ImageView closeIcon = (ImageView) findViewSafe(R.id.iv_ad_close);
        if (closeIcon != null) {
            // The close icon stays hidden until revealAdView runs, so the placeholder cannot be
            // dismissed. Its click listener is attached now.
            closeIcon.setVisibility(View.GONE);
            closeIcon.setOnClickListener(view -> onAdCloseClick(adContainerWrapper, view));
        }

        ViewGroup adPlaceholder = (ViewGroup) adContainerWrapper.findViewById(R.id.v_ad_placeholder);
        if (adPlaceholder != null) {
            adPlaceholder.setVisibility(View.VISIBLE);
        }

        // The wrapper fades in over 200 ms, decelerating.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(200);
        adContainerWrapper.startAnimation(alphaAnimation);

        // Timeline: at 0 ms the fade starts, by 200 ms the wrapper is opaque, and at 1500 ms the
        // placeholder is hidden, the close icon shows and the ad is displayed. onDestroy removes
        // this callback if it is still pending.
        handler.postDelayed(() -> revealAdView(adPlaceholder, closeIcon, adShowTask), 1500);
    }

    @Override
    public void showLaunchItem(BoostStatus boostStatus) {
        // Updates are dropped while the first-load animation runs.
        if (animating) {
            return;
        }

        // The animation path runs at most once, on the first call and only if the remote flag is
        // on. firstLoad is cleared on both branches, so every later call applies values directly.
        if (firstLoad && RemoteConfig.shouldReflectColorWithMem(getContext())) {
            firstLoad = false;
            animateBoostStatus(boostStatus);
        } else {
            firstLoad = false;

            // isSelected drives both the button's health-period state and the status text below.
            primaryButton.setIsInHealthPeriod(boostStatus.isSelected());
            primaryButton.setMemoryUsagePercentage(boostStatus.getUsedPercent());
            primaryButton.setPrimaryColor(MemoryColorManager.getInstance(getContext()).getColorsForUsage(boostStatus).middleColor);
        }

        if (boostStatusView != null) {
            // The text shows the health-period string when the status is selected and the
            // tap-to-boost prompt otherwise.
            boostStatusView.setText((boostStatus != null) && boostStatus.isSelected() ? R.string.text_health_period : R.string.tap_to_boost);
        }
    }

    @Override
    public void setStatus(int status) {

    }

    @Override
    public void updateProgress(int msgId, long value) {
        // The button color follows current usage. Then msgId 0 and 1 show the tap-to-clean prompt,
        // 2 shows the formatted junk size from value, and any other id changes only the color.
        primaryButton.setPrimaryColor(MemoryColorManager.getInstance(getContext()).getCurrentUsageColor());

        if (msgId == 0) {
            primaryButton.setJunkInfoMsg(getString(R.string.text_tap_to_clean));
        } else if (msgId == 1) {
            primaryButton.setJunkInfoMsg(getString(R.string.text_tap_to_clean));
        } else if (msgId == 2) {
            primaryButton.setJunkInfoMsg(getString(R.string.text_junk_scanned, FormatUtils.formatSize(value)));
        }
    }

    @Override
    public void showProgressInfo(MemoryColorManager.ColorScheme progressColor) {
        if (animating) {
            return;
        }

        // A presenter-supplied scheme tints the title bar and status bar only. The button color is
        // set elsewhere.
        applyStatusColors(progressColor);
    }

    @Override
    public void showMessage(String message) {
        primaryButton.setPrimaryTitle(message);
    }

    public final void initViews(View view) {
        // Each cast throws ClassCastException if the layout gives one of these ids to a different
        // view type.
        scrollView = (FullSizeScrollView) view.findViewById(R.id.v_scroll);
        colorfulBgView = (ColorfulBgView) view.findViewById(R.id.bg_colorful);
        titleBar = (TitleBar) view.findViewById(R.id.title_bar);
        primaryButton = (PrimaryButton) view.findViewById(R.id.primary_button);
        boostStatusView = (TextView) view.findViewById(R.id.tv_boost_status_when_ads_shows);
        featuresGridView = (FeaturesGridView) view.findViewById(R.id.fgv_features);
        taskResultView = (TaskResultView) view.findViewById(R.id.task_result);
        premiumBannerView = view.findViewById(R.id.v_premium_banner);

        View closePremiumBanner = view.findViewById(R.id.iv_close_premium_banner);
        closePremiumBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPremiumBannerCloseClick(v);
            }
        });

        view.findViewById(R.id.btn_try_for_free).setOnClickListener(v -> onPremiumBannerClick(v));
        premiumBannerView.setOnClickListener(v -> onPremiumBannerClick(v));

        // Posted so the height is read after layout rather than during inflation, when getHeight
        // would still be 0 and the banner would always be hidden.
        colorfulBgView.post(new Runnable() {
            @Override
            public void run() {
                hidePremiumBannerIfSmall();
            }
        });

        // The banner is a candidate only when all four hold: no pro license, the remote banner
        // flag, remove-ads enabled, and license checking not disabled.
        if (!LicenseController.isProLicensed(getContext()) && RemoteConfig.shouldShowPremiumBannerInEntry(getContext())
                && RemoteConfig.isRemoveAdsEnabled(getContext())
                && !LicenseController.isLicenseCheckDisabled(getHostActivity())) {

            long now = System.currentTimeMillis();
            long premiumBannerCloseTime = AppPrefs.getClosePremiumBannerTime(getContext());
            // Snooze after closing. Example: interval 86,400,000 ms and banner closed 3,600,000 ms
            // ago gives hidden; closed 90,000,000 ms ago gives shown. A stored close time ahead of
            // now fails the first test, so the banner shows. hidePremiumBannerIfSmall may still
            // hide it after layout.
            if (now > premiumBannerCloseTime && now - premiumBannerCloseTime < RemoteConfig.getPremiumBannerEntryInterval(getContext())) {
                LOG12.trace("Not the time to show premium banner in entry");
                premiumBannerView.setVisibility(View.GONE);

            } else {
                premiumBannerView.setVisibility(View.VISIBLE);
            }
        } else {
            premiumBannerView.setVisibility(View.GONE);
        }

        View indicator = view.findViewById(R.id.iv_slide_up_indicator);
        indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlideUpClick(v);
            }
        });

        final Context context = getContext();
        // Moves from +5 dp to -5 dp in 1000 ms, then reverses, forever, so the indicator drifts up
        // and down.
        slideUpAnimator = ObjectAnimator.ofFloat(indicator, View.TRANSLATION_Y,
                DensityUtils.dpToPx(context, 5f),
                -DensityUtils.dpToPx(context, 5f));
        slideUpAnimator.setDuration(1000);
        slideUpAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        slideUpAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        slideUpAnimator.start();
    }

    /**
     * Animates the button from 0% to the real usage and sweeps the colors toward the usage scheme
     * over 2 s, unless usage is already at or below the limit from getLowUsageLimit.
     */
    public final void animateBoostStatus(BoostStatus boostStatus) {
        MemoryColorManager colorManager = MemoryColorManager.getInstance(getContext());
        final MemoryColorManager.ColorScheme endColor = colorManager.getColorsForUsage(boostStatus);
        int dangerUsageLimit = MemoryColorManager.getLowUsageLimit();

        // At or below the limit there is no animation: final values are applied directly and
        // animating is never raised.
        if (boostStatus.getUsedPercent() <= dangerUsageLimit) {
            primaryButton.setMemoryUsagePercentage(boostStatus.getUsedPercent());
            primaryButton.setPrimaryColor(endColor.middleColor);
            applyStatusColors(endColor);

            return;
        }

        // The color sweep starts from the scheme for the limit percent, while the number starts at
        // 0.
        MemoryColorManager.ColorScheme beginColor = MemoryColorManager.getInstance(getContext()).getColorsForPercent(dangerUsageLimit);

        // Linear count. Example: 72% usage runs 0 to 72 over 2 s, so about 36 at 1 s.
        ValueAnimator memoryUsageAnimator =
                ValueAnimator.ofInt(0, boostStatus.getUsedPercent());
        memoryUsageAnimator.setInterpolator(new LinearInterpolator());
        memoryUsageAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        onMemoryUsageAnimated(valueAnimator);
                    }
                });

        ValueAnimator primaryColorAnimator =
                ValueAnimator.ofObject(new MemoryColorManager.ColorEvaluator(), beginColor, endColor);
        primaryColorAnimator.setInterpolator(new LinearInterpolator());
        primaryColorAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        onPrimaryColorAnimated(valueAnimator);
                    }
                });

        AnimatorSet memoryUsageAnimatorSet = new AnimatorSet();
        memoryUsageAnimatorSet.playTogether(memoryUsageAnimator, primaryColorAnimator);
        // A duration set on the AnimatorSet applies to both child animators, keeping number and
        // color in step.
        memoryUsageAnimatorSet.setDuration(2000);
        // Raises animating at start and clears it at end, which gates showLaunchItem and
        // showProgressInfo.
        memoryUsageAnimatorSet.addListener(new BoostAnimationListener());
        memoryUsageAnimatorSet.start();
    }

    public void onMemoryUsageAnimated(ValueAnimator valueAnimator) {
        // ofInt produces Integer values, hence the cast.
        Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
        primaryButton.setMemoryUsagePercentage(animatedValue);
    }

    public void onPrimaryColorAnimated(ValueAnimator valueAnimator) {
        MemoryColorManager.ColorScheme value = (MemoryColorManager.ColorScheme) valueAnimator.getAnimatedValue();
        applyStatusColors(value);

        primaryButton.setPrimaryColor(value.middleColor);
    }

    public final void applyStatusColors(MemoryColorManager.ColorScheme color) {
        // startColor tints both the title bar and the status bar. applyMode re-applies the bar
        // after its configured background changes.
        titleBar.getConfigure().setBackgroundColor(color.startColor);
        titleBar.applyMode();
        setStatusBarColor(color.startColor);
    }

    public final void setStatusBarColor(int statusBarColor) {
        // Window.setStatusBarColor exists from API 21 onward. Older versions and a missing host
        // activity skip the tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Activity activity = getHostActivity();
            if (activity != null) {
                activity.getWindow().setStatusBarColor(statusBarColor);
            }
        }
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();

        // Selecting the tab schedules the same delayed ad check as onResume.
        scheduleAdCheck();
    }

    /**
     * Called from the handler 1.5 s after onAdAction. It swaps the placeholder for the ad, shows
     * the close icon, then asks the task to show the ad.
     */
    public static void revealAdView(ViewGroup adPlaceholder, ImageView closeIcon, AdShowTask showTask) {
        if (adPlaceholder != null) {
            adPlaceholder.setVisibility(View.GONE);
        }

        if (closeIcon != null) {
            closeIcon.setVisibility(View.VISIBLE);
        }

        showTask.show();
    }

    public void loadTabCardAd() {
        // No ad loads without a live host, while the host is paused, or when the ad policy reports
        // ad-free. The cast below requires the host to be a ThinkActivity.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }

        if (((ThinkActivity) getHostActivity()).isPaused()) {
            return;
        }

        if (AdPolicy.getInstance(getHostActivity()).isAdFree()) {
            return;
        }

        // The placement id tags this ad as the entry tab card.
        loadNativeAd("NB_EntryTabCard", (ViewGroup) findViewSafe(R.id.v_ad_container));
    }

    public final void scheduleAdCheck() {
        // The 500 ms delay lets the tab settle. Repeated resumes can queue several checks, and
        // each one re-runs the guards in loadTabCardAd.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadTabCardAd();
            }
        }, 500);
    }

    /**************************************menu setup******************************************/

    public final void setupTitleBarMenu() {
        // The widget button is always built. The configurator is applied inside the unlicensed,
        // remove-ads branch, which sets two right buttons in View mode: the widget entry, then the
        // premium entry.
        ArrayList<TitleBar.ButtonItem> rightButtons = new ArrayList<>();

        Activity activity = getHostActivity();
        // The menu needs a host activity, so without one nothing is built.
        if (activity == null) {
            return;
        }

        rightButtons.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_add_widget),
                new TitleBar.ButtonText(
                        getString(R.string.title_widget)
                ),
                new TitleBar.ButtonClickListener() {
                    @Override
                    public void onClick(View view, TitleBar.ButtonItem buttonItem, int i) {
                        onWidgetMenuClick(view, buttonItem, i);
                    }
                }));

        if (!LicenseController.isProLicensed(getContext())
                && RemoteConfig.isRemoveAdsEnabled(getContext())) {

            if (!LicenseController.isProLicensed(getContext())) {
                rightButtons.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_premium),
                        new TitleBar.ButtonText(
                                getString(R.string.upgrade_to_premium)
                        ),
                        new TitleBar.ButtonClickListener() {
                            @Override
                            public void onClick(View view, TitleBar.ButtonItem buttonItem, int i) {
                                onPremiumIconClick(view, buttonItem, i);
                            }
                        }));
            }

            TitleBar.Configurator configure = titleBar.getConfigure();
            configure.setRightButtons(rightButtons);
            configure.setRightButtonCount(TitleBar.TitleMode.View, 2);
            configure.apply();
        }
    }

    /**************************************view click******************************************/

    public void onPremiumIconClick(View view, TitleBar.ButtonItem buttonItem, int i) {
        // The source tag "EntryProIcon" tells this upgrade entry apart from the banner's
        // "EntryBanner".
        if (getHostActivity() != null) {
            FCLicenseUpgradeActivity.start(getContext(), "EntryProIcon");
        }
    }

    public void onWidgetMenuClick(View view, TitleBar.ButtonItem buttonItem, int i) {
        // Opens the widget screen and logs the click. The exit reminder is hidden only when the
        // host is MainActivity.
        startActivity(new Intent(getContext(), WidgetFunctionActivity.class));
        EasyTracker.getInstance().sendEvent("click_toolbar_widget", null);

        Activity activity = getHostActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).hideExitReminder();
        }
    }

    public final void onPrimaryButtonClick() {
        // The remote flag that gates the theme refresh chooses junk scan or memory boost here, and
        // each path logs an enter event tagged "EntryPrimaryButton".
        EasyTracker.getInstance().sendEvent("click_primary_button", null);
        if (RemoteConfig.shouldShowCleanInEntry(getContext())) {
            startActivity(new Intent(getContext(), PrepareScanJunkActivity.class));
            EventLogger.logEnterEvent("junk_clean", "EntryPrimaryButton");
        } else {
            startActivity(new Intent(getContext(), CleanMemoryActivity.class));
            EventLogger.logEnterEvent("memory_boost", "EntryPrimaryButton");
        }
    }

    public void onAdCloseClick(ViewGroup adContainerWrapper, View view) {
        // Hides the wrapper first, then calls closeAd.
        adContainerWrapper.setVisibility(View.GONE);

        closeAd();
    }

    public void hidePremiumBannerIfSmall() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Example: at density 2.0 the threshold is 550 px, so a 500 px background hides the
        // banner.
        int bgHeight = colorfulBgView.getHeight();
        if (bgHeight < DensityUtils.dpToPx(context, 275)) {
            premiumBannerView.setVisibility(View.GONE);
        }
    }

    public void onPremiumBannerClick(View view) {
        FCLicenseUpgradeActivity.start(getContext(), "EntryBanner");
    }

    public void onPremiumBannerCloseClick(View view) {
        premiumBannerView.setVisibility(View.GONE);
        // The stored time feeds the snooze check in initViews the next time the view is built.
        AppPrefs.setClosePremiumBannerTime(getContext(), System.currentTimeMillis());
    }

    public final void setupListeners() {
        // The inner method shares its name with the outer one, so EntryFragment.this is needed. An
        // unqualified call would invoke itself.
        primaryButton.setPrimaryButtonListener(new PrimaryButton.PrimaryButtonListener() {
            @Override
            public void onPrimaryButtonClick() {
                EntryFragment.this.onPrimaryButtonClick();
            }
        });
        boostStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBoostButtonClick(v);
            }
        });

        // Each new FeaturesClickListener keeps its own debounce time.
        featuresGridView.setFeaturesGridViewListener(new FeaturesClickListener());
        // Posted so the area is measured after onActivityCreated returns rather than during it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkOptimizeAreaHeight();
            }
        });
    }

    public void checkOptimizeAreaHeight() {
        // Skipped when the host is gone or finishing.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }

        ViewGroup optimizeArea = (ViewGroup) findViewSafe(R.id.rl_optimize);
        if (optimizeArea == null) {
            return;
        }

        // Example: 500 px at density 2.0 is 250 dp, below 280, so the status text under the button
        // is hidden to save space.
        float optimizeAreaHeight = DensityUtils.pxToDp(getHostActivity(), optimizeArea.getHeight());
        LOG12.trace("Optimize area height: " + optimizeAreaHeight);

        if (optimizeAreaHeight < 280) {
            boostStatusView.setVisibility(View.GONE);
        }
    }

    public void onBoostButtonClick(View v) {
        onPrimaryButtonClick();
    }

    /**
     * Supplies the tab controller with this tab's title and icons.
     */
    public static TabItemInfo createTabInfo() {
        return new EntryTabInfo();
    }

    public void onSlideUpClick(View v) {
        EasyTracker.getInstance().sendEvent("click_slide_in_main", null);

        // Posted so the scroll happens on a later main-thread message, after pending layout work.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollToFeatures();
            }
        });
    }

    public void scrollToFeatures() {
        // The target is the bottom of the background plus the grid height. Example: 900 px and 600
        // px give y = 1500.
        scrollView.smoothScrollTo(0,
                colorfulBgView.getHeight() + featuresGridView.getHeight());
    }

    /**
     * Brackets the usage animation by toggling the outer fragment's animating flag.
     */
    public class BoostAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationStart(Animator animator) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animating = false;
        }
    }

    /**
     * Vector icons are used from API 21, and bitmap icons below that.
     */
    public static class EntryTabInfo implements TabItemInfo {

        @Override
        public String getTitle() {
            return "Entry";
        }

        @Override
        public int getUnselectedIcon() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_vector_entry : R.drawable.ic_entry;
        }

        @Override
        public int getSelectedIcon() {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_vector_entry_h : R.drawable.ic_entry_h;
        }
    }

    public class FeaturesClickListener implements FeaturesGridView.ItemClickListener {
        /**
         * Starts at 0, so the first click passes unless elapsed realtime is still under one
         * second.
         */
        public long lastClickTime = 0;

        @Override
        public void onItemClick(int featureViewPosition) {
            // Ignore clicks within a second of the previous one
            long now = SystemClock.elapsedRealtime();
            // Example: accepted at 5000 ms, a tap at 5600 ms is ignored, and one at 6100 ms
            // passes. Ignored taps do not move lastClickTime. A clock reading below the last time
            // fails the first test and passes.
            if (now >= lastClickTime && (now - lastClickTime < 1000)) {
                return;
            }
            lastClickTime = now;

            // The fragment may be detached by the time of the click.
            Context context = getContext();
            if (context == null) {
                return;
            }

            // Positions 1 to 6 open a feature and log an enter event tagged "EntryGrid". Any other
            // position does nothing.
            switch (featureViewPosition) {
                case 1:
                    // Only image compression gets a utm_source extra and is started through the
                    // context rather than the fragment.
                    Intent imgCompressIntent = new Intent(context, ImgCompressMainActivity.class);
                    imgCompressIntent.putExtra("utm_source", "EntryGrid");
                    context.startActivity(imgCompressIntent);
                    EventLogger.logEnterEvent("img_compress", "EntryGrid");
                    break;
                case 2:
                    startActivity(new Intent(context, PrepareScanJunkActivity.class));
                    EventLogger.logEnterEvent("junk_clean_2", "EntryGrid");
                    break;
                case 3:
                    startActivity(new Intent(context, DeviceStatusActivity.class));
                    EventLogger.logEnterEvent("device_status", "EntryGrid");
                    break;
                case 4:
                    startActivity(new Intent(context, WebBrowserActivity.class));
                    EventLogger.logEnterEvent("web_browser", "EntryGrid");
                    break;
                case 5:
                    startActivity(new Intent(context, AppManagerActivity.class));
                    EventLogger.logEnterEvent("app_manager", "EntryGrid");
                    break;
                case 6:
                    // App lock is launched with the host activity, which may be null if the
                    // fragment is detached.
                    AppLock.getInstance(getContext()).launchAppLock(getHostActivity());
                    EventLogger.logEnterEvent("app_lock", "EntryGrid");
                    break;
            }
        }
    }
}
