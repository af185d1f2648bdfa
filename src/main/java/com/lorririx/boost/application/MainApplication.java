/*
 * Application class that sets up process-wide services. attachBaseContext installs MultiDex and
 * fills name registries before other code runs. onCreate then, in every process, sets StrictMode
 * in debug builds, Firebase, crash reporting, the default event bus, logging and analytics. Only
 * in the main process does it run initMainProcess, which builds the lifecycle module list in
 * runUpgradeTasks and then starts the feature managers, receivers and services. The modules list
 * is shared state: runUpgradeTasks creates it, and the onCreate loop and ModuleCallback later
 * iterate it. In every process, onCreate also adds a media change observer and a background job
 * that removes expired backups.
 */
package com.lorririx.boost.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.ads.AppOpenAdManager;
import com.lorririx.boost.common.receiver.PackageEventReceiver;
import com.lorririx.boost.common.receiver.ScreenEventReceiver;
import com.lorririx.boost.imgcompress.othermodel.FileUtil;
import com.lorririx.boost.main.service.AppNotificationListenerService;
import com.lorririx.boost.main.service.MainService;
import com.lorririx.boost.main.ui.activity.FCLicenseUpgradeActivity;
import com.lorririx.boost.toolbar.service.ToolbarService;
import com.lorririx.boost.widget.receiver.TimeTickerReceiver;
import com.welvelix.license.ui.presenter.LicenseUpgradePresenter;

import app.eventbus.AppEventBusIndex;
import app.eventbus.ClassNameRegistry;
import app.setup.AppOptionListener;
import app.setup.RemoteConfigDefaults;
import app.delegate.AdAppDelegate;
import app.delegate.AppLifecycleCallbacks;
import app.delegate.MainAppDelegate;
import app.delegate.StatsAppDelegate;
import app.delegate.VersionAppDelegate;
import app.diary.manager.AppDiaryManager;
import app.lock.AppLock;
import app.clipboard.ClipboardHelper;
import app.cpu.cooler.CpuCoolerManager;
import app.data.DataManager;
import app.boost.main.memory.AppHibernateManager;
import app.notify.clean.core.NotificationManagerHelper;
import app.toolbar.service.ToolbarServiceStarter;
import app.toolbar.service.ToolbarSettings;
import app.widget.util.WidgetUpdater;
import app.iap.LicenseManager;
import app.iap.UpgradeHelper;
import app.boost.config.AppPrefs;
import app.boost.config.ChannelHelper;
import app.boost.config.LicenseController;
import app.boost.config.MemoryColorManager;
import app.boost.config.PermissionHelper;
import app.boost.config.RecycleBinPaths;
import app.boost.config.RemoteConfig;
import app.boost.config.UserPresentMonitor;
import app.virusscan.VirusScanManager;
import app.scan.dispatch.ScanListenerManager;
import app.device.AppInfoUtils;
import app.device.LocaleUtils;
import app.core.CrashHandler;
import app.core.ExceptionReporter;
import app.core.LogTagRegistry;
import app.core.ThLogger;
import app.core.ThinkApplication;
import app.foreground.AppUtils;
import app.foreground.ForegroundServiceStarter;
import permission.guide.core.PermissionClassRegistry;
import app.remoteconfig.AppInfo;
import app.remoteconfig.FirebaseConfigProvider;
import app.remoteconfig.InitResultListener;
import app.remoteconfig.RemoteConfigInitializer;
import app.tracker.core.EasyTracker;
import app.push.PushManager;
import app.analytics.FirebaseTracker;
import app.permission.util.CompressStatsStorage;
import app.permission.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

