package com.lorririx.boost.batterysaver.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.common.p203ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.f_2;
import com.welvelix.common.ui.view.TitleBar;
import app.ui.list.adapter.ListAdapter;
import app.boost.apps.detect.BatteryPrefs;

import java.util.ArrayList;

/**
 * 智能待机的开发者选项页面。
 */
public class HibernateDeveloperActivity extends FCBaseActivity {
    /**
     * One listener serves every toggle row; the row id passed to it tells the rows apart.
     */
    public final f_2.b toggleListener = new ToggleListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hibernate_developer);

        setupTitleBar();

        setupToggleList();
    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.i_2 configurator = titleBar.getConfigure();
        configurator.e(TitleBar.r.View, R.string.title_battery_saver);
        configurator.a(new BackClickListener());
        configurator.o();
    }

    public final void setupToggleList() {
        ArrayList<com.welvelix.common.ui.thinklist.a> items = new ArrayList<>();

        // Id 1 must match the id checked in ToggleListener.a. The toggle starts from the stored
        // preference, so it shows the current setting.
        f_2 hideFloatingWindowItem = new f_2(this, 1, "Hide Floating Window",
                BatteryPrefs.isFloatingWindowHidden(this));
        hideFloatingWindowItem.setToggleButtonClickListener(toggleListener);
        items.add(hideFloatingWindowItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        ListAdapter adapter = new ListAdapter(items);
        thinkList.setAdapter(adapter);
    }

    /**
     * Closes this page.
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ToggleListener implements f_2.b {

        /**
         * Always returns true, whatever the row or state.
         */
        @Override
        public boolean b(View view, int itemPosition, int id, boolean isOn) {
            return true;
        }

        /**
         * Stores the new state only for row id 1; any other id is ignored.
         */
        @Override
        public void a(View view, int itemPosition, int id, boolean isOn) {
            if (id == 1) {
                BatteryPrefs.setFloatingWindowHidden(HibernateDeveloperActivity.this, isOn);
            }
        }
    }
}
