package com.lorririx.boost.antivirus.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.antivirus.ui.presenter.AntivirusIgnoreListMainPresenter;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

import app.device.PasswordValidator;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.model.AppEntry;
import app.adapter.AppAdapter;
import app.diary.report.view.AppUsageDetailView;
import app.diary.report.view.ReportView;

/**
 * Lists ignored apps and lets the user remove entries. The presenter bound here provides the data
 * and handles removal.
 */
@PresenterBinding(AntivirusIgnoreListMainPresenter.class)
public class AntivirusIgnoreListMainActivity
        extends FCBaseActivity<AppUsageDetailView>
        implements ReportView {
    public final AppAdapter.OnItemActionListener adapterListener = new AdapterListener();

    public TextView countView;
    public View headerView;
    public ProgressBar loadingBar;

    public AppAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost_white_list);

        setupTitleBar();
        initViews();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        // The list views are left unchanged.
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAppUsageList(List<AppEntry> data) {
        // A null or empty list hides the header. Otherwise the header shows the entry count.
        if (data != null && !data.isEmpty()) {
            headerView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(data.size()));
        } else {
            headerView.setVisibility(View.GONE);
        }

        loadingBar.setVisibility(View.GONE);
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAppUsage(AppEntry data) {
        // Called with one entry after it has been removed. Entries that are null or not currently
        // listed are ignored.
        if (data == null) {
            return;
        }

        List<AppEntry> items = adapter.getFilteredItems();
        if (PasswordValidator.isEmpty(items)) {
            return;
        }

        // indexOf returns -1 when the entry is absent.
        if (items.indexOf(data) <= -1) {
            return;
        }

        adapter.removeItem(data);
        adapter.notifyDataSetChanged();

        // Hides the header when items is empty. Otherwise it shows the size of items.
        if (PasswordValidator.isEmpty(items)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(items.size()));
        }
    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View,R.string.title_ignore_list);
        configurator.setDefaultLeftButton(new CloseClickListener());
        configurator.apply();
    }

    public final void initViews() {
        headerView = findViewById(R.id.v_header);

        TextView emptyMsgView = findViewById(R.id.tv_empty_msg);
        emptyMsgView.setText(R.string.text_add_to_ignore_list);

        TextView descView = findViewById(R.id.tv_desc);
        descView.setText(R.string.desc_header_ignore_list);

        countView = findViewById(R.id.tv_count);
        loadingBar = findViewById(R.id.cpb_loading);
        View emptyView = findViewById(R.id.v_empty_view);
        // The bar spins with no progress value until showAppUsageList() hides it.
        loadingBar.setIndeterminate(true);

        ThinkRecyclerView listView = findViewById(R.id.d_res_0x7f09032e);
        // Adding or removing rows does not change the list's own size.
        listView.setHasFixedSize(true);
        // The empty view appears whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        adapter = new AppAdapter(this, false);
        adapter.setListener(adapterListener);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class AdapterListener implements AppAdapter.OnItemActionListener {
        @Override
        public void onItemAction(AppAdapter adapter, int position, AppEntry item) {
            // The row is not removed here. The list changes only when showAppUsage() is later
            // called with this entry.
            getPresenter().removeFromIgnoreList(item);
        }
    }
}
