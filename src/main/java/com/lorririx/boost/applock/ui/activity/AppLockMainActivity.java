/*
 * This is the main app-lock screen. It has a title bar with a settings button, a two-tab pager,
 * and three dialog fragments that call back into the host activity through getHostActivity(). Each
 * onStart first checks usage access. If usage access is missing on Lollipop MR1 or later, it shows
 * the usage-access dialog; otherwise it shows the storage dialog whenever storage is not granted.
 * Every action that sends the user to another app or system screen calls
 * markPassLockForNextStop(), so the inherited lock logic does not re-lock on the stop that
 * follows. The window is also flagged secure.
 */
package com.lorririx.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorririx.boost.applock.service.AppLockMonitorService;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.lock.apps.LockManager;
import app.lock.settings.AppLockSettings;
import app.applock.model.AppInfoPlaceholder;
import app.applock.model.PackageName;
import app.applock.ui.fragment.AdvancedFragment;
import app.applock.ui.fragment.AppListFragment;
import app.core.ThLogger;
import app.foreground.ForegroundServiceStarter;
import permission.guide.core.TipIndicator;
import app.ui.dialog.BaseDialogFragment;
import app.boost.config.PermissionHelper;

public class AppLockMainActivity extends AppLockSecureBaseActivity {
    public static final ThLogger LOG = ThLogger.forClass(AppLockMainActivity.class);
    public TitleBar mTitleBar;
    /**
     * Decides how the storage dialog is shown: on the first onStart it appears at once and the
     * flag is cleared, while every later start defers the check by 1000 ms through mHandler.
     */
    public boolean mFirstStart = true;
    /**
     * Holds the deferred storage-dialog checks posted from onStart; onDestroy clears them all.
     */
    public Handler mHandler = new Handler();

    /**
     * This is the completion callback given to ForegroundServiceStarter in launchApp. It only
     * logs, and only when the service failed to start.
     */
    public static void checkMonitorServiceStarted(boolean started) {
        if (!started) {
            LOG.error("Failed to start AppLockMonitorService");
        }
    }

    @Override
    public void markPassLockForNextStop() {
        super.markPassLockForNextStop();
    }

    /**
     * Only the package name string goes into the dialog's arguments, and the tag is the same one
     * every time this dialog is shown.
     */
    public void showAppMenu(PackageName pkgName, int position) {
        AppMenuDialog dialog = AppMenuDialog.newInstance(pkgName.getPackageName());
        dialog.showDialog(this, "AppMenuDialogFragment");
    }

