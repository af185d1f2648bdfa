/*
 * Settings screen for junk-clean reminders. It shows a list with a reminder-frequency entry and
 * two on/off reminder switches, each reading its current value from ReminderManager. Tapping the
 * frequency entry opens a dialog fragment that lists the frequency descriptions; picking one
 * stores its index, rebuilds the list through refreshSettingList so the new description appears,
 * and sends a tracking event. Flipping a switch is routed by item id to the matching enable or
 * disable call, with a tracking event only when a reminder is turned off. Item ids tie list
 * entries to the listeners, so an id changed in one place must be changed in the others.
 */
package com.lorririx.boost.main.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;
import app.boost.helper.ReminderManager;
import app.core.ThLogger;
import app.junkclean.JunkCleanPrefs;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingActivity extends FCBaseActivity {
    public static final ThLogger LOG = ThLogger.forClass(NotificationSettingActivity.class);

    /**
     * These listener instances are shared by every list item. They are created with the activity,
     * before onCreate runs, so refreshSettingList can attach them each time it rebuilds the list.
     */
    public final ThinkToggleItem.ToggleButtonClickListener mToggleListener = new ToggleListener();
    public final ThinkItem.ItemClickListener mItemClickListener = new SettingItemClickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initTitleBar and refreshSettingList, because both look up
        // views by id.
        setContentView(R.layout.activity_notification_setting);
        initTitleBar();
        refreshSettingList();
    }


    /**
     * The setters are gathered on the Configurator and then applied together. The default left
     * button closes the activity through FinishClickListener.
     */
    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_notification_setting);
        configure.setDefaultLeftButton(new FinishClickListener());
        configure.setElevation(0);
        configure.apply();
    }

    /**
     * Rebuilds the whole list from the currently stored values and installs a fresh adapter each
     * time. The dialog listeners call it after changing a value, which is how the shown
     * descriptions and switch states are brought up to date.
     */
    public final void refreshSettingList() {
        // 显示设置项
        ArrayList<ThinkListItem> thinkItems = new ArrayList<>();

        // Id 100 is the value SettingItemClickListener checks to open the frequency dialog.
        ThinkIconTextItem sendIntervalThinkItem = new ThinkIconTextItem(this, 100,
                getString(R.string.title_junk_reminder_frequency));
        String[] descRemindFrequencyArray = getResources().getStringArray(R.array.desc_junk_reminder_frequency);
        // The stored level is used directly as an index into the same description array the
        // frequency dialog lists, so level i shows the text of dialog row i.
        int frequencyIdx = ReminderManager.getInstance(this).getRemindIntervalLevel();
        // Only indexes up to length minus one are shown. With four descriptions, level 2 shows
        // entry 2, while level 4 is logged as an error and the item gets no comment text.
        if (frequencyIdx <= descRemindFrequencyArray.length -1){
            sendIntervalThinkItem.setComment(descRemindFrequencyArray[frequencyIdx]);
        }else{
            LOG.error(("frequencyIdx out of bounds!"));
        }

        sendIntervalThinkItem.setThinkItemClickListener(mItemClickListener);
        thinkItems.add(sendIntervalThinkItem);

        // Ids 106 and 107 match the ToggleListener cases that switch these reminders on or off.
        // The initial switch state comes from ReminderManager.
        ThinkToggleItem remindSettingE = new ThinkToggleItem(this, 106,
                getString(R.string.title_junk_clean_reminder_app_install), ReminderManager.getInstance(this).isLockRemindEnabled());
        remindSettingE.setComment(getString(R.string.comment_junk_clean_reminder_app_install));
        remindSettingE.setToggleButtonClickListener(mToggleListener);
        thinkItems.add(remindSettingE);

        ThinkToggleItem remindSettingA = new ThinkToggleItem(this, 107,
                getString(R.string.title_junk_clean_reminder_app_uninstall), ReminderManager.getInstance(this).isRemindEnabled());
        remindSettingA.setComment(getString(R.string.comment_junk_clean_reminder_app_uninstall));
        remindSettingA.setToggleButtonClickListener(mToggleListener);
        thinkItems.add(remindSettingA);


        ThinkList thinkList = (ThinkList) findViewById(R.id.tl_enable);
        ListAdapter listAdapter = new ListAdapter(thinkItems);
        thinkList.setAdapter(listAdapter);
    }


    /**
     * Dialog that lists each reminder-frequency description as a row, with the row's position as
     * its id. The user's choice is handled by the inner click listener.
     */
    public static class ReminderFrequencyDialogFragment extends BaseDialogFragment<NotificationSettingActivity> {

        public static ReminderFrequencyDialogFragment newInstance() {
            return new ReminderFrequencyDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<ListItem> listItems = new ArrayList<>();
            String[] frequencyArray = getResources().getStringArray(R.array.desc_junk_reminder_frequency);
            // Row ids equal array positions, so the value later passed as which is the same index
            // that gets stored as the interval.
            for (int i = 0; i < frequencyArray.length; i++) {
                listItems.add(new ListItem(i, frequencyArray[i]));
            }
            AlertBuilder alertBuilder = new AlertBuilder(getContext());
            alertBuilder.setTitle(R.string.title_junk_reminder_frequency);
            alertBuilder.setItems(listItems, new ReminderFrequencyClickListener());

            return alertBuilder.create();
        }

        public class ReminderFrequencyClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // When getHostActivity returns null the click does nothing, since there is no
                // activity to save through or refresh.
                final NotificationSettingActivity activity = getHostActivity();
                if (activity != null) {
                    // Indexes 0 to 3 each store that interval, rebuild the host's list so the new
                    // description shows, and report the index as a string; any higher index does
                    // nothing. Picking row 2, for example, stores 2 and sends the event with the
                    // value "2".
                    if (which == 0){
                        ReminderManager.getInstance(activity).setRemindInterval(0);
                        activity.refreshSettingList();
                        EasyTracker.getInstance().sendEvent("click_junk_reminder_frequency", new EasyTracker.ParamsBuilder().put("junk_clean_reminder_frequency", String.valueOf(0)).getParams());
                    }else if (which == 1){
                        ReminderManager.getInstance(activity).setRemindInterval(1);
                        activity.refreshSettingList();
                        EasyTracker.getInstance().sendEvent("click_junk_reminder_frequency", new EasyTracker.ParamsBuilder().put("junk_clean_reminder_frequency", String.valueOf(1)).getParams());
                    }else if (which == 2){
                        ReminderManager.getInstance(activity).setRemindInterval(2);
                        activity.refreshSettingList();
                        EasyTracker.getInstance().sendEvent("click_junk_reminder_frequency", new EasyTracker.ParamsBuilder().put("junk_clean_reminder_frequency", String.valueOf(2)).getParams());
                    }else if (which == 3){
                        ReminderManager.getInstance(activity).setRemindInterval(3);
                        activity.refreshSettingList();
                        EasyTracker.getInstance().sendEvent("click_junk_reminder_frequency", new EasyTracker.ParamsBuilder().put("junk_clean_reminder_frequency", String.valueOf(3)).getParams());
                    }
                }
            }
        }
    }

    /**
     * Follows the same pattern as the frequency dialog but lists the size-threshold descriptions.
     * SettingItemClickListener opens it for item id 102.
     */
    public static class CleanThresholdDialogFragment extends BaseDialogFragment<NotificationSettingActivity> {

        public static CleanThresholdDialogFragment newInstance() {
            return new CleanThresholdDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<ListItem> listItems = new ArrayList<>();
            String[] descCleanThresholdArray = getResources().getStringArray(R.array.desc_junk_reminder_size);
            for (int i = 0; i < descCleanThresholdArray.length; i++) {
                listItems.add(new ListItem(i, descCleanThresholdArray[i]));
            }
            AlertBuilder alertBuilder = new AlertBuilder(getContext());
            alertBuilder.setTitle(R.string.title_junk_clean_reminder_size_threshold);
            alertBuilder.setItems(listItems, new CleanThresholdClickListener());

            return alertBuilder.create();
        }

        public class CleanThresholdClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                NotificationSettingActivity activity = getHostActivity();
                if (activity != null) {
                    // Indexes 0 to 3 pass the index to JunkCleanPrefs.isRemindCleanJunkSize,
                    // rebuild the host's list and send a tracking event carrying the index; any
                    // other index is ignored.
                    if(which==0) {
                        JunkCleanPrefs.isRemindCleanJunkSize(activity, 0);
                        activity.refreshSettingList();
                        EasyTracker.getInstance().sendEvent("click_junk_reminder_size", new EasyTracker.ParamsBuilder().put("junk_clean_reminder_size", String.valueOf(0)).getParams());
                    } else if(which == 1) {
                        JunkCleanPrefs.isRemindCleanJunkSize(activity, 1);
                        activity.refreshSettingList();
                        EasyTracker.getInstance().sendEvent("click_junk_reminder_size", new EasyTracker.ParamsBuilder().put("junk_clean_reminder_size", String.valueOf(1)).getParams());

                    } else if(which == 2) {
                        JunkCleanPrefs.isRemindCleanJunkSize(activity, 2);
                        activity.refreshSettingList();
                        EasyTracker.getInstance().sendEvent("click_junk_reminder_size", new EasyTracker.ParamsBuilder().put("junk_clean_reminder_size", String.valueOf(2)).getParams());

                    } else if(which == 3) {
                        JunkCleanPrefs.isRemindCleanJunkSize(activity, 3);
                        activity.refreshSettingList();
                        EasyTracker.getInstance().sendEvent("click_junk_reminder_size", new EasyTracker.ParamsBuilder().put("junk_clean_reminder_size", String.valueOf(3)).getParams());
                    }
                }
            }
        }
    }

    /**
     * Back button in the title bar; it only closes the screen.
     */
    public class FinishClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ToggleListener implements ThinkToggleItem.ToggleButtonClickListener {

        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            return true;
        }

        @Override
        public void onToggleClick(View view, int position, int itemId, boolean isOn) {
            // Dispatches on the item id given when the toggle item was built; ids without a case
            // are ignored. Turning a reminder off sends a tracking event, while turning it on does
            // not.
            switch (itemId) {
                // Only this case calls refreshSettingList after saving the new value.
                case 101: {
                    if (isOn) {
                        JunkCleanPrefs.isRemindCleanJunkEnabled(NotificationSettingActivity.this, true);
                    } else {
                        JunkCleanPrefs.isRemindCleanJunkEnabled(NotificationSettingActivity.this, false);
                        EasyTracker.getInstance().sendEvent("disable_junk_clean_reminder", null);
                    }
                    refreshSettingList();
                    break;
                }
                case 103:
                    if (isOn) {
                        ReminderManager.getInstance(NotificationSettingActivity.this).enableRemindSettingB();
                    } else {
                        ReminderManager.getInstance(NotificationSettingActivity.this).disableRemindSettingB();
                        EasyTracker.getInstance().sendEvent("disable_phone_boost_reminder", null);
                    }
                    break;
                case 104:
                    if (isOn) {
                        ReminderManager.getInstance(NotificationSettingActivity.this).enableRemindSettingC();
                    } else {
                        ReminderManager.getInstance(NotificationSettingActivity.this).disableRemindSettingC();
                        EasyTracker.getInstance().sendEvent("disable_cpu_cooler_reminder", null);
                    }
                    break;
                case 105:
                    if (isOn) {
                        ReminderManager.getInstance(NotificationSettingActivity.this).enableRemindSettingD();
                    } else {
                        ReminderManager.getInstance(NotificationSettingActivity.this).disableRemindSettingD();
                        EasyTracker.getInstance().sendEvent("disable_battery_saver_reminder", null);
                    }
                    break;
                case 106:
                    if (isOn) {
                        ReminderManager.getInstance(NotificationSettingActivity.this).enableRemindSettingE();
                    } else {
                        ReminderManager.getInstance(NotificationSettingActivity.this).disableRemindSettingE();
                        EasyTracker.getInstance().sendEvent("disable_apk_install_reminder", null);
                    }
                    break;
                case 107:
                    if (isOn) {
                        ReminderManager.getInstance(NotificationSettingActivity.this).enableRemindSettingA();
                    } else {
                        ReminderManager.getInstance(NotificationSettingActivity.this).disableRemindSettingA();
                        EasyTracker.getInstance().sendEvent("disable_uninstall_apps_reminder", null);
                    }
                    break;
            }
        }
    }

    public class SettingItemClickListener implements ThinkItem.ItemClickListener {

        @Override
        public void onItemClick(View view, int position, int itemId) {
            // Ids 100 and 102 each open their dialog under a fixed tag; any other id does nothing.
            if (itemId == 100) {
                ReminderFrequencyDialogFragment.newInstance()
                        .showDialog(NotificationSettingActivity.this, "ReminderFrequencyDialogFragment");
            }else if (itemId == 102){
                CleanThresholdDialogFragment.newInstance()
                        .showDialog(NotificationSettingActivity.this, "CleanThresholdDialogFragment");
            }
        }
    }

}
