/*
 * Shows a developer settings screen with a title bar and a list holding one toggle. onCreate
 * inflates the layout, then sets up the title bar, whose back button closes the activity, and
 * builds the list. The toggle starts from the stored preference and writes its new state back
 * through a shared listener when clicked.
 */
package com.lorririx.boost.batterysaver.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;
import app.ui.list.adapter.ListAdapter;
import app.boost.apps.detect.BatteryPrefs;

import java.util.ArrayList;

/**
 * 智能待机的开发者选项页面。
 */
public class HibernateDeveloperActivity extends FCBaseActivity {
    /**
     * One listener instance serves the list items and branches on item id, so any new toggle needs
     * its own id and a matching branch in onToggleClick.
     */
    public final ThinkToggleItem.ToggleButtonClickListener toggleListener = new ToggleListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the setup calls, because both look up their views by id in
        // it.
        setContentView(R.layout.activity_hibernate_developer);

        setupTitleBar();

        setupToggleList();
    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_battery_saver);
        configurator.setDefaultLeftButton(new BackClickListener());
        configurator.apply();
    }

    public final void setupToggleList() {
        ArrayList<ThinkListItem> items = new ArrayList<>();

        // Id 1 must match the id checked in ToggleListener.onToggleClick. The toggle starts from
        // the stored preference, so it shows the current setting.
        ThinkToggleItem hideFloatingWindowItem = new ThinkToggleItem(this, 1,
                "Hide Floating Window",
                BatteryPrefs.isFloatingWindowHidden(this));
        hideFloatingWindowItem.setToggleButtonClickListener(toggleListener);
        items.add(hideFloatingWindowItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ListAdapter adapter = new ListAdapter(items);
        // The adapter gets the finished item list, so items added to the list afterwards are not
        // part of this setup.
        thinkList.setAdapter(adapter);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ToggleListener implements ThinkToggleItem.ToggleButtonClickListener {

        @Override
        public boolean onBeforeToggle(View view, int itemPosition, int id, boolean isOn) {
            // Returning true means no toggle is ever vetoed before it changes.
            return true;
        }

        @Override
        public void onToggleClick(View view, int itemPosition, int id, boolean isOn) {
            if (id == 1) {
                // Other ids fall through with no effect, and isOn is stored unchanged as the
                // hidden flag.
                BatteryPrefs.setFloatingWindowHidden(HibernateDeveloperActivity.this, isOn);
            }
        }
    }
}
