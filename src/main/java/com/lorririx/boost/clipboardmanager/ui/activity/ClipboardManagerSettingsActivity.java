/*
 * Settings screen with three on/off switches for clipboard features, each seeded from
 * ClipboardPrefs when the list is built. onCreate sets the layout, configures the title bar with a
 * close button that finishes the activity, then builds the list. One shared ToggleListener handles
 * every switch and tells them apart by the item id (1, 2 or 3) given at construction. It writes
 * the state back to ClipboardPrefs and sends a tracking event; for id 1 it also starts or stops
 * the repository's clipboard listening.
 */
package com.lorririx.boost.clipboardmanager.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.clipboard.core.ClipboardRepository;
import app.clipboard.prefs.ClipboardPrefs;
import app.tracker.core.EasyTracker;
import app.ui.list.adapter.ListAdapter;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 剪贴板管理设置界面
 */
public class ClipboardManagerSettingsActivity extends FCBaseActivity {
    /**
     * One listener instance is shared by all three toggle items; as a field initializer it exists
     * before onCreate builds the list.
     */
    public final ThinkToggleItem.ToggleButtonClickListener mToggleListener = new ToggleListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setupTitleBar and setupToggleList both look up
        // views from it (title_bar, tl_main).
        setContentView(R.layout.activity_clipboard_manager_settings);

        setupTitleBar();
        refreshSettingsList();
    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.settings);
        configure.setDefaultLeftButton(new CloseClickListener());
        configure.apply();
    }

    public final void setupToggleList() {
        List<ThinkListItem> items = new ArrayList<ThinkListItem>();
        // The second argument is the id that ToggleListener.onToggleClick branches on; ids 1 to 3
        // must stay in step with those branches, or a switch would change nothing.
        ThinkToggleItem thinkToggleItem = new ThinkToggleItem(this,
                1,
                getString(R.string.text_monitor_clipboard),
                ClipboardPrefs.isManagerEnabled(this));
        thinkToggleItem.setToggleButtonClickListener(mToggleListener);
        items.add(thinkToggleItem);
        thinkToggleItem = new ThinkToggleItem(this,
                2,
                getString(R.string.text_clipboard_change_notification),
                ClipboardPrefs.isChangeNotificationEnabled(this));
        thinkToggleItem.setToggleButtonClickListener(mToggleListener);
        items.add(thinkToggleItem);
        thinkToggleItem = new ThinkToggleItem(this,
                3,
                getString(R.string.text_clipboard_privacy_reminder),
                ClipboardPrefs.isPrivacyReminderEnabled(this));
        thinkToggleItem.setToggleButtonClickListener(mToggleListener);
        items.add(thinkToggleItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        // Each call builds a new adapter over freshly read prefs and replaces the previous one, so
        // calling this again rebuilds the switches from stored values.
        ListAdapter listAdapter = new ListAdapter(items);
        thinkList.setAdapter(listAdapter);
    }

    public final void refreshSettingsList() {
        setupToggleList();
    }

    public class ToggleListener implements ThinkToggleItem.ToggleButtonClickListener {

        @Override
        public boolean onBeforeToggle(View view, int index, int id, boolean newState) {
            // Returning true lets every toggle go through with no confirmation step.
            return true;
        }

        @Override
        public void onToggleClick(View view, int index, int id, boolean currentState) {
            // The code stores currentState as the setting's value. For example, id 1 with true
            // saves the manager as enabled, starts listening and sends "enable_clipboard_manager".
            if (id == 1) {
                // The preference is written before listening is started or stopped.
                ClipboardPrefs.setManagerEnabled(ClipboardManagerSettingsActivity.this, currentState);
                if(currentState) {
                    ClipboardRepository.getInstance(ClipboardManagerSettingsActivity.this).startListening();
                } else {
                    ClipboardRepository.getInstance(ClipboardManagerSettingsActivity.this).stopListening();
                }
                // The key follows the state, so false gives "disable_clipboard_manager"; no event
                // parameters are sent.
                String eventKey = currentState ? "enable_clipboard_manager" : "disable_clipboard_manager";
                EasyTracker.getInstance().sendEvent(eventKey, null);

            } else if (id == 2) {
                // Ids 2 and 3 only persist the flag and send an event; neither touches the
                // repository.
                ClipboardPrefs.setChangeNotificationEnabled(ClipboardManagerSettingsActivity.this, currentState);
                String eventKey = currentState ? "enable_clipboard_change_notify" : "disable_clipboard_change_notify";
                EasyTracker.getInstance().sendEvent(eventKey, null);

            } else if (id == 3) {
                ClipboardPrefs.setPrivacyReminderEnabled(ClipboardManagerSettingsActivity.this, currentState);
                String eventKey = currentState ? "enable_clipboard_privacy_reminder" : "disable_clipboard_privacy_reminder";
                EasyTracker.getInstance().sendEvent(eventKey, null);
            }
        }
    }

    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

}
