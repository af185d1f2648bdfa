package com.lorririx.boost.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.boost.config.LicenseController;
import app.core.ThLogger;
import app.ads.AdManager;
import app.ads.AdVendor;
import app.ads.card.AppOpenAdConfig;

/**
 * Singleton that loads one App Open ad at a time and shows it when the app returns to the
 * foreground. Register it once via register() and set unit ids before the first fetchAd().
 */
public class AppOpenAdManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static final ThLogger logger = ThLogger.forClass(AppOpenAdManager.class);
    /**
     * Created lazily by getInstance().
     */
    public static volatile AppOpenAdManager instance;
    public Context appContext;

    /**
     * Tried in array order. A later id is used only after the earlier one fails to load.
     */
    public String[] adUnitIds = null;

    public AppOpenAd appOpenAd = null;
    public long loadTimeMillis = 0L;
    /**
     * True from the start of a fetch until a unit loads or every unit has failed. While it is set,
     * fetchAd() does nothing.
     */
    public volatile boolean isLoading = false;
    /**
     * Index into adUnitIds of the unit currently loading. It is reset to 0 on success and after
     * the last failure.
     */
    public int unitIndex = 0;
    /**
     * One-shot flag: the next foreground event clears it and shows nothing.
     */
    public boolean skipNextShow = false;

    public Activity currentActivity;

    private AppOpenAdManager() {
        // Do nothing.
    }

    public static AppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AppOpenAdManager();
                }
            }
        }
        return instance;
    }

    public void skipNextShow() {
        skipNextShow = true;
    }

    /**
     * An ad counts as available for 4 hours after it loads.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadTimeValid(4);
    }

    /**
     * Starts loading from the first unit id. It returns early if the Admob vendor is not
     * initialized, no unit ids are set, or a load is already running.
     */
    public void fetchAd(Context context) {
        // Stores the application context so that loads do not hold on to the caller's activity.
        appContext = context.getApplicationContext();

        AdVendor adVendor = AdManager.getInstance().getProviderFactory("Admob");
        if (adVendor == null || !adVendor.isInitialized()) {
            logger.debug("AdmobAdProviderFactory is not initialized");
            return;
        }

        if (adUnitIds == null || adUnitIds.length <= 0) {
            logger.error("UnitIds is not set");
            return;
        }

        if (isLoading) {
            logger.trace("Already fetching, skip fetching");
            return;
        }

        isLoading = true;
        logger.trace("Fetch ads");
        unitIndex = 0;
        fetchLineItem(adUnitIds[unitIndex]);
    }

    public final void fetchLineItem(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            logger.error("UnitId is empty");
            unitIndex = 0;
            isLoading = false;
            return;
        }

        logger.trace("Fetch ad line item, unitId: " + unitId);
        // The result arrives in loadCallback. On failure it moves to the next unit id.
        AppOpenAd.load(
                appContext,
                unitId,
                buildAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    public void setAdUnitIds(String[] adUnitIds) {
        this.adUnitIds = adUnitIds;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The callback always finishes exactly once. It finishes at once when no ad is ready, and
     * otherwise when the shown ad is dismissed or fails to show.
     */
    public void showAd(Activity activity, ShowAdCallback callback) {
        logger.trace("==> showAd");
        if (!isAdAvailable()) {
            logger.error("Ad not available");
            // The caller carries on without an ad. The fetch started next only prepares an ad for
            // a later showAd().
            callback.onFinished();
            fetchAd(activity);
            return;
        }

        logger.trace("Will show ad");
        AppOpenAd ads = appOpenAd;
        ads.setFullScreenContentCallback(new FullScreenContentCallback(activity, callback, ads));
        ads.show(activity);
    }

    /**
     * Uses elapsedRealtime, so changes to the wall clock do not affect expiry. Example: hours = 4
     * gives 4 * 3,600,000 = 14,400,000 ms.
     */
    public final boolean isLoadTimeValid(long hours) {
        long currentTimeMillis = SystemClock.elapsedRealtime();
        long expireTimeMillis = hours * 3600000;
        return (currentTimeMillis - loadTimeMillis) < expireTimeMillis;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // no-op
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // no-op
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // no-op
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // no-op
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // no-op
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onLifecycleEventStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        logger.trace("==> lifecycleEvent, onMoveToForeground");
        // The skip flag is consumed before any config check. One skipNextShow() therefore cancels
        // exactly one foreground event, even when ads are disabled.
        if (skipNextShow) {
            skipNextShow = false;
            return;
        }

        if (!AppOpenAdConfig.isAppOpenAdEnabled()) {
            logger.trace("App open ad is not enabled");
            return;
        }

        if (!AppOpenAdConfig.isAppOpenAdForBackToFrontEnabled()) {
            logger.trace("Avoid showing app open ad for back to front");
            return;
        }

        if (currentActivity == null) {
            logger.trace("currentActivity is null");
            return;
        }

        // Only activities of type ThinkActivity can show the ad.
        if (currentActivity instanceof ThinkActivity) {
            String className = currentActivity.getComponentName().getClassName();

            String[] frcBlacklist = AppOpenAdConfig.getAppOpenAdBlacklist();
            if (frcBlacklist != null) {
                for (String value : frcBlacklist) {
                    // Entries are matched as suffixes of the fully qualified class name.
                    if (className.endsWith(value)) {
                        logger.trace("Activity in blacklist by FRC, className: " + className);
                        return;
                    }
                }
            }

            // Check local blacklist
            if (!className.endsWith("LandingActivity")
                    && !className.endsWith("SuggestInternalBoostActivity")
                    && !className.endsWith("SuggestBoostActivity")
                    && !className.endsWith("ShortcutBoostActivity")
                    && !className.endsWith("RealtimeVirusDetectedActivity")
                    && !(currentActivity instanceof DialogFragmentActivity)
            ) {
                // Check whitelist
                boolean allow = false;

                String[] frcWhitelist = AppOpenAdConfig.getAppOpenAdWhitelist();
                Set<String> localWhitelist = activityWhitelist;
                if (frcWhitelist != null) {
                    localWhitelist.addAll(Arrays.asList(frcWhitelist));
                }

                // Whitelist entries start with ".", so each must match a whole simple name. For
                // example, ".MainActivity" does not match "com.x.OtherMainActivity".
                for (String value : localWhitelist) {
                    if (className.endsWith(value)) {
                        allow = true;
                        break;
                    }
                }

                if (allow) {
                    // The Pro check runs last, after the activity has passed both lists.
                    if(LicenseController.isProLicensed(currentActivity)) {
                        logger.trace("Avoid show ads for Pro user");
                        return;
                    }
                    showAd(currentActivity, () -> { /*  Do nothing */ });
                } else {
                    logger.trace("Activity not in whitelist, className: " + className);
                }
            } else {
                logger.trace("Skip the activity, className: " + className);
            }
        } else {
            logger.trace("currentActivity does not belong to the app");
        }
    }

    /**
     * One shared instance is used for every load, and it writes back into this manager's fields.
     */
    public final AppOpenAd.AppOpenAdLoadCallback loadCallback = new LoadCallback();

    public class LoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        @Override
        public void onAdLoaded(AppOpenAd ad) {
            logger.trace("==> [LoadAppOpenAdCallback], onAppOpenAdLoaded");
            // Records the load time so that isAdAvailable() can expire the ad.
            appOpenAd = ad;
            loadTimeMillis = SystemClock.elapsedRealtime();
            isLoading = false;
            unitIndex = 0; // Reset unitIndex
        }

        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            logger.error("==> [LoadAppOpenAdCallback], onAppOpenAdFailedToLoad, errorCode: "
                    + error.getCode() + ", " + error.getMessage());

            // Pre-increment moves to the next unit. With 3 ids, a failure at index 2 makes it 3,
            // so loading stops and isLoading is cleared.
            if (++unitIndex < adUnitIds.length) {
                logger.trace("Load next line item, index: " + unitIndex);
                fetchLineItem(adUnitIds[unitIndex]);
            } else {
                logger.debug("All line items tried and failed");
                unitIndex = 0;
                isLoading = false;
            }
        }
    }

    public class FullScreenContentCallback extends com.google.android.gms.ads.FullScreenContentCallback {
        public final Activity activity;
        public final ShowAdCallback callback;
        public final AppOpenAd ad;

        public FullScreenContentCallback(
                Activity activity,
                ShowAdCallback callback,
                AppOpenAd ad) {
            this.activity = activity;
            this.callback = callback;
            this.ad = ad;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Clears the consumed ad before refetching, so that isAdAvailable() is false until a
            // new load succeeds.
            appOpenAd = null;
            fetchAd(activity);
            callback.onFinished();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError error) {
            logger.error(error.getCode() + ", " + error.getMessage());
            fetchAd(activity);
            callback.onFinished();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            logger.trace("==> onAdShowedFullScreenContent, adUnitId: " + ad.getAdUnitId());
            // Cleared as soon as the ad is on screen, so the same ad cannot be shown twice.
            appOpenAd = null;
        }
    }

    public interface ShowAdCallback {
        void onFinished();
    }

    /**
     * Suffixes of activities allowed to show the ad on return to the foreground. The remote
     * whitelist is added into this same set.
     */
    public final static Set<String> activityWhitelist = new ActivityWhitelist();

    public static class ActivityWhitelist extends HashSet<String> {
        public ActivityWhitelist() {
            super();
            add(".MainActivity");
            add(".CleanMemoryActivity");
            add(".ScanMemoryActivity");
            add(".CleanJunkActivity");
            add(".NotificationCleanMainActivity");
            add(".ScanJunkActivity");
            add(".CpuCoolerActivity");
            add(".HibernateAppActivity");
            add(".AntivirusMainActivity");
            add(".BatterySaverLandingActivity");
            add(".WebBrowserActivity");
            add(".BatterySaverMainActivity");
            add(".NetworkAnalysisMainActivity");
            add(".NotificationCleanGuideActivity");
            add(".GameBoostMainActivity");
            add(".InitAppLockActivity");
            add(".SimilarPhotoMainActivity");
            add(".AppManagerActivity");
            add(".ClipboardManagerActivity");
            add(".InitLockPatternActivity");
            add(".WebBrowserEditUrlActivity");
            add(".ClipboardManagerContentActivity");
            add(".SettingsActivity");
        }
    }
}
