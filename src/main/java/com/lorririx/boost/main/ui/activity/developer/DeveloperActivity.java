/*
 * Builds a developer screen of four setting lists (info, common, app, features) plus a title bar,
 * all filled in onCreate after the layout is set. Each init method builds list items with numeric
 * ids, attaches one of two shared listeners and sets a ListAdapter on a ThinkList from the layout.
 * The click and toggle callbacks branch on those ids. They write preference stores, open
 * per-feature developer activities or show one of three nested dialog fragments. Some changes
 * (remote config test, force refresh, fake region, user random number) end by killing the process,
 * so they take effect on the next launch, while others rebuild a list to show the new value.
 */
package com.lorririx.boost.main.ui.activity.developer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.lorririx.boost.antivirus.ui.activity.AntivirusDeveloperActivity;
import com.lorririx.boost.appdiary.ui.activity.AppDiaryDeveloperActivity;
import com.lorririx.boost.applock.ui.activity.AppLockDeveloperActivity;
import com.lorririx.boost.batterysaver.ui.activity.HibernateDeveloperActivity;
import com.lorririx.boost.common.glide.FancyCleanGlideModule;
import com.lorririx.boost.common.ui.activity.BindNotificationDialogActivity;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.junkclean.ui.activity.JunkCleanDeveloperActivity;
import com.lorririx.boost.similarphoto.ui.activity.SimilarPhotoDeveloperActivity;
import com.lorririx.boost.whatsappcleaner.ui.activity.WhatsAppCleanerDeveloperActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.thinklist.KeyValueItem;
import com.welvelix.common.ui.view.TitleBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.boost.config.AppPrefs;
import app.autoboost.prefs.AutoBoostPrefs;
import app.boost.config.PermissionHelper;
import app.device.AppInfoUtils;
import app.core.ThLogger;
import app.core.TaskExecutor;
import app.foreground.FormatUtils;
import app.push.PushManager;
import app.remoteconfig.RemoteConfigInitializer;
import app.remoteconfig.RemoteConfigPrefs;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;
import app.cpu.cooler.CpuCoolerPrefs;
import app.diary.manager.AppDiaryManager;
import app.notify.clean.core.NotificationPrefs;
import app.boost.cleaner.phoneboost.CleanedRecordHelper;

/**
 * Screen state is the usageSettingOpened flag plus the two listener fields below; every list is
 * rebuilt from stored preferences on each init call rather than cached.
 */
public class DeveloperActivity extends FCBaseActivity {

    /**
     * Set only by the item 106 click and cleared in onResume; while true, onResume or onDestroy
     * shows the usage permission tip.
     */
    public boolean usageSettingOpened = false;

    /**
     * Formats a fixed epoch-millisecond constant, so the Build Time row shows the same text on
     * every run and device.
     */
    public final String getBuildTimeText() {
        final Date date = new Date(1633774232633L);
        // Locale.US keeps the digits and pattern fixed regardless of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(date);
    }

