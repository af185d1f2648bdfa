/*
 * Developer screen with a single toggle bound to the "always remind phone boost" preference.
 * onCreate sets the layout and title bar, then builds the list, with the toggle's starting state
 * read from AppPrefs. Each tap goes through ReminderToggleListener, which writes the new checked
 * state back to AppPrefs.
 */
package com.lorririx.boost.main.ui.activity.developer;

import android.os.Bundle;
import android.view.View;

import app.boost.config.AppPrefs;
import app.ui.list.adapter.ListAdapter;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class NotificationReminderDeveloperActivity extends FCBaseActivity {

    /**
     * Shared listener that dispatches on the id given to each toggle item.
     */
    public final ThinkToggleItem.ToggleButtonClickListener toggleButtonClickListener = new ReminderToggleListener();

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitle(TitleBar.TitleMode.View, "Notification Reminder");
        configurator.setDefaultLeftButton(this::onBackClicked);
        configurator.apply();
    }

    public final void setupReminderList() {
        List<ThinkListItem> thinkListItemList = new ArrayList<>();

        // Id 1 is the value ReminderToggleListener matches; the starting state is read from
        // AppPrefs each time the list is built.
        ThinkToggleItem alwaysRemindPhoneBoostToggleItem = new ThinkToggleItem(
                this, 1,
                "Always Remind Phone Boost",
                AppPrefs.isAlwaysRemindPhoneBoost(this));
        alwaysRemindPhoneBoostToggleItem.setToggleButtonClickListener(toggleButtonClickListener);
        thinkListItemList.add(alwaysRemindPhoneBoostToggleItem);

        ThinkList thinkList = findViewById(R.id.tl_main);

        ListAdapter adapter = new ListAdapter(thinkListItemList);

        thinkList.setAdapter(adapter);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_developer);
        setupTitleBar();
        setupReminderList();
    }


    /**
     * Writes the preference only for id 1; other ids are ignored.
     */
    public class ReminderToggleListener implements ThinkToggleItem.ToggleButtonClickListener {
        @Override
        public void onToggleClick(View view, int position, int id, boolean isChecked) {
            if (id == 1) {
                AppPrefs.setAlwaysRemindPhoneBoost(NotificationReminderDeveloperActivity.this, isChecked);
            }
        }

        /**
         * Returning true lets every toggle change go ahead without any check.
         */
        @Override
        public boolean onBeforeToggle(View view, int position, int id, boolean isChecked) {
            return true;
        }
    }
}
