/*
 * Debug screen listing developer actions for the app diary; it has one item, which builds a daily
 * report from the diary manager and opens it in the report dialog. Items get ids from a counter
 * starting at 1, and the shared click listener acts on that id.
 */
package com.lorririx.boost.appdiary.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.diary.manager.AppDiaryManager;
import app.ui.list.adapter.ListAdapter;

public class AppDiaryDeveloperActivity extends FCBaseActivity {

    /**
     * One listener instance serves every list item and tells them apart by id.
     */
    public final ThinkItem.ItemClickListener itemClickListener = new ReportItemClickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_developer);

        initTitleBar();
        initList();
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, "App Diary");
        configure.setDefaultLeftButton(new FinishClickListener());
        configure.apply();
    }

    public final void initList() {
        List<ThinkListItem> thinkListItems = new ArrayList<>();
        // Ids start at 1 and go up by one per item, and ReportItemClickListener matches on these
        // values, so adding or reordering items must keep them in step.
        int id = 1;
        ThinkItem item;

        item = new ThinkIconTextItem(this, id++, "Show Daily Report");
        item.setThinkItemClickListener(itemClickListener);
        thinkListItems.add(item);

        ListAdapter listAdapter = new ListAdapter(thinkListItems);
        ThinkList thinkList = findViewById(R.id.tl_main);
        thinkList.setAdapter(listAdapter);
    }

    public class FinishClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ReportItemClickListener implements ThinkItem.ItemClickListener {

        @Override
        public void onItemClick(View itemView, int itemPosition, int id) {
            if (id == 1) {
                AppDiaryReportActivity.startReport(AppDiaryDeveloperActivity.this,
                        AppDiaryManager.getInstance(AppDiaryDeveloperActivity.this).buildDailyReport());
            }
        }
    }
}