    /**
     * Rebuilds the info list from current stored values and replaces the adapter. onCreate,
     * refreshInfos and InstallTimeDialogFragment call it, so edits to install time or the remote
     * config version show without restarting the screen.
     */
    public final void initInfoList() {
        ArrayList<ThinkListItem> dataList = new ArrayList<>();
        // Id 0 gets no click listener, so the build time row is read-only.
        dataList.add(new KeyValueItem(this, 0, "Build Time", getBuildTimeText()));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The stored install time is in epoch milliseconds; item 1 opens
        // InstallTimeDialogFragment, which can overwrite it.
        final Date installTime = new Date(AppPrefs.getInstallTime(this));
        ThinkIconTextItem item1 = new ThinkIconTextItem(this, 1, "Install Time");
        item1.setValue(sdf.format(installTime));
        item1.setThinkItemClickListener(mItemClickListener);
        dataList.add(item1);

        ThinkIconTextItem item2 = new ThinkIconTextItem(this, 2, "User Random Number");
        item2.setValue(String.valueOf(AppPrefs.getUserRandomNumber(this)));
        item2.setThinkItemClickListener(mItemClickListener);
        dataList.add(item2);

        ThinkIconTextItem miscInfosItem = new ThinkIconTextItem(this, 6, "Misc Infos");
        miscInfosItem.setThinkItemClickListener(mItemClickListener);
        dataList.add(miscInfosItem);

        // The toggle starts from the current remote test flag; flipping it (id 8) saves the flag
        // and kills the process in ToggleListener.
        ThinkToggleItem toggleItem = new ThinkToggleItem(this, 8, "Enable Remote Config Test", RemoteConfigInitializer.getInstance().isRemoteTestEnabled(this));
        toggleItem.setToggleButtonClickListener(this.mToggleListener);
        dataList.add(toggleItem);

        ThinkIconTextItem item7 = new ThinkIconTextItem(this, 7, "Remote Config Version ID");
        // Refreshed two seconds after a tap on this row (id 7) through refreshInfos, which
        // rebuilds this whole list.
        item7.setValue(String.valueOf(RemoteConfigInitializer.getInstance().getVersionId()));
        item7.setThinkItemClickListener(this.mItemClickListener);
        dataList.add(item7);

        ThinkToggleItem item9 = new ThinkToggleItem(this, 9, "Remote Config Force Refresh", RemoteConfigPrefs.isForceRefreshEnabled(this));
        item9.setToggleButtonClickListener(this.mToggleListener);
        dataList.add(item9);

        ThinkList featuresTl = findViewById(R.id.tlv_infos);
        featuresTl.setAdapter(new ListAdapter(dataList));
    }

    /**
     * The ids 301 to 313 given here are matched in mItemClickListener, where most of them start a
     * feature-specific developer activity.
     */
    public final void initFeatureList() {
        ArrayList<ThinkListItem> groupItems = new ArrayList<>();


        ThinkIconTextItem item311 = new ThinkIconTextItem(this, 311, "Antivirus");
        item311.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item311);

