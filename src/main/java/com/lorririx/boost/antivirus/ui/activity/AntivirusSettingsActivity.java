package com.lorririx.boost.antivirus.ui.activity;

import android.content.Intent;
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

import java.util.ArrayList;

import app.ui.list.adapter.ListAdapter;
import app.antivirus.store.AntivirusPrefs;

/**
 * Settings screen with the real-time protection toggle and a link to the ignore list.
 */
public class AntivirusSettingsActivity extends FCBaseActivity {
    public final ThinkToggleItem.ToggleButtonClickListener toggleListener = new ToggleListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antivirus_settings);

        setupTitleBar();
        // Builds the list from stored prefs. It is called only from onCreate.
        refreshList();
    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_antivirus_settings);
        configurator.setDefaultLeftButton(new CloseClickListener());
        configurator.apply();
    }

    public final void setupList() {
        ArrayList<ThinkListItem> items = new ArrayList<>();
        // Item ids must match the listeners: 1 is the real-time toggle and 2 is the ignore list.
        ThinkToggleItem realtimeToggleItem = new ThinkToggleItem(this, 1,
                getString(R.string.text_realtime_protection),
                AntivirusPrefs.isRealtimeMonitorEnabled(this));
        realtimeToggleItem.setToggleButtonClickListener(toggleListener);
        realtimeToggleItem.setComment(getString(R.string.text_realtime_protection_details));
        items.add(realtimeToggleItem);
        ThinkItem ignoreItem = new ThinkIconTextItem(this, 2, getString(R.string.title_ignore_list));
        ignoreItem.setThinkItemClickListener(new ItemClickListener());
        items.add(ignoreItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ListAdapter(items));
    }

    public final void refreshList() {
        setupList();
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ToggleListener implements ThinkToggleItem.ToggleButtonClickListener {
        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            // Returning true lets every toggle change go ahead.
            return true;
        }

        @Override
        public void onToggleClick(View view, int position, int itemId, boolean isOn) {
            if (itemId == 1) {
                // Only the pref is written. The list is not rebuilt, so the toggle keeps its own
                // displayed state.
                AntivirusPrefs.setRealtimeMonitorEnabled(AntivirusSettingsActivity.this, isOn);
            }
        }
    }

    public class ItemClickListener implements ThinkItem.ItemClickListener {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            if (itemId == 2) {
                startActivity(new Intent(AntivirusSettingsActivity.this, AntivirusIgnoreListMainActivity.class));
            }
        }
    }
}
