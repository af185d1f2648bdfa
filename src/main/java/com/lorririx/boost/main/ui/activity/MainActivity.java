/*
 * Hosts the app's three-tab home screen and routes the user into feature screens. On a fresh
 * creation it handles any jump action in the launching intent and counts launches. If no jump
 * happened, it may open a sale page, a remove-ads prompt, the notification-clean guide or app
 * lock. On every creation it schedules a remote-configured recommendation dialog three seconds
 * later. Back needs two presses within three seconds, and the second one goes through
 * exitWithReminder, which may show ExitReminderDialogFragment; that dialog's buttons call back
 * into onExitReminderTry or onExitReminderExit. The dialog's native ad lives in exitAdPresenter:
 * loadExitAd creates it, AdContainerListener shows it and onDestroy releases it.
 */
package com.lorririx.boost.main.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorririx.boost.antivirus.ui.activity.AntivirusMainActivity;
import com.lorririx.boost.appdiary.ui.activity.AppDiaryActivity;
import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;
import com.lorririx.boost.batterysaver.ui.activity.BatterySaverMainActivity;
import com.lorririx.boost.bigfiles.ui.activity.ScanBigFilesActivity;
import com.lorririx.boost.clipboardmanager.ui.activity.ClipboardManagerActivity;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.gameboost.ui.activity.GameBoostMainActivity;
import com.lorririx.boost.junkclean.ui.activity.PrepareScanJunkActivity;
import com.lorririx.boost.main.ui.presenter.MainPresenter;
import com.lorririx.boost.networkanalysis.ui.activity.NetworkAnalysisMainActivity;
import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanMainActivity;
import com.lorririx.boost.phoneboost.ui.activity.CleanMemoryActivity;
import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;
import com.lorririx.boost.similarphoto.ui.activity.SimilarPhotoMainActivity;
import com.lorririx.boost.toolbar.ui.activity.ToolbarSettingActivity;
import com.lorririx.boost.widget.activity.WidgetFunctionActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.appupdate.UpdateController;

import app.boost.config.AppPrefs;
import app.boost.config.EventLogger;
import app.boost.config.LicenseController;
import app.boost.config.MemoryColorManager;
import app.boost.config.PermissionHelper;
import app.boost.config.RemoteConfig;
import app.device.AppInfoUtils;
import app.core.AppContext;
import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.AdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import app.remoteconfig.FrcHelper;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.ui.tabs.TabController.TabConfig;
import app.ui.tabs.TabController.TabEntry;
import app.tracker.core.EasyTracker;
import runtime.permission.RuntimePermissionHelper;
import app.lock.AppLock;
import app.lock.settings.AppLockSettings;
import app.diary.prefs.DiaryPrefs;
import app.gameboost.settings.GameSettings;
import app.junkclean.JunkCleanPrefs;
import app.advanced.view.BaseView;
import app.advanced.view.PermissionView;
import app.advanced.fragment.AdvancedFragment;
import app.advanced.fragment.EntryFragment;
import app.advanced.fragment.MoreFragment;
import app.ui.listener.MainClickListener;
import app.ui.listener.MainKeyListener;
import app.ui.listener.MainSecondaryClickListener;
import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationPrefs;
import app.game.shortcut.GameShortcutHelper;
import app.widget.util.WidgetUpdater;
import app.iap.LicenseStatusTracker;
import app.network.RecommendDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

@PresenterBinding(MainPresenter.class)
public class MainActivity extends FCBaseActivity<BaseView> implements PermissionView {

    public static final ThLogger LOG = ThLogger.forClass(MainActivity.class);
    /**
     * These names are the first argument of each TabEntry built in MainTabsProvider.getTabs. They
     * are non-final statics, so reassigning one changes the name of any tab built afterwards.
     */
    public static String entryTabName = "Entry";
    public static String advancedTabName = "Advanced";
    public static String moreTabName = "More";