        ThinkIconTextItem item312 = new ThinkIconTextItem(this, 312, "WhatsApp");
        item312.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item312);

        ThinkIconTextItem item301 = new ThinkIconTextItem(this, 301, "App Lock");
        item301.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item301);

        ThinkIconTextItem item303 = new ThinkIconTextItem(this, 303, "Similar Photos");
        item303.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item303);

        ThinkIconTextItem item304 = new ThinkIconTextItem(this, 304, "Charge Monitor");
        item304.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item304);

        ThinkIconTextItem item305 = new ThinkIconTextItem(this, 305, "Hibernate Apps");
        item305.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item305);

        ThinkIconTextItem item306 = new ThinkIconTextItem(this, 306, "Junk Clean");
        item306.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item306);

        // The App Diary row exists only when this version check passes, so id 308 can be clicked
        // only on those devices.
        if(AppDiaryManager.isAtLeastLollipopMr1()) {
            ThinkIconTextItem item308 = new ThinkIconTextItem(this, 308, "App Diary");
            item308.setThinkItemClickListener(mItemClickListener);
            groupItems.add(item308);
        }

        ThinkIconTextItem item313 = new ThinkIconTextItem(this, 313, "Notification Reminder");
        item313.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item313);

        ThinkIconTextItem item309 = new ThinkIconTextItem(this, 309, "Ads");
        item309.setThinkItemClickListener(mItemClickListener);
        groupItems.add(item309);

        ThinkList featuresTl = findViewById(R.id.tlv_features);
        featuresTl.setAdapter(new ListAdapter(groupItems));
    }

    /**
     * Re-run by the fake region paths (toggle off, or dialog confirm) so the toggle state and
     * region comment reflect the new stored value.
     */
    public final void initCommonList() {
        ArrayList<ThinkListItem> commonListItem = new ArrayList<>();

        ThinkToggleItem item = new ThinkToggleItem(this, 101, "Enable Debug Log", AppPrefs.isDebugEnabled(this));
        item.setToggleButtonClickListener(this.mToggleListener);
        commonListItem.add(item);

        // The toggle is on when a non-empty fake region is stored, and the comment shows the
        // region code currently reported, for example a stored "DE" gives an on toggle.
        item = new ThinkToggleItem(this, 102, "Use Fake Region", !TextUtils.isEmpty(AppPrefs.getFakeRegion(this)));
        item.setComment(AppInfoUtils.getRegionCode(this));
        item.setToggleButtonClickListener(this.mToggleListener);
        commonListItem.add(item);

        item = new ThinkToggleItem(this, 108, "Enable TEST PUSH CHANNEL", AppPrefs.isTestPushChannelEnabled(this));
        item.setToggleButtonClickListener(this.mToggleListener);
        commonListItem.add(item);

        ThinkIconTextItem licenseItem = new ThinkIconTextItem(this, 310, "License");
        licenseItem.setThinkItemClickListener(mItemClickListener);
        commonListItem.add(licenseItem);

        ThinkIconTextItem item3 = new ThinkIconTextItem(this, 103, "Clear Glide Cache");
        item3.setThinkItemClickListener(this.mItemClickListener);
        commonListItem.add(item3);

        item = new ThinkToggleItem(this, 104, "Use Staging Server", AppPrefs.isUseStagingServer(this));
        item.setToggleButtonClickListener(this.mToggleListener);
        commonListItem.add(item);

        item3 = new ThinkIconTextItem(this, 105, "Make a Crash");
        item3.setThinkItemClickListener(this.mItemClickListener);
        commonListItem.add(item3);

        // The usage settings row (id 106) is added only on Android M and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ThinkIconTextItem item6 = new ThinkIconTextItem(this, 106, "Open System Usage Setting");
            item6.setThinkItemClickListener(this.mItemClickListener);
            commonListItem.add(item6);
        }

        item3 = new ThinkIconTextItem(this, 107, "Open Notification Access Setting");
        item3.setThinkItemClickListener(this.mItemClickListener);
        commonListItem.add(item3);

        item = new ThinkToggleItem(this, 109, "Force GDPR applies", AppPrefs.shouldForceGdprApplies(this));
        item.setToggleButtonClickListener(this.mToggleListener);
        commonListItem.add(item);

        ThinkList commonTl = findViewById(R.id.tlv_common);
        commonTl.setAdapter(new ListAdapter(commonListItem));
    }

    /**
     * Re-run after ids 206 and 207 so the saved-space value and the NC debug text are read again
     * from preferences.
     */
    public final void initAppList() {
        ArrayList<ThinkListItem> dataList = new ArrayList<>();

        ThinkIconTextItem item = new ThinkIconTextItem(this, 201, "Reset Optimize Record");
        item.setThinkItemClickListener(mItemClickListener);
        dataList.add(item);


        ThinkToggleItem optimizeItem = new ThinkToggleItem(this, 202, "Always Do Optimize", AppPrefs.isAlwaysOptimizeEnabled(this));
        optimizeItem.setToggleButtonClickListener(mToggleListener);
        dataList.add(optimizeItem);

        item = new ThinkIconTextItem(this, 203, "View Promotion AppWall");
        item.setThinkItemClickListener(mItemClickListener);
        dataList.add(item);

        item = new ThinkIconTextItem(this, 205, "Reset Enable Features Page");
        item.setThinkItemClickListener(mItemClickListener);
        dataList.add(item);

        item = new ThinkIconTextItem(this, 206, "Clear Cleaned Size Sum");
        // Shows the accumulated saved space as a formatted size; item 206 resets the sum and
        // rebuilds this list.
        item.setValue(FormatUtils.formatSize(AppPrefs.getSavedSpaceSum(this)));
        item.setThinkItemClickListener(mItemClickListener);
        dataList.add(item);

        item = new ThinkIconTextItem(this, 207, "Enable NC Debug");
        // The value shows the flag as the text "true" or "false" because this row is a plain item,
        // and a click (id 207) flips the flag.
        item.setValue(String.valueOf(NotificationPrefs.isNcDebugEnabled(this)));
        item.setThinkItemClickListener(this.mItemClickListener);
        dataList.add(item);

        ThinkToggleItem toggleItem = new ThinkToggleItem(this, 208, "Always Add Shortcut", AppPrefs.isAlwaysAddShortcutEnabled(this));
        toggleItem.setToggleButtonClickListener(mToggleListener);
        dataList.add(toggleItem);

        ThinkList appTl = findViewById(R.id.tlv_app);
        appTl.setAdapter(new ListAdapter(dataList));
    }

    /**
     * Uses the configurator pattern: settings are collected on the Configurator and take effect
     * only when apply() is called last.
     */
    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, "Developer");
        // The back button goes through onBackClicked, which finishes this activity.
        configure.setDefaultLeftButton(v -> onBackClicked(v));
        configure.apply();
    }


    /**
     * Invoked by the "Reset Optimize Record" row (id 201); it writes zeros and does not rebuild
     * any list.
     */
    public final void clearCleanedRecords() {
        // Resets the last memory clean record and the last CPU cool-down data
        CleanedRecordHelper.setLastCleanTime(this, 0);
        CpuCoolerPrefs.saveLastCoolDownTemp(this, 0);
        CpuCoolerPrefs.saveLastCoolDownTime(this, 0);
    }

    /**
     * One listener shared by every clickable row, branching on itemId. Ids 1, 2, 6 and 7 return
     * early, and the rest fall into one if-else chain where at most one branch runs. Ids with no
     * branch do nothing.
     */
    public final ThinkItem.ItemClickListener mItemClickListener = (View view, int position, int itemId) -> {
        if (itemId == 1) {
            InstallTimeDialogFragment installTimeDialogFragment = InstallTimeDialogFragment.newInstance();
            installTimeDialogFragment.show(getSupportFragmentManager(), "InstallTimeDialogFragment");
            return;
        }
        if (itemId == 2) {
            // The current stored number is passed in so the picker opens on it.
            RandomNumberDialogFragment randomFragment = RandomNumberDialogFragment.newInstance(AppPrefs.getUserRandomNumber(this));
            randomFragment.show(getSupportFragmentManager(), "UserRandomNumberDialogFragment");
            return;
        }
        if(itemId == 6) {
            startActivity(new Intent(this, MiscInfoDebugActivity.class));
            return;
        }

        if(itemId == 7) {
            // Asks the remote config for a server refresh, then rebuilds the info list after two
            // seconds so the version id row can pick up the new value. refreshInfos skips the
            // rebuild if the activity was destroyed meanwhile.
            RemoteConfigInitializer.getInstance().refreshFromServer();
            Toast.makeText(DeveloperActivity.this,"Refreshing Firebase Remote Config...", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(
                    this::refreshInfos, TimeUnit.SECONDS.toMillis(2));
            return;
        }

        if (itemId == 103) {
            // The cache clear runs on a background task, so the "Cleared!" toast appears right
            // away rather than after the clear finishes.
            TaskExecutor.executeAsync(new FancyCleanGlideModule.ClearGlideCacheTask(DeveloperActivity.this), new Void[0]);
            Toast.makeText(DeveloperActivity.this, "Cleared!", Toast.LENGTH_SHORT).show();
        }else if (itemId == 105) {
            // Throws on purpose from the click callback to produce a test crash.
            throw new RuntimeException("Test crash");
        }else if (itemId == 106) {
            // Makes onResume and onDestroy show the usage-permission tip after returning from
            // system settings. onResume sets it back to false, so the tip shows once.
            this.usageSettingOpened = true;
            PermissionHelper.enableUsageStats(this);
        }else if (itemId == 107) {
            BindNotificationDialogActivity.start(this);
        }else if(itemId == 201) {
            clearCleanedRecords();
        }else if(itemId == 205) {
            // Id 205 clears the flag for the auto boost enable prompt and turns auto boost off, so
            // the prompt can be shown again.
            AppPrefs.setHasShownEnablePromptForAutoBoost(getApplicationContext(), false);
            AutoBoostPrefs.setEnabled(getApplicationContext(), false);
            Toast.makeText(getApplicationContext(), "Cleared!", Toast.LENGTH_SHORT).show();
        }else if (itemId == 206) {
            AppPrefs.resetSavedSpaceSum(this);
            // Resetting the sum and then rebuilding the list makes the row show the formatted zero
            // size at once.
            initAppList();
        }else if (itemId == 207) {
            // Writes the inverted flag, then rebuilds the app list 500 ms later so the row text
            // reads the new value.
            NotificationPrefs.setNcDebugEnabled(DeveloperActivity.this, !NotificationPrefs.isNcDebugEnabled(this));
            new Handler().postDelayed(this::initAppList, 500);
        }else if(itemId == 301) {
            startActivity(new Intent(this, AppLockDeveloperActivity.class));
        }else if(itemId == 303) {
            startActivity(new Intent(this, SimilarPhotoDeveloperActivity.class));
        }else if(itemId == 305) {
            startActivity(new Intent(this, HibernateDeveloperActivity.class));
        }else if(itemId == 306) {
            startActivity(new Intent(this, JunkCleanDeveloperActivity.class));
        }else if(itemId == 308) {
            startActivity(new Intent(this, AppDiaryDeveloperActivity.class));
        }else if(itemId == 310) {
            startActivity(new Intent(this, LicenseDeveloperActivity.class));
        }else if(itemId == 311) {
            startActivity(new Intent(this, AntivirusDeveloperActivity.class));
        }else if(itemId == 312) {
            startActivity(new Intent(this, WhatsAppCleanerDeveloperActivity.class));
        }else if(itemId == 313) {
            startActivity(new Intent(this, NotificationReminderDeveloperActivity.class));
        }
    };

    /**
     * Both listeners are instance fields, so they are initialized when the activity is
     * constructed, before onCreate runs the init methods that attach them.
     */
    public final ThinkToggleItem.ToggleButtonClickListener mToggleListener = new ToggleListener();

    /**
     * Runs from a delayed Handler post, so the isDestroyed check keeps it from touching views of a
     * destroyed activity.
     */
    public void refreshInfos() {
        if(!isDestroyed()) {
            initInfoList();
        }
    }

    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Handles every toggle row, branching on itemId. onBeforeToggle is the gate that can open a
     * dialog instead of letting the toggle proceed.
     */
    public class ToggleListener implements ThinkToggleItem.ToggleButtonClickListener {

        @Override
        public void onToggleClick(android.view.View view, int position, int itemId, boolean isOn) {

            if (itemId == 8) {
                RemoteConfigPrefs.setTestEnabled(DeveloperActivity.this, isOn);
                // The process is killed right after saving, so the new setting is only read when
                // the app starts again. The save must stay before the kill.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (itemId == 9) {
                RemoteConfigPrefs.setForceRefreshEnabled(DeveloperActivity.this, isOn);
                // As with id 8, the force refresh flag is saved first and the process then ends,
                // so the flag is read on the next start.
                android.os.Process.killProcess(android.os.Process.myPid());
            } else if (itemId == 101) {
                // Stores the debug flag and also changes the logger level at once, so logging
                // follows the toggle without a restart.
                AppPrefs.setDebugEnabled(DeveloperActivity.this, isOn);
                if(isOn) {
                    ThLogger.enableDebug();
                }else {
                    ThLogger.disableLogging();
                }
            } else if (itemId == 102) {
                // Only the false case acts here: it clears the stored fake region with null and
                // rebuilds the common list so the toggle and comment update. Entering a region
                // goes through FakeRegionDialogFragment instead.
                if (!isOn) {
                    AppPrefs.setDebugModeFakeRegion(DeveloperActivity.this, null);
                    initCommonList();
                }
            } else if (itemId == 104) {
                AppPrefs.setUseStagingServer(DeveloperActivity.this, isOn);
            } else if (itemId == 108) {
                // The stored flag and the test push subscription change together: on subscribes to
                // the test channel, off unsubscribes.
                AppPrefs.setTestPushChannelEnabled(DeveloperActivity.this, isOn);
                if (isOn) {
                    PushManager.getInstance(DeveloperActivity.this).subscribeTest();
                }else {
                    PushManager.getInstance(DeveloperActivity.this).unsubscribeTest();
                }
            } else if (itemId == 109) {
                AppPrefs.setShouldForceGdprApplies(DeveloperActivity.this, isOn);
            } else if (itemId == 202) {
                AppPrefs.setAlwaysOptimizeEnabled(DeveloperActivity.this, isOn);
            }else if(itemId == 208) {
                AppPrefs.setAlwaysAddShortcutEnabled(DeveloperActivity.this, isOn);
            }
        }

        /**
         * Returns false only for id 102 when isOn is false, after showing the fake region dialog.
         * Every other case returns true.
         */
        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            if (itemId == 102 && !isOn) {
                FakeRegionDialogFragment fragment = FakeRegionDialogFragment.newInstance();
                fragment.show(getSupportFragmentManager(), "UseFakeRegionDialogFragment");
                return false;
            }
            return true;

        }
    }

    /**
     * setContentView must come before the init methods, because each one looks up its ThinkList or
     * title bar by id in this layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        initTitleBar();
        initInfoList();
        initCommonList();
        initAppList();
        initFeatureList();
    }

    @Override
    public void onDestroy() {
        // If the user leaves for usage settings and this activity is destroyed before onResume
        // clears the flag, the tip is still shown here.
        if (this.usageSettingOpened)  {
            PermissionHelper.showTip(this);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before showing the tip makes the tip show once per trip to the usage
        // settings.
        if (this.usageSettingOpened) {
            this.usageSettingOpened = false;
            PermissionHelper.showTip(this);
        }
    }


    /**
     * Dialog for typing a country code to store as the fake region. The positive button gets its
     * real handler in onResume so the dialog can stay open on empty input.
     */
    public static class FakeRegionDialogFragment extends BaseDialogFragment<DeveloperActivity> {
        public MaterialEditText mRegionEditText;

        public static FakeRegionDialogFragment newInstance() {
            return new FakeRegionDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Without a context the base class dialog is returned and the edit text is never
            // created.
            if (getContext() == null) {
                return createDialog();
            }

            mRegionEditText = new MaterialEditText(getContext());
            mRegionEditText.setMetTextColor(ContextCompat.getColor(getContext(), R.color.th_dialog_content_text));
            mRegionEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            mRegionEditText.setHint("Country Code");
            mRegionEditText.setFloatingLabelText(null);
            mRegionEditText.setSingleLine(true);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Horizontal and vertical dialog padding dimens give the edit text the same inset as
            // standard dialog content.
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal), getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical), getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal), getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            mRegionEditText.setLayoutParams(layoutParams);

            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle("Fake Region");
            builder.setCustomView(mRegionEditText);
            // A no-op listener still makes the OK button appear. onResume replaces its click
            // handler, which stops the dialog from closing on its own when OK is pressed.
            builder.setPositiveButton(R.string.ok, FakeRegionDialogFragment::doNothing);
            return builder.create();
        }

        public static void doNothing(DialogInterface dialog, int which) {
        }

        @Override
        public void onResume() {
            super.onResume();

            // Runs after super.onResume, when the dialog is shown and its positive button exists,
            // so the button's click handler can be replaced.
            final AlertDialog dialog = (AlertDialog) getDialog();
            Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            ok.setOnClickListener(v -> onConfirmRegion(v));
        }

        /**
         * For empty or whitespace-only input it shakes the field and returns, leaving the dialog
         * open. Otherwise it stores the trimmed, upper-cased code, for example " us " becomes
         * "US".
         */
        public void onConfirmRegion(View v) {
            DeveloperActivity activity = getHostActivity();
            String inputStr = mRegionEditText.getText().toString().trim();
            if (TextUtils.isEmpty(inputStr)) {
                mRegionEditText.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
                return;
            }

            inputStr = inputStr.trim().toUpperCase();
            AppPrefs.setDebugModeFakeRegion(activity, inputStr);
            // The common list is rebuilt and the dialog dismissed before the process kill below.
            activity.initCommonList();
            dismiss();
            // Ends the process after the region is stored; the fake region
            // applies from the next launch. Anything placed after this line will not run.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * The current number travels in the arguments bundle under "currentNumber" rather than a
     * field, so it is still there if the fragment is recreated.
     */
    public static class RandomNumberDialogFragment extends BaseDialogFragment<DeveloperActivity> {

        public static RandomNumberDialogFragment newInstance(int currentNumber) {
            RandomNumberDialogFragment fragment = new RandomNumberDialogFragment();
            Bundle args = new Bundle();
            args.putInt("currentNumber", currentNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // With no activity or no arguments the base class dialog is returned, and no picker is
            // created.
            if ((getActivity() == null) || getArguments() == null) {
                return createDialog();
            }

            FrameLayout frameLayout = new FrameLayout(getActivity());
            final NumberPicker numberPicker = new NumberPicker(getActivity());
            // The picker allows 0 to 99 and does not wrap, so scrolling past 99 does not return to
            // 0.
            numberPicker.setMaxValue(99);
            numberPicker.setMinValue(0);
            numberPicker.setWrapSelectorWheel(false);
            numberPicker.setValue(getArguments().getInt("currentNumber"));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            numberPicker.setLayoutParams(params);
            frameLayout.addView(numberPicker);

            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle("User Random Number");
            builder.setCustomView(frameLayout);
            // Cancel has a null listener, so pressing it just closes the dialog and saves nothing.
            builder.setNeutralButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.save, (dialog, which) -> saveRandomNumber(numberPicker, dialog, which));
            return builder.create();
        }

        /**
         * Saves the picked value and then kills the process, so code that reads the number sees it
         * from the next launch.
         */
        public void saveRandomNumber(NumberPicker numberPicker, DialogInterface dialog, int which) {
            AppPrefs.setUserRandomNumber(getContext(), numberPicker.getValue());
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Offers two fixed choices for the stored install time and refreshes the host's info list
     * after either one.
     */
    public static class InstallTimeDialogFragment extends BaseDialogFragment<DeveloperActivity> {

        public static InstallTimeDialogFragment newInstance() {
            return new InstallTimeDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ArrayList<ListItem> items = new ArrayList<>();
            items.add(new ListItem(0, "Reset to Show Ads"));
            items.add(new ListItem(1, "Set to Current"));

            AlertBuilder builder = new AlertBuilder(getActivity());
            builder.setTitle("Change Install Time");
            builder.setItems(items, (dialog, which) -> onInstallTimeSelected(dialog, which));
            return builder.create();
        }

        /**
         * which is the index of the chosen entry: 0 is "Reset to Show Ads" and 1 is "Set to
         * Current", matching the order the items were added.
         */
        public void onInstallTimeSelected(DialogInterface dialog, int which) {
            if (which == 0) {
                // Stores a fixed epoch-millisecond constant as the install time. The Install Time
                // row shows it after initInfoList runs.
                AppPrefs.setInstallTime(getActivity(), 946684800000L);
                if (getActivity() != null) {
                    ((DeveloperActivity) getActivity()).initInfoList();
                }
            } else if (which == 1) {
                // Stores the current wall-clock time in milliseconds, so the install time row then
                // shows the moment of the tap.
                AppPrefs.setInstallTime(getActivity(), System.currentTimeMillis());
                if (getActivity() != null) {
                    ((DeveloperActivity) getActivity()).initInfoList();
                }
            }
        }
    }
}
