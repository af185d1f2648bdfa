package com.lorririx.boost.antivirus.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

import app.virusscan.ScanPrefs;
import app.virusscan.VirusScanManager;
import app.ui.list.adapter.ListAdapter;

/**
 * Developer screen with a toggle for the scan-procedure toast and a button that clears the scan
 * cache.
 */
public class AntivirusDeveloperActivity extends FCBaseActivity {
    public final ThinkToggleItem.ToggleButtonClickListener toggleListener = new ToggleListener();
    /**
     * Item ids must match the checks in the listeners: 2 is the toast toggle and 1 is clear DB.
     */
    public final ThinkItem.ItemClickListener itemClickListener = new ItemClickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_developer);

        setupTitleBar();
        setupList();
    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitle(TitleBar.TitleMode.View, "Junk Clean");
        configurator.setDefaultLeftButton(new CloseClickListener());
        configurator.apply();
    }

    /**
     * Rebuilds every item from stored prefs, so calling it again shows the current stored values.
     */
    public final void setupList() {
        ArrayList<ThinkListItem> items = new ArrayList<>();
        ThinkToggleItem showToastItem = new ThinkToggleItem(this, 2,
                "Show Scan Procedure Toast",
                ScanPrefs.shouldShowProcedureToast(this));
        showToastItem.setToggleButtonClickListener(toggleListener);
        items.add(showToastItem);

        ThinkItem clearDbItem = new ThinkIconTextItem(this, 1,"Clean DB");
        clearDbItem.setThinkItemClickListener(itemClickListener);
        items.add(clearDbItem);

        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(new ListAdapter(items));
    }

    public final void clearDatabase() {
        Thread thread = new Thread(new ClearDbTask());
        thread.start();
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
            if (itemId == 2) {
                ScanPrefs.setShouldShowProcedureToast(AntivirusDeveloperActivity.this, isOn);
                // Rebuilds the list so the toggle shows the value just written.
                setupList();
            }
        }
    }

    public class ItemClickListener implements ThinkItem.ItemClickListener {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            if (itemId == 1) {
                clearDatabase();
                // The toast appears right away, before clearing has finished on the background
                // thread.
                Toast.makeText(AntivirusDeveloperActivity.this, "Clearing...", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class ClearDbTask implements Runnable {
        @Override
        public void run() {
            // Runs on a plain background thread, off the main thread.
            VirusScanManager.getInstance(AntivirusDeveloperActivity.this).clearCache();
        }
    }
}
