/*
 * Shows the list of game apps that can be added, with a back button in the title bar and an
 * indeterminate spinner until the list arrives. Each start of the activity notifies the bound
 * AddGamePresenter. The presenter answers through showLoading, showApps and showAppDetail, where
 * showAppDetail drops the given app from the list. Tapping add on a row hands that app to the
 * presenter.
 */
package com.lorririx.boost.gameboost.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.gameboost.model.GameApp;
import com.lorririx.boost.gameboost.ui.presenter.AddGamePresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

import app.core.ThLogger;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.boost.ui.adapter.GameAppAdapter;
import app.gameboost.ui.GameAppDetailView;
import app.gameboost.ui.GameAppListView;

@PresenterBinding(AddGamePresenter.class)
public class AddGameActivity extends FCBaseActivity<GameAppDetailView> implements GameAppListView {
    static {
        ThLogger.forClass(GameBoostMainActivity.class);
    }

    public GameAppAdapter adapter;
    public ProgressBar loadingBar;

    public final GameAppAdapter.AddClickListener adapterListener = new AppClickListener();

    public final void setupTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_add_games);
        configure.setDefaultLeftButton(new BackClickListener());
        configure.apply();
    }

    /**
     * Must run after setContentView because it looks up views, and before any view callback, since
     * it assigns the adapter and loadingBar that those callbacks dereference.
     */
    public final void setupRecyclerView() {
        ThinkRecyclerView recyclerView = (ThinkRecyclerView) findViewById(R.id.d_res_0x7f09032e);
        adapter = new GameAppAdapter(this);
        adapter.setListener(adapterListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        loadingBar =  (ProgressBar) findViewById(R.id.cpb_loading);
        loadingBar.setIndeterminate(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_games);
        setupTitleBar();
        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The presenter is notified on every start, including a return from another screen, not
        // only on the first creation.
        getPresenter().onBoostStart();
    }

    // View Impl
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showApps(List<GameApp> apps) {
        // Hides the spinner and replaces the whole adapter contents; notifyDataSetChanged then
        // redraws every row.
        loadingBar.setVisibility(View.GONE);
        adapter.setApps(apps);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAppDetail(GameApp app) {
        // A null app is ignored; otherwise it is removed from the adapter and the list is redrawn,
        // so that app no longer appears as addable.
        if(app != null) {
            adapter.removeApp(app);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        // The loading bar is made visible again and the list is left unchanged.
        loadingBar.setVisibility(View.VISIBLE);
    }



    // Clicks
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class AppClickListener implements GameAppAdapter.AddClickListener {
        @Override
        public void onAddClicked(int pos, GameApp app) {
            // The row position is not used; only the app itself is passed to the presenter's
            // onAppRemoved.
            getPresenter().onAppRemoved(app);
        }
    }
}
