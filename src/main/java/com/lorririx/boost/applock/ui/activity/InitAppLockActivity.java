/*
 * Lets the user choose which apps to lock before setting up a lock pattern. Through the
 * AppLockStatusView methods, the bound InitAppLockPresenter can report loading, which disables the
 * enable button. It can also deliver the app list, which fills a three-column grid, preselects the
 * locked apps and re-enables the button. Each selection change rewrites the button label with the
 * selected count. Pressing the button passes the selected apps to InitLockPatternActivity and
 * closes this screen.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;

import app.applock.model.PackageName;
import app.applock.ui.adapter.AppLockGridAdapter;
import app.applock.ui.contract.AppLockStatusView;
import app.core.ThLogger;
import app.selection.SelectableAdapter;

import com.lorririx.boost.applock.ui.presenter.InitAppLockPresenter;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;
import java.util.Set;

import lib.common.base.ui.mvp.annotation.PresenterBinding;

/**
 * Initialize the app lock. Choose which apps will be locked.
 */
@PresenterBinding(InitAppLockPresenter.class)
public class InitAppLockActivity extends FCBaseActivity implements AppLockStatusView {

    static {
        ThLogger.forClass(InitAppLockActivity.class);
    }

    public AppLockGridAdapter appAdapter;
    /**
     * Created with the activity so setupViews can hand both listeners to the adapter.
     */
    public final AppLockGridAdapter.GridItemListener itemClickListener = new ItemClickListener();
    public final SelectableAdapter.SelectionListener selectionChangedListener = new SelectionListener();

    public ProgressBar loadingProgress;
    public Button enableButton;

    @Override
    public void showAppStatus(List<PackageName> apps, Set<PackageName> lockedApps) {
        // Hides the spinner, loads the apps and their selection, and only then re-enables the
        // button.
        loadingProgress.setVisibility(View.GONE);
        appAdapter.setApps(apps);
        // Apps that are already locked start out selected in the grid.
        appAdapter.setSelectedApps(lockedApps);
        appAdapter.notifyDataSetChanged();

        enableButton.setEnabled(true);
    }

    @Override
    public void showLoading(String taskId) {
        // The enable button stays disabled while loading, until showAppStatus runs.
        enableButton.setEnabled(false);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class ItemClickListener implements AppLockGridAdapter.GridItemListener {

        @Override
        public void onGridItemClick(AppLockGridAdapter itemAdapter, int position,
                                    PackageName app) {
            // Redraws only the tapped position.
            itemAdapter.refreshItem(position);
        }
    }

    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator titleBarConfigurator = titleBar.getConfigure();
        titleBarConfigurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_app_lock);
        titleBarConfigurator.setDefaultLeftButton(new BackClickListener());
        titleBarConfigurator.apply();
    }

    public final void setupViews() {
        ThinkRecyclerView appRecyclerView = findViewById(R.id.d_res_0x7f09032e);
        appRecyclerView.setHasFixedSize(true);
        appRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        appAdapter = new AppLockGridAdapter(this);
        appAdapter.setSelectable(true);
        appAdapter.setListener(itemClickListener);
        appAdapter.setSelectionListener(selectionChangedListener);
        appRecyclerView.setAdapter(appAdapter);
        loadingProgress = findViewById(R.id.cpb_loading);
        loadingProgress.setIndeterminate(true);
        enableButton = findViewById(R.id.btn_enable);
        // The label starts at zero selected apps; SelectionListener updates it afterwards.
        enableButton.setText(getString(R.string.btn_enable_applock, 0));
        enableButton.setOnClickListener(new EnableClickListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_app_lock);
        setupTitleBar();
        setupViews();
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class SelectionListener implements SelectableAdapter.SelectionListener {

        @Override
        public void onSelectionChanged(SelectableAdapter itemAdapter) {
            // The count is read from the adapter on each change; for example, three selected apps
            // fill the label's placeholder with 3.
            enableButton.setText(getString(R.string.btn_enable_applock, appAdapter.getSelectedApps().size()));
        }
    }

    public class EnableClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Hands the current selection to the pattern setup; finishing here means back does not
            // return to this picker.
            InitLockPatternActivity.start(InitAppLockActivity.this, appAdapter.getSelectedApps());
            finish();
        }
    }

}