public class MainApplication extends ThinkApplication {
    /**
     * Set at the start of onCreate and null before that, so getInstance returns null to code that
     * runs earlier.
     */
    public static MainApplication instance;
    /**
     * Replaced in initLog once ThLogger has been configured.
     */
    public static ThLogger log = ThLogger.forTag("MainApplication");
    /**
     * Null until runUpgradeTasks runs, which happens only in the main process.
     */
    public List<AppLifecycleCallbacks> modules;
    /**
     * Given to LicenseManager as its init callback in registerLicenseListener.
     */
    public final UpgradeHelper.InitParams initParams = new LicenseProvider();

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed before any class from a secondary dex is loaded, which is why
        // it comes before the registry calls.
        MultiDex.install(this);
        LogTagRegistry.registerTags();
        PermissionClassRegistry.register();
        ClassNameRegistry.registerAll();
    }

    @Override
    public Locale getLocale(Context context) {
        // The app's own language preference, not the system default, decides the locale.
        return LocaleUtils.parseLocale(AppPrefs.getLanguage(context));
    }

    public final void initRemoteConfig() {
        log.trace("Init Remote Config");
        FirebaseConfigProvider configProvider = new FirebaseConfigProvider(RemoteConfigDefaults.INSTANCE);
        // Remote config is keyed by the user's random number, region, default and current channel
        // labels, and install time.
        AppInfo appInfo = new AppInfo(
                AppPrefs.getUserRandomNumber(this),
                AppInfoUtils.getRegionCode(this),
                ChannelHelper.getDefaultChannel().getLabel(),
                ChannelHelper.getChannel(this).getLabel(),
                AppPrefs.getInstallTime(this));

        // ModuleCallback forwards the initialized and refreshed events to every module in the
        // modules list.
        RemoteConfigInitializer
                .getInstance()
                .configure(this, configProvider, appInfo, new ModuleCallback());
    }

    public final void registerPackageReceiver() {
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme would
        // match none of them.
        packageFilter.addDataScheme("package");
        PackageEventReceiver packageEventReceiver = new PackageEventReceiver();
        // Registered at runtime on the application, so it receives these broadcasts only while
        // this process is alive.
        registerReceiver(packageEventReceiver, packageFilter);
    }

    public final boolean isMainProcess() {
        String processName = AppUtils.getCurrentProcessName(this);
        // The main process is named after the package; other processes of the app have names with
        // a suffix and return false.
        return getPackageName().equals(processName);
    }

    public final void initToolbarService() {
        // With the toolbar on, ToolbarService becomes the resident foreground service; otherwise
        // null clears it.
        if (ToolbarSettings.isToolbarEnabled(this)) {
            ForegroundServiceStarter.getInstance(this)
                    .setResidentServiceClass(ToolbarService.class);
        } else {
            ForegroundServiceStarter.getInstance(this)
                    .setResidentServiceClass(null);
        }
    }

    public final void initLog() {
        initLogger();
        // Takes a new logger only after initLogger has set the tag, file paths and level.
        log = ThLogger.forTag("MainApplication");
    }

    public final void initLogger() {
        if (AppInfoUtils.isDebug()) {
            ThLogger.setThrowOnMissingTag(true);
        }

        ThLogger.setLogTag("CleanMaster");
        String logPath = RecycleBinPaths.getLogFile(this).getAbsolutePath();
        ThLogger.configure(logPath, logPath, true, false);
        ThLogger.setCommonSwitch(true);
        if (AppPrefs.isDebugEnabled(this)) {
            ThLogger.setLogLevel(1);
        } else {
            ThLogger.setLogLevel(4);
        }
        // The path from getLogFile is used above as the log path and here as the parent directory
        // of crash.log.
        CrashHandler.getInstance().init((new File(RecycleBinPaths.getLogFile(this), "crash.log")).getAbsolutePath());
    }

    public final void registerLicenseListener() {
        LicenseManager.getInstance(this).setInitCallback(initParams);
    }

    public final void initEventBus() {
        try {
            // The generated index supplies subscriber methods, and messages about events with no
            // subscriber are turned off.
            EventBusBuilder eventBus = EventBus.builder();
            eventBus.logNoSubscriberMessages(false);
            eventBus.addIndex(new AppEventBusIndex());
            // installDefaultEventBus throws EventBusException if a default bus already exists; the
            // catch logs it and start-up continues.
            eventBus.installDefaultEventBus();
        } catch (EventBusException e) {
            Log.e("MainApplication", "Fail to initWhiteList EventBus", e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Widgets are redrawn on each configuration change, such as a new locale or orientation.
        WidgetUpdater.refreshAllWidgets(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code started later in onCreate can reach the application through
        // getInstance.
        instance = this;

        // Setup StrictMode
        enableStrictMode();

        // Initialize Firebase SDK
        FirebaseApp.initializeApp(this);

        // Setup global exception handler
        ExceptionReporter.getInstance().init(throwable ->
                FirebaseCrashlytics.getInstance().recordException(throwable));

        // Initialize event bus
        initEventBus();

        // Initialize log tool
        initLog();
        // Analytics is set up in every process, before the main-process check.
        initAnalytics(this);
        if (isMainProcess()) {
            initMainProcess();
            // Called after initMainProcess, whose runUpgradeTasks fills modules; calling it
            // earlier would iterate a null list.
            for (AppLifecycleCallbacks m : modules) {
                m.onAppResumed(this);
            }

        }
        // The true flag also reports changes to URIs below the images URI.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, new MediaObserver());
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // At most once a week, remove expired backups
                if (System.currentTimeMillis() - AppPrefs.getLastUploadTime(instance) > 604800000L) {
                    // 604800000 ms is 7 × 24 × 3,600,000, one week, so a start eight days after
                    // the last run removes backups. A start six days after does nothing. The
                    // timestamp is saved only after the removal returns.
                    FileUtil.removeExpiredBackups();
                    AppPrefs.setLastUploadTime(instance, System.currentTimeMillis());
                }
            }
        });
    }

    public class MediaObserver extends ContentObserver {

        /**
         * Handler() binds to the looper of the calling thread; this observer is built in onCreate
         * on the main thread, so onChange runs there.
         */
        public MediaObserver() throws RuntimeException {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change to external images calls updateDataProvider with null.
            CompressStatsStorage.getInstance().updateDataProvider(null);
        }

    }


    public final void initAnalytics(Application app) {
        // Initialize analytics tools
        FirebaseTracker firebaseTracker = new FirebaseTracker(app);
        EasyTracker tracker = EasyTracker.getInstance();
        EasyTracker.Builder builder = new EasyTracker.Builder();
        builder.setApplication(app);
        builder.addHandler(firebaseTracker);
        // The tracker gets one handler, FirebaseTracker, so events sent through EasyTracker go to
        // it.
        tracker.init(builder.build());
        // Set only after EasyTracker.init, so PushManager sees the tracker ready only once it can
        // take events.
        PushManager.getInstance(app).easyTrackReady = true;
    }

    /**
     * Checks whether the notification listener service is running and, if not, disables and then
     * re-enables its component to get it started again. It runs on a separate thread started by
     * initMainProcess.
     */
    public final void restartNotificationListener() {
        ComponentName listenerService = new ComponentName(this, AppNotificationListenerService.class);
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }
        boolean running = false;
        // On newer Android versions this returns only the caller's own services, which is enough
        // to find this app's listener.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo runningService : services) {
                if (runningService.service.equals(listenerService)) {
                    running = true;
                    break;
                }
            }
        }
        if (running) {
            log.trace("Notification listener service is already running");
            return;
        }
        log.warn("Notification listener service is granted but not running, toggle it to activate.");
        ComponentName listenerService2 = new ComponentName(this, AppNotificationListenerService.class);
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(listenerService2,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(listenerService2,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Logs "start main service, success: true" or "start main service, success: false" at trace
     * level.
     */
    public static void logServiceStart(boolean success) {
        String logMsg = "start main service";
        if (success) {
            logMsg += ", success: " + true;
        } else {
            logMsg += ", success: " + false;
        }
        log.trace(logMsg);
    }

    public final void initMainProcess() {
        // The order below matters: runUpgradeTasks must come before initRemoteConfig, because
        // ModuleCallback iterates the modules list that runUpgradeTasks creates.
        LicenseController.getInstance(this).register();

        // Initialize service to manage toolbar
        initToolbarService();

        registerLicenseListener();

        runUpgradeTasks();

        // Init Firebase Remote Config
        initRemoteConfig();

        // Init scan related listeners
        ScanListenerManager.getInstance().registerListeners();

        PermissionHelper.requestPermissionSlides(this);

        // Init app hibernate manager
        AppHibernateManager.getInstance(this).init();

        MemoryColorManager.getInstance(this).register();

        // Init CPU Cooler
        CpuCoolerManager.getInstance(this).startCooling();

        DataManager.getInstance(this).release();

        // Daily report notification
        AppDiaryManager
                .getInstance(this)
                .rescheduleAlarmIfEnabled();

        // Monitor User present (unlock screen) events
        UserPresentMonitor.getInstance(this).register();

        ToolbarServiceStarter.getInstance(this).scheduleStartToolbar();

        AppLock.getInstance(this).startMonitor();

        ClipboardHelper.getInstance(this).stopOrRefresh();

        VirusScanManager.getInstance(this).reset();

        // Launch MainService up to Android N
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // Only on SDK N or lower does MainService start, and only when the toolbar is off and
            // notification access is missing. For example, toolbar off with no access starts it;
            // either one present skips it.
            if (!(ToolbarServiceStarter.getInstance(this).isToolbarEnabled()
                    || PermissionHelper.isNotificationGranted(this))) {
                Intent mainService = new Intent(this, MainService.class);
                ForegroundServiceStarter.getInstance(this)
                        .startBackgroundService(mainService, AppOptionListener.INSTANCE);
            }
        }

        // Re-activate notification listener service if it is not running
        if ((PermissionHelper.isNotificationGranted(this))
                && NotificationManagerHelper.getInstance(this).isEnabled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    restartNotificationListener();
                }
            }).start();
        }
        // TIME_TICK is sent once a minute.
        registerReceiver(new TimeTickerReceiver(), new IntentFilter(Intent.ACTION_TIME_TICK));
        // Screen on and off broadcasts, too, reach only receivers registered at runtime.
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new ScreenEventReceiver(), screenFilter);

        // register new package added/removed listener
        registerPackageReceiver();

        // Registered last, after all the feature managers, along with a first widget refresh.
        AppOpenAdManager.getInstance().register(this);

        WidgetUpdater.refreshAllWidgets(this);
    }

    public final void runUpgradeTasks() {
        // A new list is made on each call, and the order of the adds below is the order in which
        // modules receive every callback.
        modules = new ArrayList<>();
        modules.add(new MainAppDelegate());
        modules.add(new VersionAppDelegate());
        modules.add(new StatsAppDelegate());
        modules.add(new AdAppDelegate());
        for (AppLifecycleCallbacks m : modules) {
            m.onAppStarted(this);
        }

        int prevVersion;
        int newVersion;
        // A fresh install stores the current version code right after the modules see
        // onVersionCheck.
        if (AppPrefs.isVersionCodeUnset(this)) { // fresh install

            log.trace("Fresh install");

            // Inform module
            newVersion = AppInfoUtils.getAppVersionCode();
            for (AppLifecycleCallbacks m : modules) {
                m.onVersionCheck(this, newVersion);
            }
            AppPrefs.setVersionCode(this, newVersion);

        } else {
            prevVersion = AppPrefs.getVersionCode(this);
            newVersion = AppInfoUtils.getAppVersionCode();
            // Example: stored 10 and current 12 calls onUpgrade(10, 12) on each module. An equal
            // or lower current version calls nothing, and this branch writes no version back.
            if (newVersion > prevVersion) { // Version changed
                // Inform module
                for (AppLifecycleCallbacks m : modules) {
                    m.onUpgrade(this, prevVersion, newVersion);
                }
            }
        }
    }

    public final void enableStrictMode() {
        if (AppInfoUtils.isDebug()) {
            // Starting from the current policy keeps its existing checks. penaltyLog only logs the
            // disk and network access it finds on the main thread, and this runs only in debug
            // builds.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(StrictMode.getThreadPolicy())
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
        }
    }

    /**
     * Forwards remote config events to each module: onInitialized becomes onRemoteConfigReady and
     * onRefreshed becomes onGtmRefreshed.
     */
    public class ModuleCallback implements InitResultListener {
        @Override
        public void onInitialized() {
            for (AppLifecycleCallbacks m : modules) {
                m.onRemoteConfigReady(MainApplication.this);
            }
        }

        @Override
        public void onRefreshed() {
            for (AppLifecycleCallbacks m : modules) {
                m.onGtmRefreshed(MainApplication.this);
            }
        }
    }

    public class LicenseProvider implements UpgradeHelper.InitParams {
        @Override
        public String getAppKey() {
            return AppInfoUtils.getRegionCode(MainApplication.this);
        }

        @Override
        public Class<? extends FragmentActivity> getUpgradeActivityClass() {
            return FCLicenseUpgradeActivity.class;
        }

        @Override
        public Map<LicenseUpgradePresenter.SaleType, String> getPriceMap() {
            // PROMOTION must be put before the loop below, which copies its value into three more
            // sale types; ALL keeps its own item list.
            Map<LicenseUpgradePresenter.SaleType, String> skuPriceMap = new HashMap<>();
            skuPriceMap.put(LicenseUpgradePresenter.SaleType.ALL,
                    RemoteConfig.getIabProductItems(MainApplication.this));
            skuPriceMap.put(LicenseUpgradePresenter.SaleType.PROMOTION,
                    RemoteConfig.getIabPromotionProductItems(MainApplication.this));
            // The sale screens sell the promotion's items.
            for (LicenseUpgradePresenter.SaleType sale : new LicenseUpgradePresenter.SaleType[]{LicenseUpgradePresenter.SaleType.CHRISTMAS,
                    LicenseUpgradePresenter.SaleType.SPRING_FESTIVAL, LicenseUpgradePresenter.SaleType.ONE_OFF_SALE}) {
                skuPriceMap.put(sale, skuPriceMap.get(LicenseUpgradePresenter.SaleType.PROMOTION));
            }
            return skuPriceMap;
        }

        @Override
        public void showUpgrade(Activity activity) {
            AppInfoUtils.sendFeedbackEmail(activity);
        }

        @Override
        public String getChannel() {
            return "YOUR_LICENSE_PUBLIC_KEY";
        }
    }

}