    /**
     * Created and registered in onCreate and unregistered in onDestroy; both calls must stay
     * paired.
     */
    public RuntimePermissionHelper permissionHelper;
    /**
     * Created, initialised and prepared in onCreate, started and updated in onStart, stopped in
     * onStop, so onStart depends on onCreate having set it.
     */
    public LicenseStatusTracker statusTracker;

    /**
     * Supplies the tab layout settings read by the tab base class; the constructor argument is not
     * stored.
     */
    public class MainTabsProvider implements TabConfig {
        public MainTabsProvider(MainActivity activity) {
        }

        @Override
        public List<TabEntry> getTabs() {
            // The order of the adds is the tab order, so index 0 (Entry) is the page that
            // getDefaultTabIndex selects.
            List<TabEntry> tabs = new ArrayList<>(3);
            tabs.add(new TabEntry(entryTabName, EntryFragment.createTabInfo(), EntryFragment.class));
            tabs.add(new TabEntry(advancedTabName, AdvancedFragment.createTabInfo(), AdvancedFragment.class));
            tabs.add(new TabEntry(moreTabName, MoreFragment.createTabInfo(), MoreFragment.class));
            return tabs;
        }

        @Override
        public boolean isTitleShown() {
            return false;
        }

        @Override
        public boolean isIconShown() {
            return true;
        }

        @Override
        public boolean isTabIndicatorShown() {
            return false;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.activity_main;
        }

        @Override
        public int getPagerId() {
            return R.id.vp_content;
        }

        @Override
        public int getTabLayoutId() {
            return R.id.tl_titles;
        }

        @Override
        public boolean isSwipeDisabled() {
            return false;
        }

        @Override
        public int getDefaultTabIndex() {
            return 0;
        }

        @Override
        public int getOffscreenPageLimit() {
            return 3;
        }

    }

    /**
     * Each call builds a new provider; the provider holds no state, so repeated calls give the
     * same settings.
     */
    @Override
    public TabConfig getTabDescriptor() {
        return new MainTabsProvider(this);
    }

