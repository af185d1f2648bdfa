/*
 * Shows a three-column grid of games, lets the user select some, and removes them through
 * RemoveGamePresenter. onCreate builds the title bar and grid before asking the presenter to load,
 * so the adapter and progressBar fields exist when the presenter's callbacks arrive. The presenter
 * reports back through showLoading and then showBoostList. The remove button hands the adapter's
 * selected set to the presenter's showSelected, whose completion calls showAppsRemoved and closes
 * the screen. Selection changes drive the button's enabled state through ButtonStateListener.
 */
package com.lorririx.boost.gameboost.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.gameboost.model.GameApp;
import com.lorririx.boost.gameboost.ui.presenter.RemoveGamePresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.boost.ui.adapter.AppLockAdapter;
import app.gameboost.ui.GameAppSelectionView;
import app.gameboost.ui.GameBoostView;
import app.selection.SelectableAdapter;

@PresenterBinding(RemoveGamePresenter.class)
public class RemoveGameActivity extends FCBaseActivity<GameAppSelectionView> implements GameBoostView {
    /**
     * One listener instance is created with the activity and handed to the adapter in
     * initRecyclerView.
     */
    public final AppLockAdapter.AppLockItemListener itemListener = new ItemToggleListener();
    public AppLockAdapter adapter;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remove_games);
        initTitleBar();
        initRecyclerView();
        // The load is started last; calling it before initRecyclerView would let showLoading or
        // showBoostList reach a null progressBar or adapter.
        getPresenter().onSelectAll();
    }

    @Override
    public Context getContext() {
        // The presenter builds its background tasks with the Context returned here.
        return this;
    }

    @Override
    public void showBoostList(List<GameApp> appList) {
        // The whole list is replaced and fully redrawn, so a second load result overwrites the
        // first rather than appending to it.
        progressBar.setVisibility(View.GONE);
        adapter.setApps(appList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showAppsRemoved() {
        // The screen closes after removal instead of reloading the list.
        finish();
    }

    @Override
    public void showLoading() {
        // The presenter calls this when the app list starts to load; the progress bar is made
        // visible.
        progressBar.setVisibility(View.VISIBLE);
    }

    public final void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_remove_games);
        configure.setDefaultLeftButton(new BackClickListener());
        configure.apply();
    }

    public final void initRecyclerView() {
        ThinkRecyclerView recyclerView = findViewById(R.id.d_res_0x7f09032e);
        adapter = new AppLockAdapter(this);
        adapter.setListener(itemListener);
        // Selection is switched on so the adapter keeps the selected set that the remove button
        // and ButtonStateListener read.
        adapter.setSelectable(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        Button removeAllBtn = findViewById(R.id.btn_remove);
        removeAllBtn.setOnClickListener(new RemoveClickListener());
        // The button starts disabled because nothing is selected yet, and ButtonStateListener
        // enables it on the first selection.
        removeAllBtn.setEnabled(false);

        // Must be set before any load result arrives, since showBoostList and showLoading use it.
        progressBar = findViewById(R.id.cpb_loading);

        // Registered only after the button exists, since the listener holds a reference to it.
        adapter.setSelectionListener(new ButtonStateListener(removeAllBtn));
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    // Enables the remove button only while at least one app is selected
    public class ButtonStateListener implements SelectableAdapter.SelectionListener {

        public final Button button;

        public ButtonStateListener(Button button) {
            this.button = button;
        }

        @Override
        public void onSelectionChanged(SelectableAdapter adapter) {
            // Reads the activity's adapter field rather than the callback argument; for example, 0
            // selected apps disables the button and 1 or more enables it.
            button.setEnabled(!RemoveGameActivity.this.adapter.getSelectedApps().isEmpty());
        }
    }

    public class RemoveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The presenter starts nothing if the set is empty, so an empty set leaves the screen
            // open.
            getPresenter().showSelected(adapter.getSelectedApps());
        }
    }

    public class ItemToggleListener implements AppLockAdapter.AppLockItemListener {
        @Override
        public void onItemSelected(AppLockAdapter adapter, int pos, GameApp item) {
            // Only the tapped cell is redrawn, not the whole grid.
            adapter.refreshItem(pos);
        }
    }
}
