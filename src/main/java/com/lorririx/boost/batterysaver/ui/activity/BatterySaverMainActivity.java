/*
 * Lists apps in a three-column selectable grid, lets the user choose which to hibernate and hands
 * the chosen set to HibernateAppActivity. onCreate wires the views and title bar before asking the
 * bound presenter to load apps, and the presenter answers through showLoading and showApps.
 * SelectionChangeListener keeps the selected count and the hibernate button in step with the
 * adapter's selection.
 */
package com.lorririx.boost.batterysaver.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.batterysaver.ui.presenter.BatterySaverMainPresenter;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.boost.apps.model.AppItem;
import app.toolkit.core.batterysaver.ui.adapter.BatterySaverAppAdapter;
import app.toolkit.core.batterysaver.ui.contract.BatterySaverMainCallbacks;
import app.toolkit.core.batterysaver.ui.contract.BatterySaverMainView;
import app.toolkit.core.batterysaver.ui.support.AppItemStyles;
import app.boost.helper.ReminderManager;
import app.selection.SelectableAdapter;
import app.device.AppInfoUtils;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

@PresenterBinding(BatterySaverMainPresenter.class)
public class BatterySaverMainActivity extends FCBaseActivity<BatterySaverMainCallbacks> implements BatterySaverMainView, View.OnClickListener {

    static {
        ThLogger.forClass(BatterySaverMainActivity.class);
    }

    public TextView batteryCountText;
    public TextView appsCountText;
    public RecyclerView appList;
    public ProgressBar loadingBar;
    public BatterySaverAppAdapter appAdapter;
    public Button hibernateButton;

    public final BatterySaverAppAdapter.ItemStyle itemStyle = AppItemStyles.DEFAULT;
    public final SelectableAdapter.SelectionListener selectionListener = new SelectionChangeListener();


    public class SelectionChangeListener implements SelectableAdapter.SelectionListener {
        @Override
        public void onSelectionChanged(SelectableAdapter selectableAdapter) {
            int selectedCount = BatterySaverMainActivity.this.appAdapter.getSelectedApps().size();
            BatterySaverMainActivity.this.batteryCountText.setText(String.valueOf(selectedCount));
            if (selectedCount > 0) {
                BatterySaverMainActivity.this.hibernateButton.setText(BatterySaverMainActivity.this.getString(R.string.btn_hibernate_apps, new Object[]{Integer.valueOf(selectedCount)}));
                BatterySaverMainActivity.this.hibernateButton.setEnabled(true);
                return;
            }
            BatterySaverMainActivity.this.hibernateButton.setText(R.string.btn_hibernate);
            BatterySaverMainActivity.this.hibernateButton.setEnabled(false);
        }
    }

    public final void initTitleBar() {
        ArrayList<TitleBar.ButtonItem> list = new ArrayList<>();
        TitleBar.Configurator configure = ((TitleBar) this.findViewById(R.id.title_bar)).getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.title_battery_saver);
        configure.setDefaultLeftButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BatterySaverMainActivity.this.onTitleBackClick(view);
            }
        });
        configure.setRightButtons(list);
        configure.apply();
    }

    /**
     * Must run before the presenter loads, because showLoading and showApps write to the views and
     * adapter found here.
     */
    public final void initViews() {
        this.batteryCountText = this.findViewById(R.id.tv_hibernated_count);
        this.appsCountText = this.findViewById(R.id.tv_apps_count);
        this.appList = this.findViewById(R.id.d_res_0x7f09032e);
        this.loadingBar = this.findViewById(R.id.cpb_loading);
        this.hibernateButton = this.findViewById(R.id.btn_hibernate);
        this.hibernateButton.setOnClickListener(this);
        this.appAdapter = new BatterySaverAppAdapter(this);
        this.appAdapter.setSelectable(true);
        this.appAdapter.setSelectionListener(this.selectionListener);
        this.appAdapter.setItemStyle(this.itemStyle);
        // Three columns per row; fixed size lets RecyclerView skip re-measuring itself when the
        // items change.
        this.appList.setLayoutManager(new GridLayoutManager(this, 3));
        this.appList.setHasFixedSize(true);
        this.appList.setAdapter(this.appAdapter);
    }

    public final void goHibernateAndFinish() {
        // The selected set goes to the next screen through the static starter, then that set's
        // size, bucketed by formatCountRange, is sent as a tracking event.
        HibernateAppActivity.startBatterySaverMode(this, this.appAdapter.getSelectedApps());
        EasyTracker.getInstance().sendEvent("do_battery_saver", EasyTracker.ParamsBuilder.ofCount(AppInfoUtils.formatCountRange(this.appAdapter.getSelectedApps().size())));
        // Finishing means back from the hibernation screen does not return to this list.
        this.finish();
    }

    public void onTitleBackClick(View view) {
        this.finish();
    }

    @Override
    public void showLoading() {
        this.loadingBar.setVisibility(View.VISIBLE);
        this.appList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_hibernate) {
            goHibernateAndFinish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, then views, then the title bar; loadApps comes last so its callbacks find
        // every view in place.
        setContentView(R.layout.activity_battery_saver_main);
        initViews();
        initTitleBar();
        getPresenter().loadApps();
        // Also clears a completion reminder, identified to ReminderManager as 3, when this screen
        // opens.
        ReminderManager.getInstance(this).dismissCompletedNotification(3);
    }

    @Override
    public void showApps(List<AppItem> apps, Set<AppItem> selectedApps) {
        // Swaps the loading spinner for the grid and reveals the hibernate button.
        this.loadingBar.setVisibility(View.GONE);
        this.appList.setVisibility(View.VISIBLE);
        this.hibernateButton.setVisibility(View.VISIBLE);
        this.appAdapter.setApps(apps);
        // Apps are set and the grid refreshed before the selection is applied, so the selection is
        // laid over the new list.
        this.appAdapter.notifyDataSetChanged();
        this.appAdapter.setSelectedApps(selectedApps);
        // The total is written with a leading slash to follow the selected count: 4 selected of 12
        // reads 4 and /12, and a null list shows /0.
        this.appsCountText.setText(apps != null ? "/" + apps.size() : "/0");
        this.batteryCountText.setText(String.valueOf(this.appAdapter.getSelectedApps().size()));
    }

    @Override
    public Context getContext() {
        return this;
    }
}
