package com.lorririx.boost.similarphoto.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.similarphoto.SimilarPhotoPrefs;
import app.ui.list.adapter.ListAdapter;

/**
 * Developer options
 */
public class SimilarPhotoDeveloperActivity extends FCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photo_developer);
        initTitleBar();
        initList();
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_similar_photo_cleaner);
        configure.setDefaultLeftButton(new CloseClickListener());
        configure.apply();
    }

    public final ThinkToggleItem.ToggleButtonClickListener debugToggleListener = new DebugToggleListener();

    public final void initList() {
        // The list holds a single toggle item.
        List<ThinkListItem> items = new ArrayList<>();

        // Show debug info
        ThinkToggleItem thinkToggleItem = new ThinkToggleItem(this, ITEM_ID_SHOW_DEBUG, "Show Debug Info",
                SimilarPhotoPrefs.isShowDebugInfo(this));
        // The toggle starts from the stored preference, and each change is written back
        // immediately.
        thinkToggleItem.setToggleButtonClickListener(debugToggleListener);
        items.add(thinkToggleItem);

        ThinkList thinkList = (ThinkList) findViewById(R.id.tl_main);
        ListAdapter listAdapter = new ListAdapter(items);
        thinkList.setAdapter(listAdapter);
    }

    /**
     * Identifies the toggle in onToggleClick. New items need distinct ids.
     */
    private static final int ITEM_ID_SHOW_DEBUG = 1;

    public class DebugToggleListener implements ThinkToggleItem.ToggleButtonClickListener {

        @Override
        public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
            // Returning true lets every toggle go ahead without confirmation.
            return true;
        }

        @Override
        public void onToggleClick(View view, int position, int itemId, boolean isOn) {
            // Unknown item ids are ignored.
            switch (itemId) {
                case ITEM_ID_SHOW_DEBUG:
                    SimilarPhotoPrefs.setShowDebugInfo(SimilarPhotoDeveloperActivity.this, isOn);
                    break;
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