    /**
     * Builds a right-hand settings button that routes to openSettings, and a default back button
     * that finishes the activity via onTitleBackClick. Nothing shows until apply() is called.
     */
    public final void initTitleBar() {
        List<TitleBar.ButtonItem> customViews = new ArrayList();
        TitleBar.ButtonItem menuItem = new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_setting), new TitleBar.ButtonText(R.string.settings), new TitleBar.ButtonClickListener() {
            @Override
            public void onClick(View view, TitleBar.ButtonItem buttonItem, int position) {
                openSettings(view, buttonItem, position);
            }
        });
        customViews.add(menuItem);
        this.mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configure = this.mTitleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_app_lock);
        configure.setRightButtons(customViews);
        configure.setDefaultLeftButton(this::onTitleBackClick);
        configure.apply();
    }

    /**
     * Calls PermissionHelper.enableUsageStats and then sets the pass flag. The stop triggered by
     * leaving for that screen therefore returns early in the base onStop instead of scheduling a
     * lock check.
     */
    public final void openFloatWindowSettings() {
        PermissionHelper.enableUsageStats(this);
        markPassLockForNextStop();
    }

    public final void exitActivity() {
        finish();
    }

    /**
     * Resolves the package's launcher activities and starts the first match in a new task. It then
     * starts AppLockMonitorService with the "skip_package" action so that package is not locked.
     */
    public final void launchApp(PackageName pkgName) {
        String packageName = pkgName.getPackageName();
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, 0);
        // If no launcher activity resolves, nothing is launched, but the monitor service is still
        // sent the skip request below.
        if (resolveInfoList.size() > 0) {
            ActivityInfo myactivity = (resolveInfoList.get(0)).activityInfo;
            ComponentName component = new ComponentName(myactivity.applicationInfo.packageName, myactivity.name);
            Intent nIntent = new Intent("android.intent.action.MAIN");
            nIntent.setAction("android.intent.action.MAIN");
            nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            nIntent.addCategory("android.intent.category.INFO");
            nIntent.setComponent(component);
            try {
                startActivity(nIntent);
            } catch (Exception e) {
                LOG.error(e);
                FirebaseCrashlytics.getInstance().recordException(e);
                // Returning here means that when the launch throws, the exception is logged and
                // reported to Crashlytics, and the monitor service is never told to skip this
                // package.
                return;
            }
        }
        // Tell the monitor service not to lock the app that is being opened from here
        Intent startMonitor = new Intent(this, AppLockMonitorService.class);
        startMonitor.setAction("skip_package");
        startMonitor.putExtra("skip_package_name", packageName);
        // The service is started through ForegroundServiceStarter, and whether it started is
        // reported to checkMonitorServiceStarted.
        ForegroundServiceStarter.getInstance(this).startBackgroundService(startMonitor, AppLockMainActivity::checkMonitorServiceStarted);
    }

    public void openSettings(View view, TitleBar.ButtonItem buttonItem, int position) {
        startActivity(new Intent(this, AppLockSettingsActivity.class));
    }

    /**
     * Shows the dialog only when storage is not granted and no fragment with this tag is attached.
     * This prevents a second copy when the deferred check runs while the dialog is already up.
     */
    public final void showGrantFloatWindowDialogIfNeeded() {
        if (!PermissionHelper.isStorageGranted(this) && getSupportFragmentManager().findFragmentByTag("GrantFloatWindowDialogFragment") == null) {
            GrantFloatWindowDialog dialog = GrantFloatWindowDialog.newInstance();
            dialog.showDialog(this, "GrantFloatWindowDialogFragment");
        }
    }

    public final void initViewPager() {
        ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_content);
        // A limit of 3 exceeds the adapter's two pages, so both tab fragments stay alive while
        // swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new AppPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tl_tabs)).setupWithViewPager(mViewPager);
    }

    /**
     * The AppInfoPlaceholder event is posted only when unlockApp returns true, so nothing is
     * posted when unlocking reports failure.
     */
    public void removeAppLock(String pkgName) {
        if (LockManager.getInstance(this).unlockApp(pkgName)) {
            EventBus.getDefault().post(new AppInfoPlaceholder());
        }
    }

    public void onTitleBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // While the title bar is in search mode, Back only switches it back to view mode; a second
        // Back leaves the screen.
        if (this.mTitleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            this.mTitleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen content out of screenshots and the recent apps preview
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_applock_main);
        initTitleBar();
        initViewPager();
    }

    @Override
    public void onDestroy() {
        // Drops any pending deferred storage-dialog checks so they cannot run after the activity
        // is destroyed.
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        TipIndicator.hideTip(this);
        // Any old usage-access dialog is removed on every start. If access is still missing, a
        // fresh one is created in the else branch below.
        dismissDialogFragment("GrantUsageAccessDialogFragment");
        // Before Lollipop MR1 this condition is true without checking usage access, so only the
        // storage dialog path runs there.
        if (!PermissionHelper.isLollipopMr1OrLater() || PermissionHelper.isUsageGranted(this)) {
            if (this.mFirstStart) {
                dismissDialogFragment("GrantFloatWindowDialogFragment");
                showGrantFloatWindowDialogIfNeeded();
                this.mFirstStart = false;
            } else {
                // On later starts, such as returning from a settings screen, the storage dialog
                // check runs 1000 ms after onStart.
                this.mHandler.postDelayed(() -> showGrantFloatWindowDialogIfNeeded(), 1000);
            }
        } else {
            // The "Not now" button appears only if the guide was shown before. On the first
            // showing the dialog is non-cancelable and offers only OK.
            GrantUsageAccessDialog dialog = GrantUsageAccessDialog.newInstance(AppLockSettings.hasShownUsageAccessGuide(this));
            dialog.showDialog(this, "GrantUsageAccessDialogFragment");
        }
    }

    /**
     * This dialog asks for usage access. OK opens the usage-stats settings through the host, and
     * "Not now" closes the host activity.
     */
    public static class GrantUsageAccessDialog extends BaseDialogFragment<AppLockMainActivity> {
        public static GrantUsageAccessDialog newInstance(boolean showNegativeBtn) {
            GrantUsageAccessDialog dialog = new GrantUsageAccessDialog();
            dialog.setCancelable(false);
            Bundle args = new Bundle();
            args.putBoolean("show_negative_button", showNegativeBtn);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // If the argument is missing, the button defaults to shown.
            boolean showNegativeBtn = getArguments().getBoolean("show_negative_button", true);
            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.setTitle(R.string.dialog_title_applock_grant_usage_access);
            builder.setMessage(R.string.dialog_msg_applock_grant_usage_access);
            builder.setPositiveButton(R.string.ok, this::onPositiveClick);

            if (showNegativeBtn){
                builder.setNegativeButton(R.string.not_now, this::onNegativeClick);
            }
            return builder.create();
        }

        //negative will be not now button
        public void onNegativeClick(DialogInterface dialog, int which) {
            AppLockMainActivity activity = getHostActivity();
            if (activity != null) {
                activity.exitActivity();
            }
        }

        public void onPositiveClick(DialogInterface dialog, int which) {
            AppLockMainActivity activity = getHostActivity();
            if (activity != null) {
                activity.openFloatWindowSettings();
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            Context context = getContext();
            if (context != null) {
                // -2 is DialogInterface.BUTTON_NEGATIVE, and it is recolored gray only while a
                // Context is available.
                Button cancelButton = ((AlertDialog) getDialog()).getButton(-2);
                cancelButton.setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
            // Records that the guide was shown on every start, so the next showing of this dialog
            // includes "Not now".
            AppLockSettings.setHasShownUsageAccessGuide(getContext(), true);
        }
    }

    /**
     * This dialog uses a custom tip layout whose two buttons either request storage access or
     * simply dismiss.
     */
    public static class GrantFloatWindowDialog extends BaseDialogFragment<AppLockMainActivity> {
        public static GrantFloatWindowDialog newInstance() {
            return new GrantFloatWindowDialog();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View customView = View.inflate(getContext(), R.layout.dialog_common_tip, null);
            ((ImageView) customView.findViewById(R.id.iv_tip)).setImageResource(R.drawable.img_vector_attention);
            ((ImageView) customView.findViewById(R.id.iv_app_icon)).setVisibility(View.GONE);
            ((TextView) customView.findViewById(R.id.tv_desc)).setText(R.string.dialog_msg_applock_grant_permission);
            Button btNegative = (Button) customView.findViewById(R.id.btn_negative);
            btNegative.setText(R.string.not_now);
            btNegative.setOnClickListener(this::onNotNowClick);
            Button btPositive = (Button) customView.findViewById(R.id.btn_positive);
            btPositive.setText(R.string.th_continue);
            btPositive.setOnClickListener(this::onContinueClick);
            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.setCancelMode(8);
            builder.setCustomView(customView);
            return builder.create();
        }

        /**
         * Requests storage access, closes the dialog, and then sets the host's pass flag so that
         * leaving for the permission screen does not trigger the lock.
         */
        public void onContinueClick(View view) {
            PermissionHelper.requestStorageAccess(getActivity());
            dismissDialog(getActivity());
            getHostActivity().markPassLockForNextStop();
        }

        public void onNotNowClick(View view) {
            dismissDialog(getActivity());
        }
    }

    /**
     * This is the per-app menu. It uses the app's icon and label, and its items either remove the
     * lock or open the app.
     */
    public static class AppMenuDialog extends BaseDialogFragment<AppLockMainActivity> {
        public static AppMenuDialog newInstance(String pkgName) {
            AppMenuDialog dialog = new AppMenuDialog();
            Bundle args = new Bundle();
            args.putString("packageName", pkgName);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The item order fixes the indices checked in onMenuItemClick: 0 removes the lock and
            // 1 opens the app.
            String[] items = {getString(R.string.item_title_do_not_lock_app), getString(R.string.applock_open_app)};
            String pkgName = getArguments().getString("packageName");
            PackageName packageName = new PackageName(pkgName);
            Drawable appIcon = null;
            // If the package is not found, the stack trace is printed, appIcon stays null, and the
            // dialog is still built.
            try {
                appIcon = getHostActivity().getPackageManager().getApplicationIcon(pkgName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(getContext());
            builder.setIcon(appIcon);
            builder.setTitle(packageName.getLabel(getHostActivity()));
            builder.setItems(items, (dialog, which) -> onMenuItemClick(pkgName, packageName, dialog, which));
            return builder.create();
        }

        public void onMenuItemClick(String pkgName, PackageName packageName, DialogInterface dialog, int which) {
            if (which == 0) {
                AppLockMainActivity activity = getHostActivity();
                if (activity != null) {
                    activity.removeAppLock(pkgName);
                }
            } else if (which == 1) {
                AppLockMainActivity activity = getHostActivity();
                if (activity != null) {
                    activity.launchApp(packageName);
                    // The pass flag is set right after launching, so this screen's stop caused by
                    // the other app coming to the front does not schedule a lock check.
                    activity.markPassLockForNextStop();
                }
            }
        }
    }

    /**
     * Supplies exactly two tabs: position 0 is the app list and position 1 is the advanced page.
     * Titles come from string resources.
     */
    public class AppPagerAdapter extends FragmentPagerAdapter {
        public AppPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Because getCount returns 2, the pager only asks for positions 0 and 1, and the null
            // branch is not reached by it.
            if (i == 0) {
                return new AppListFragment();
            }
            if (i != 1) {
                return null;
            }
            return new AdvancedFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.app);
            }
            if (position == 1) {
                return getString(R.string.advanced);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup ViewGroup, int i) {
            // FragmentPagerAdapter returns the fragment already attached for this position if one
            // exists; otherwise it creates one through getItem.
            Fragment obj = (Fragment) super.instantiateItem(ViewGroup, i);
            if (i == 0) {
                AppListFragment appListFragment = (AppListFragment) obj;
            }
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