    /**
     * Holds the elapsedRealtime of the last back press that showed the toast. Starting at 0 means
     * the first press shows the toast, unless the device booted less than three seconds earlier.
     */
    public long lastBackPressTime = 0;
    //退出的广告
    public AdPresenter exitAdPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On devices before Android O the legacy shortcut path runs on every creation, recreations
        // included. The O-and-later path runs further down, only on a fresh creation and only
        // under more conditions.
        GameShortcutHelper gameShortcutHelper = new GameShortcutHelper(this);
        if (gameShortcutHelper.canCreateShortcut() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            gameShortcutHelper.onLegacyCreate(this);
            AppPrefs.setHasTriedToAddShortcut(this, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // A saved state means recreation, for example after rotation. Guarding here keeps the
        // launch count, the startup prompts and the update check from running again.
        if (savedInstanceState == null) {
            boolean jumpFromIntent = false;
            if (getIntent() != null) {
                jumpFromIntent = handleJumpIntent(getIntent());
            }

            // The old count is what every later check uses. On the third launch, for example,
            // launchTimes is 2 and the stored value becomes 3.
            int launchTimes = AppPrefs.getLaunchTimes(this);
            AppPrefs.setLaunchTimes(this, launchTimes + 1);

            boolean shouldHandleJump = false;

            // Sales are offered only when no jump intent was handled, in a non-debug build and
            // without a pro licence. The Christmas sale takes priority; the spring festival sale
            // also needs the China region check. Each sale needs today's DAY_OF_YEAR to be above
            // its stored value.
            if(!jumpFromIntent) { //没有交叉启动
                //显示圣诞特卖
                if (!AppInfoUtils.isDebug() && !LicenseController.isProLicensed(this)) {
                    if (RemoteConfig.isChristmasSaleEnabled(this)
                            && Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > AppPrefs.getShowChristmasSaleYear(this)) {
                        ChristmasSaleActivity.launch(this, false);
                        EasyTracker.getInstance().sendEvent("enter_christmas_sale_from_main", null);
                    } else if(RemoteConfig.isSpringFestivalSaleEnabled(this) && AppInfoUtils.isChinaRegion(this)
                            && Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > AppPrefs.getShowSpringFestivalSaleYear(this)) {
                        SpringFestivalSaleActivity.start(this, false);
                        EasyTracker.getInstance().sendEvent("enter_spring_festival_sale_from_main", null);
                    }
                }

                // True only when no jump intent ran and the presenter reports it is not ready.
                // Even then, the block below skips launchTimes 2, 7, 12 and so on, because
                // (launchTimes - 2) % 5 is 0 there, unless the widget popup count is 3 or more or
                // a widget already exists.
                shouldHandleJump = !getPresenter().isReady();
            }

            // No automatic jump on every fifth launch from the second one on,
            // unless the add-widget popup count reached 3 or a widget already exists
            if (shouldHandleJump && (launchTimes < 2 || (launchTimes - 2) % 5 != 0
                    || AppPrefs.getHasShownAddWidgetPopTimes(this) >= 3 || WidgetUpdater.hasAnyWidget(this))) {
                // 显示促销
                if (launchTimes >= 5 && AppPrefs.shouldShowSuggestRemoveAds(this)) {
                    // Needs at least five earlier launches and the suggest pref, as well as a
                    // non-debug build, the remote flag and no pro licence. Passing 0, 0 to
                    // overridePendingTransition drops the transition animation. No return follows,
                    // so the notification or app lock step below can still start another screen in
                    // the same pass.
                    if (!AppInfoUtils.isDebug() && RemoteConfig.isRemoveAdsEnabled(this)
                            && !LicenseController.isProLicensed(this)) {
                        Intent intent = new Intent(this, SuggestRemoveAdsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                }

                //显示通知栏清理, 否则显示应用锁
                if (launchTimes >= 2 && NotificationPrefs.shouldAutoGuideNotificationClean(this)
                        && (!NotificationManagerHelper.getInstance(this).isEnabled()
                                || !PermissionHelper.isNotificationGranted(this))) {
                    // Chosen from the third launch on while the guide pref is set and the
                    // notification manager is off or access is not granted.
                    // jumpToNotificationClean clears the pref, so this auto jump happens at most
                    // once.
                    jumpToNotificationClean();
                    EventLogger.logEnterEvent("notification_cleaner", "AutoJumpFromManUI");
                } else if (launchTimes >= 5 && !AppPrefs.hasShownEnablePromptForApplock(this)
                        && !AppLockSettings.isInited(this)) {
                    // The fallback needs at least five earlier launches and app lock not yet set
                    // up. The flag stored next makes this prompt a one-time event.
                    AppLock.getInstance(getContext()).launchAppLock(this);
                    AppPrefs.setHasShownEnablePromptForApplock(this, true);
                    EventLogger.logEnterEvent("app_lock", "AutoJumpFromManUI");
                }
            }

            // Runs only on Android O and later, only on a fresh creation and only when the startup
            // prompts block was eligible (no jump intent, presenter not ready).
            if(gameShortcutHelper.canCreateShortcut() && !jumpFromIntent && shouldHandleJump && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                gameShortcutHelper.onModernCreate(this);
                AppPrefs.setHasTriedToAddShortcut(this, true);
            }

            // Inside the fresh-creation block, so a recreation does not check for updates again.
            UpdateController.getInstance().checkUpdate(this);
        }

        // Runs on every creation, so onStart always has a tracker to start.
        statusTracker = new LicenseStatusTracker(this);
        statusTracker.init();
        statusTracker.prepare();

        permissionHelper = new RuntimePermissionHelper(this, R.string.title_gv_file_guard);
        permissionHelper.registerResultReceiver();

        // Preloads the exit interstitial so that exitWithReminder can ask isInterstitialAdLoaded
        // for the same "I_AppExit" key.
        AdManager.getInstance().loadInterstitialAd(this, "I_AppExit");

        if (GameSettings.shouldInitGames(this)) {
            getPresenter().hideLoading();
        }

        AppInfoUtils.handleRetention(this);

        // Scheduled on every creation, recreations included, three seconds (3000 ms) after
        // onCreate. showRecommendDialog applies its own config and time checks.
        AppContext.postDelayed(()-> showRecommendDialog(), 3000);
    }

    /**
     * Reads the "recommendConfig" JSON from remote config. It stops if there is no JSON, if the
     * package is already installed, or if less than "time" milliseconds have passed since the last
     * showing. It shows the dialog only when packagename, title and desc are all non-empty. For
     * example, with time 86400000 and a last showing 10 hours ago, the difference of 36000000 is
     * below the limit, so it returns.
     */
    private void showRecommendDialog() {
        JSONObject json = FrcHelper.getJsonObject("recommendConfig");
        if (json == null) {
            return;
        }
        String packageName = json.optString("packagename");
        String title = json.optString("title");
        String desc = json.optString("desc");
        String srcurl = json.optString("srcurl");
        // A missing key gives 0, which turns off the interval check, because a difference below 0
        // happens only if the clock moved back.
        long limitTime = json.optLong("time");
        boolean showAd = json.optBoolean("showad");
        if (isPackageInstalled(this, packageName)) {
            LOG.error("app is exist");
            return;
        }
        SharedPreferences sp = getSharedPreferences("recommendConfig", MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        // Defaults to 0 when the dialog has never been shown, so the first check passes for any
        // positive limit.
        long lastTime = sp.getLong("current_time_show_recommenddialog", 0);
        if (currentTime - lastTime < limitTime) {
            return;
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
            RecommendDialogFragment recommendDialogFragment = new RecommendDialogFragment();
            Bundle args = new Bundle();
            args.putString("packagename", packageName);
            args.putString("title", title);
            args.putString("desc", desc);
            args.putString("srcurl", srcurl);
            args.putBoolean("showad", showAd);
            recommendDialogFragment.setArguments(args);
            // Any exception from show is caught and printed, and the show time below is stored
            // either way, which starts the next waiting period.
            try {
                recommendDialogFragment.show(getSupportFragmentManager(), "RecommendDialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sp.edit().putLong("current_time_show_recommenddialog", currentTime).apply();
        }
    }

    /**
     * An empty name counts as not installed. Otherwise, any package the PackageManager can resolve
     * counts as installed. With GET_UNINSTALLED_PACKAGES this also includes apps that were
     * uninstalled but kept their data.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start comes before update, so the update runs on a started tracker each time the screen
        // becomes visible.
        statusTracker.start();
        statusTracker.update();
    }

    @Override
    public void onStop() {
        // The tracker is stopped before the base class's onStop, which reverses the order used in
        // onStart.
        statusTracker.stop();
        super.onStop();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Shows the junk-clean reminder at most once per process, when the last clean was at least 48
     * hours ago or has a time not before now. Cleaned 50 hours ago, it shows the dialog and
     * returns true; cleaned 10 hours ago, it returns false. A stored time of 0 counts as long ago.
     */
    public final boolean showExitReminderIfNeeded() {
        if(!firstTimeShowExitReminder) {
            LOG.trace("Has shown exit reminder in this round");
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long lastCleanTime = JunkCleanPrefs.getLastJunkCleanTime(this);
        // 48 × 60 × 60 × 1000 = 172800000. This is computed in int, which it fits, and then
        // widened to long.
        long MIN_CLEAN_INTERVAL = 48 * 60 * 60 * 1000;
        // The <= test also shows the reminder when the stored clean time equals now or is in the
        // future, for example after the clock was moved back.
        if(currentTime <= lastCleanTime || currentTime - lastCleanTime >= MIN_CLEAN_INTERVAL) {
            // Type 3 selects the junk-clean text and icon in the dialog.
            ExitReminderDialogFragment.newInstance(3).showDialog(this, "ExitReminderDialogFragment");
            firstTimeShowExitReminder =false;
            return true;
        } else {
            LOG.trace("No need to remind JunkClean");
            return false;
        }
    }

    /**
     * Static, so the flag is shared by every MainActivity instance in the process. It is cleared
     * when the reminder is shown, and the value is written into the saved state.
     */
    public static boolean firstTimeShowExitReminder = true;
    /**
     * If the reminder was shown, the activity stays open and the dialog buttons decide what
     * happens next. Otherwise it starts ExitingActivity when the exit interstitial is loaded, and
     * finishes either way.
     */
    public final void exitWithReminder() {
        if(!showExitReminderIfNeeded()) {
            if(AdManager.getInstance().isInterstitialAdLoaded(this, "I_AppExit")) {
                ExitingActivity.start(this);
            }

            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Uses elapsedRealtime, so wall-clock changes do not matter. A press at 10000 ms shows the
        // toast. A press at 12000 ms is 2000 ms later, which is within 3000, so the app exits. A
        // press at 14000 ms instead would be 4000 ms later, so it shows the toast and resets the
        // timer.
        if (SystemClock.elapsedRealtime() - lastBackPressTime > 3000) {
            Toast.makeText(this, R.string.th_toast_press_again_to_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = SystemClock.elapsedRealtime();
        } else {
            exitWithReminder();
        }
    }

    /**
     * Matches the intent action, ignoring case, against a fixed list, starts the matching feature
     * screen and returns true. A null intent, a null action or an unknown action returns false and
     * logs nothing. stat names the feature for the enter event. source is "PinShortcut" for the
     * shortcut actions; otherwise it comes from the intent's "source" extra.
     */
    public final boolean handleJumpIntent(Intent intent) {
        boolean fromIntentJump = false;
        String stat = null;
        String source = null;
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            LOG.trace("action: " + action);
            if ("action_jump_feature_page_junk_clean".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "junk_clean";
                startActivity(new Intent(MainActivity.this, PrepareScanJunkActivity.class));
            } else if ("action_jump_feature_page_phone_booster".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "app_manager";
                startActivity(new Intent(MainActivity.this, AppManagerActivity.class));
            } else if ("action_jump_feature_page_big_files".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "big_files";
                startActivity(new Intent(MainActivity.this, ScanBigFilesActivity.class));
            } else if ("action_jump_feature_page_notification_clean".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "notification_cleaner";
                startActivity(new Intent(MainActivity.this, NotificationCleanMainActivity.class));
            } else if ("action_jump_feature_page_network_analysis".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "network_analysis";
                startActivity(new Intent(MainActivity.this, NetworkAnalysisMainActivity.class));
            } else if ("action_jump_feature_page_similar_photos".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "similar_photos";
                startActivity(new Intent(MainActivity.this, SimilarPhotoMainActivity.class));
            } else if ("action_jump_feature_page_applock".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "app_lock";
                AppLock.getInstance(this).launchAppLock(this);
            } else if ("action_jump_feature_page_toolbar_setting".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "toolbar_setting";
                startActivity(new Intent(this, ToolbarSettingActivity.class));
            } else if ("action_jump_feature_page_battery_saver".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "battery_saver";
                startActivity(new Intent(MainActivity.this, BatterySaverMainActivity.class));
            } else if("action_jump_feature_page_game_boost".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "game_boost";
                startActivity(new Intent(this, GameBoostMainActivity.class));
            } else if("action_jump_feature_page_clean_memory".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "clean_memory";
                CleanMemoryActivity.start(this, null, true);
            }else if ("action_jump_feature_page_similar_photo".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "similar_photos";
                startActivity(new Intent(MainActivity.this, SimilarPhotoMainActivity.class));
            }else if ("action_jump_feature_page_app_diary".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "app_diary";
                startActivity(new Intent(MainActivity.this, AppDiaryActivity.class));
                // Opening the diary from this action stores today's day of year as the last report
                // day.
                DiaryPrefs.setLastReportDayOfYear(this, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            } else if ("action_jump_feature_page_clip_board".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "clip_board";
                startActivity(new Intent(MainActivity.this, ClipboardManagerActivity.class));
            } else if ("action_jump_feature_page_antivirus".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "antivirus";
                Intent i = new Intent(this, AntivirusMainActivity.class);
                // Both antivirus actions pass from_notification as true, including the
                // pin-shortcut one below.
                i.putExtra("from_notification", true);
                startActivity(i);
            } else if("action_jump_feature_page_phone_booster_from_shortcut".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "app_manager";
                source = "PinShortcut";
                startActivity(new Intent(MainActivity.this, AppManagerActivity.class));
            } else if("action_jump_feature_page_cpu_cooler_from_shortcut".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "cpu_cooler";
                source = "PinShortcut";
                startActivity(new Intent(MainActivity.this, WebBrowserActivity.class));
            } else if("action_jump_feature_page_junk_clean_from_shortcut".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "junk_clean";
                source = "PinShortcut";
                startActivity(new Intent(MainActivity.this, PrepareScanJunkActivity.class));
            } else if("action_jump_feature_page_antivirus_from_shortcut".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "antivirus";
                source = "PinShortcut";
                Intent i = new Intent(this, AntivirusMainActivity.class);
                i.putExtra("from_notification", true);
                startActivity(i);
            }else if ("action_jump_page_christmas_sale".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "christmas_sale";
                ChristmasSaleActivity.launch(this, true);
            }else if ("action_jump_page_chinese_new_year_sale".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "spring_festival_sale";
                SpringFestivalSaleActivity.start(this, true);
            }else if ("action_jump_feature_page_secure_browser_from_shortcut".equalsIgnoreCase(action)) {
                fromIntentJump = true;
                stat = "antivirus";
                source = "PinShortcut";
                startActivity(new Intent(MainActivity.this, WebBrowserActivity.class));
            }

            if(!TextUtils.isEmpty(stat)) {
                // An empty source, which covers every non-shortcut branch, falls back to the
                // "source" extra of the intent.
                EventLogger.logEnterEvent(stat, TextUtils.isEmpty(source)?intent.getStringExtra("source") : source);
            }

            if (fromIntentJump) {
                LOG.trace("It is jump intent");
            }
        }
        return fromIntentJump;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LOG.trace("==> onNewIntent");
        // The result is ignored here: a new intent only opens the feature screen and does not
        // re-run the startup prompts of onCreate.
        handleJumpIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission tip is re-evaluated on each resume.
        PermissionHelper.showTip(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Writes the static reminder flag into the saved state before calling the base class.
        outState.putBoolean("FIRST_TIME_SHOW_EXIT_REMINDER", firstTimeShowExitReminder);

        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerResultReceiver in onCreate.
        permissionHelper.unregisterResultReceiver();
        PermissionHelper.showTip(this);
        // Releases the exit ad and clears the field, so a late AdContainerListener callback sees
        // null and skips showing.
        if (exitAdPresenter != null) {
            exitAdPresenter.destroy(this);
            exitAdPresenter = null;
        }
        super.onDestroy();
    }



    /**
     * setStatusBarColor exists from Lollipop on. It only takes effect because onCreate added
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
     */
    @Override
    public void showPermissionInfo(MemoryColorManager.ColorScheme colorScheme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(colorScheme.startColor);
        }
    }

    @Override
    public void hidePermissionHint() {
        // Hiding the hint only refreshes the tab red dots.
        getTabActivityDelegate().refreshAllRedDots();
    }


    @Override
    public void requestPermission() {
        startActivity(new Intent(this, EnableFeaturesActivity.class));
    }

    /**
     * Compares raw screen coordinates with the view's on-screen origin plus its measured size;
     * points on an edge count as inside. For a view at (100, 200) sized 50 × 40, the point (150,
     * 240) is inside and (151, 240) is outside. A null view returns false.
     */
    public final boolean isTouchInsideView(View view, float currentX, float currentY) {
        if (view == null) {
            return false;
        }
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        //use measured dimension
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();

        // point is inside view bounds
        return !((currentY < viewY) || (currentY > (viewY + viewHeight)))
                && !((currentX < viewX) ||
                (currentX > (viewX + viewWidth)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch outside a visible exitReminderView hides it. The event is still passed on, so
        // the touch also reaches what lies under it.
        if(exitReminderView != null) {
            if(exitReminderView.getVisibility() == View.VISIBLE) {
                if(!isTouchInsideView(exitReminderView, event.getRawX(), event.getRawY())) {
                    exitReminderView.setVisibility(View.GONE);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Hidden by touches outside it, by hideExitReminder and by onWidgetTryClick.
     */
    public View exitReminderView;


    /**
     * Clearing the pref after starting the screen stops the automatic guide in onCreate from
     * firing again.
     */
    public final void jumpToNotificationClean() {
        startActivity(new Intent(this,NotificationCleanMainActivity.class));
        NotificationPrefs.setShouldAutoGuideNotificationClean(this, false);
    }

    /**
     * The "exit_reminder_type" argument selects the icon, the texts and the tracking event: 3 is
     * junk clean and 4 is antivirus. The host must be MainActivity, because the view setup calls
     * its loadExitAd and the buttons call its reminder handlers.
     */
    public static class ExitReminderDialogFragment extends BaseDialogFragment<MainActivity> {

        public static ExitReminderDialogFragment newInstance(int type) {
            ExitReminderDialogFragment f = new ExitReminderDialogFragment();
            Bundle args = new Bundle();
            args.putInt("exit_reminder_type", type);
            // Not cancelable, so touching outside does not dismiss the dialog; onDialogKey
            // consumes the back key as well.
            f.setCancelable(false);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The ad load is started as soon as the layout is inflated, so it can arrive while the
            // dialog is showing.
            View rootView = View.inflate(getContext(), R.layout.dialog_exit_reminder, null);
            //load ad
            LinearLayout adContainer = (LinearLayout) rootView.findViewById(R.id.ll_ad_container);
            getHostActivity().loadExitAd(adContainer);

            //set Keylistener
            getDialog().setOnKeyListener(new MainKeyListener(this, rootView));
            int type = getArguments().getInt("exit_reminder_type");

            int iconResId = 0;
            String warning = null;
            int detailsResId = 0;

            // 3: junk clean, 4: antivirus
            if(type == 3) {
                EasyTracker.getInstance().sendEvent("show_exit_reminder_junk_clean", null);
                iconResId = R.drawable.img_vector_exit_dialog_junk_clean;
                warning = getString(R.string.dialog_title_app_exit_reminder, getString(R.string.title_junk_clean));
                detailsResId = R.string.dialog_msg_app_exit_reminder_junk_clean;
            } else if(type == 4) {
                EasyTracker.getInstance().sendEvent("show_exit_reminder_antivirus", null);
                iconResId = R.drawable.img_vector_exit_dialog_antivirus;
                warning = getString(R.string.dialog_title_app_exit_reminder, getString(R.string.title_anti_virus));
                detailsResId = R.string.dialog_msg_app_exit_reminder_antivirus;
            }

            // Clears the "care time" flag and records when the reminder was shown;
            // onExitReminderExit sets the flag back to true.
            AppPrefs.setShouldCareTimeToShowExitReminder(getActivity(), false);
            AppPrefs.setLastTimeShowExitReminder(getActivity(), System.currentTimeMillis());

            ImageView imgIcon = (ImageView) rootView.findViewById(R.id.iv_image);
            imgIcon.setImageResource(iconResId);
            TextView txtWarning = (TextView) rootView.findViewById(R.id.tv_warning);
            txtWarning.setText(warning);
            TextView txtWarningDetails = (TextView) rootView.findViewById(R.id.tv_warning_details);
            txtWarningDetails.setText(getString(detailsResId));

            //mainclicklistener
            TextView txtTry = rootView.findViewById(R.id.btn_try_now);
            // Each button gets a listener carrying this fragment and the type. onTryClick and
            // onExitClick below dismiss the dialog and pass the type to the host.
            txtTry.setOnClickListener(new MainClickListener(this, type));
            TextView txtExit = (TextView) rootView.findViewById(R.id.btn_exit);
            txtExit.setOnClickListener(new MainSecondaryClickListener(this, type));
            return rootView;
        }

        /**
         * Dismisses first, then asks the host to open the feature; the activity is not finished on
         * this path.
         */
        public void onTryClick(int type, View anchor) {
            dismissDialog(getHostActivity());
            getHostActivity().onExitReminderTry(type);
        }

        /**
         * Dismisses first, then lets the host log the event and finish the activity.
         */
        public void onExitClick(int type, View anchor) {
            dismissDialog(getHostActivity());
            getHostActivity().onExitReminderExit(type);
        }

        /**
         * Consumes the back key and shakes the dialog, so it can only be left through its buttons.
         * Other keys return false and keep their default handling.
         */
        public boolean onDialogKey(View rootView, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                rootView.startAnimation(animation);
                return true;
            }
            return false;
        }
    }

    /**
     * Opens the widget function screen, hides the popup and logs the click.
     */
    public void onWidgetTryClick(View anchor) {
        WidgetFunctionActivity.start(this);
        exitReminderView.setVisibility(View.GONE);
        EasyTracker.getInstance().sendEvent("click_try_in_widget_popup", null);
    }

    public void hideExitReminder() {
        if(exitReminderView != null) {
            exitReminderView.setVisibility(View.GONE);
        }
    }

    // 1: battery saver, 2: cpu cooler, 3: junk clean
    public void onExitReminderExit(int type) {
        if(type == 1) {
            EasyTracker.getInstance().sendEvent("click_exit_reminder_battery_saver_exit", null);
        } else if(type == 2) {
            EasyTracker.getInstance().sendEvent("click_exit_reminder_cpu_cooler_exit", null);
        } else if(type == 3) {
            EasyTracker.getInstance().sendEvent("click_exit_reminder_junk_clean_exit", null);
        }
        AppPrefs.setShouldCareTimeToShowExitReminder(this, true);
        finish();
    }

    // 3: junk clean, 4: antivirus
    public void onExitReminderTry(int type) {
        if(type == 3) {
            EasyTracker.getInstance().sendEvent("click_exit_reminder_junk_clean_try", null);
            startActivity(new Intent(this, PrepareScanJunkActivity.class));
        } else if(type == 4) {
            EasyTracker.getInstance().sendEvent("click_exit_reminder_antivirus_try", null);
            startActivity(new Intent(this, AntivirusMainActivity.class));
        }
    }

    /**
     * Destroys any previous presenter before creating one for "NB_AppExitDialog", so a dialog
     * shown a second time does not leave the first ad alive. If no presenter can be created, it
     * logs and the container keeps its white background.
     */
    public final void loadExitAd(LinearLayout adContainer) {
        if(exitAdPresenter != null) {
            exitAdPresenter.destroy(this);
        }
        adContainer.setBackgroundColor(Color.WHITE);
        exitAdPresenter = AdManager.getInstance().createNativeBannerPresenter(this, "NB_AppExitDialog");
        if (exitAdPresenter == null) {
            LOG.error("Create AdPresenter from I_APP_EXIT_DIALOG is null");
            return;
        }
        exitAdPresenter.setPresenterCallback(new AdContainerListener(adContainer));
        exitAdPresenter.loadAd(this);
    }

    /**
     * Holds the container the loaded ad should fill. The presenter is read from the activity
     * field, not captured, so a replaced or destroyed presenter is noticed.
     */
    public class AdContainerListener extends AdListenerAdapter {

        public final LinearLayout container;

        public AdContainerListener(LinearLayout container) {
            this.container = container;
        }

        @Override
        public void onAdLoaded(String adNetworkName) {
            // Drops a load that finishes while the activity is finishing.
            if (isFinishing()) {
                return;
            }
            // The field can be null after onDestroy; in that case the ad is not shown.
            if (exitAdPresenter != null) {
                container.setVisibility(View.VISIBLE);
                // Only a "Native" ad reapplies the white background set in loadExitAd.
                if ("Native".equals(adNetworkName)) {
                    container.setBackgroundColor(Color.WHITE);
                }
                exitAdPresenter.showAdForActivity(MainActivity.this, container);
            } else {
                LOG.trace("mAdPresenter is null");
            }
        }

        @Override
        public void onAdError() {
            // Errors are only logged; the container keeps its earlier visibility.
            LOG.error("onAdError");
        }
    }
}
