/*
 * Lets the user turn the disguise lock on or off and choose which locked apps it covers. A
 * DisguiseLockPresenter bound by annotation supplies lists through showLockedApps and
 * updateLockedApps and reports single changes through onAppAdded and onAppRemoved. Adapter taps
 * and title-bar actions are forwarded to that presenter. The toggle's state listener saves the
 * setting, updates the status text and mask, and enables or disables the select and deselect
 * buttons. When lists arrive, those buttons are also gated on the stored setting. onCreate builds
 * the title bar before the views because later callbacks update its items.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.applock.model.AppInfo;
import app.applock.ui.adapter.DisguiseAppAdapter;
import app.applock.ui.contract.LockAppView;
import app.applock.ui.contract.LockedAppsView;
import app.device.PasswordValidator;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import app.tracker.core.EasyTracker;

import com.lorririx.boost.applock.ui.presenter.DisguiseLockPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import lib.common.base.ui.mvp.annotation.PresenterBinding;

@PresenterBinding(DisguiseLockPresenter.class)
public class DisguiseLockActivity extends AppLockSecureBaseActivity<LockAppView> implements LockedAppsView {

    /**
     * Kept so updateSelectAllState can refresh the bar after changing button states.
     */
    public TitleBar titleBar;
    /**
     * This item and deselectAllItem are created in setupTitleBar and enabled only while disguise
     * is on.
     */
    public TitleBar.ButtonItem selectAllItem;
    public TitleBar.ButtonItem deselectAllItem;
    public DisguiseAppAdapter appListAdapter;
    public ThinkToggleButton enableToggle;

    @Override
    public Context getContext() {
        return this;
    }

	@Override
	public void showLockedApps(List<AppInfo> lockedApps) {
		appListAdapter.setApps(lockedApps);
		appListAdapter.notifyDataSetChanged();
		// Select and deselect are usable only when disguise is enabled and
		// PasswordValidator.isEmpty reports the list as not empty.
		updateSelectAllState(AppLockSettings.isDisguiseEnabled(this) && !PasswordValidator.isEmpty(lockedApps));
        enableToggle.setOn(false);
	}

	@Override
	public void updateLockedApps(List<AppInfo> lockedApps) {
		// Same refresh as showLockedApps, but the toggle is left unchanged.
		appListAdapter.setApps(lockedApps);
		appListAdapter.notifyDataSetChanged();
		updateSelectAllState(AppLockSettings.isDisguiseEnabled(this) && !PasswordValidator.isEmpty(lockedApps));
	}

	@Override
	public void onAppAdded(AppInfo app) {
		// Reflects a single presenter-side change in the adapter's selection without reloading the
		// list.
		appListAdapter.selectApp(app);
	}

	@Override
	public void onAppRemoved(AppInfo app) {
		appListAdapter.unselectApp(app);
	}

    public class AppAdapterListener implements DisguiseAppAdapter.DisguiseListener {

        @Override
        public void onAppSelected(int position, AppInfo appInfo) {
            getPresenter().showAppRemoved(appInfo);
        }

        @Override
        public void onAppUnselected(int position, AppInfo appInfo) {
            getPresenter().showAppAdded(appInfo);
        }
    }

    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each click moves the toggle to the opposite state, passing true, unlike the initial
            // setup in setupToggle, which passes false.
            if (enableToggle.isChecked()) {
                enableToggle.setOff(true);
            } else {
                enableToggle.setOn(true);
            }
        }
    }

    public class DeselectAllAction implements TitleBar.ButtonClickListener {

        @Override
        public void onClick(View v, TitleBar.ButtonItem base, int position) {
            getPresenter().hideLockAppMenu();
        }
    }

    public class SelectAllAction implements TitleBar.ButtonClickListener {

        @Override
        public void onClick(View v, TitleBar.ButtonItem base, int position) {
            getPresenter().showLockEmpty();
        }
    }

    /**
     * Keeps the screen and the stored setting in step with the toggle: button states, status text,
     * mask, saved flag and an analytics event.
     */
    public class ToggleStateListener implements ThinkToggleButton.OnStateChangedListener {

        public final TextView statusText;
        public final View maskView;

        public ToggleStateListener(TextView statusText, View maskView) {
            this.statusText = statusText;
            this.maskView = maskView;
        }

        @Override
		public void onStateChanged(ThinkToggleButton toggleButton, boolean isOn) {
			updateSelectAllState(isOn);

			statusText.setText(isOn ? R.string.enabled : R.string.disabled);
			// The mask is visible while disguise is off and gone while it is on.
			maskView.setVisibility(isOn ? View.GONE : View.VISIBLE);
			// Persists the new state through LockSettingsManager on every state change.
			LockSettingsManager.getInstance(DisguiseLockActivity.this).setDisguiseEnabled(isOn);

			if (isOn) {
				EasyTracker.getInstance().sendEvent("enable_disguise_lock", null);
			} else {
				EasyTracker.getInstance().sendEvent("disable_disguise_lock", null);
			}
        }
    }

    public final void updateSelectAllState(boolean isDisguiseEnabled) {
        selectAllItem.setEnabled(isDisguiseEnabled);
        deselectAllItem.setEnabled(isDisguiseEnabled);
        // Called after the enabled flags change so the title bar reflects them.
        titleBar.applyMode();
    }

    public class HelpAction implements TitleBar.ButtonClickListener {

        @Override
        public void onClick(View v, TitleBar.ButtonItem base, int position) {
            startActivity(new Intent(DisguiseLockActivity.this, DisguiseLockGuideActivity.class));
        }
    }

    public final void setupTitleBar() {
        // The initial enabled state of select and deselect follows the stored disguise setting.
        boolean isDisguiseEnabled = AppLockSettings.isDisguiseEnabled(this);
        ArrayList<TitleBar.ButtonItem> rightButtonList = new ArrayList<>();
        TitleBar.ButtonItem helpItem = new TitleBar.ButtonItem(
                new TitleBar.ButtonIcon(R.drawable.ic_vector_help),
                new TitleBar.ButtonText(R.string.help),
                new HelpAction()
        );
        rightButtonList.add(helpItem);
        selectAllItem = new TitleBar.ButtonItem(
                new TitleBar.ButtonIcon(R.drawable.ic_vector_disguise_select_all),
                new TitleBar.ButtonText(R.string.select_all),
                new SelectAllAction()
        );
        selectAllItem.setEnabled(isDisguiseEnabled);
        rightButtonList.add(selectAllItem);
        deselectAllItem = new TitleBar.ButtonItem(
                new TitleBar.ButtonIcon(R.drawable.ic_vector_disguise_unselect_all),
                new TitleBar.ButtonText(R.string.deselect_all),
                new DeselectAllAction()
        );
        deselectAllItem.setEnabled(isDisguiseEnabled);
        rightButtonList.add(deselectAllItem);
        titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator titleBarConfigurator = titleBar.getConfigure();
        titleBarConfigurator.setRightButtonCount(TitleBar.TitleMode.View, 2);
        titleBarConfigurator.setRightButtons(rightButtonList);
        titleBarConfigurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_disguise);
        titleBarConfigurator.setDefaultLeftButton(new CloseClickListener());
        titleBarConfigurator.apply();
    }

    public final void setupViews() {
        setupToggle();
        setupRecyclerView();
    }

    public final void setupRecyclerView() {
        View emptyView = findViewById(R.id.rl_empty_view);
        ThinkRecyclerView appRecyclerView = findViewById(R.id.trv_disguise_lock);
        // The list shows emptyView when the adapter has no apps.
        appRecyclerView.setEmptyView(emptyView);
        appRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        appListAdapter = new DisguiseAppAdapter();
        appListAdapter.setListener(new AppAdapterListener());
        appRecyclerView.setAdapter(appListAdapter);
    }

    /**
     * Reads the stored setting once and sets the status text, mask and toggle to match before any
     * user input.
     */
    public final void setupToggle() {
        boolean isDisguiseEnabled = AppLockSettings.isDisguiseEnabled(this);
        TextView statusText = findViewById(R.id.tv_switch);
        statusText.setText(isDisguiseEnabled ? R.string.enabled : R.string.disabled);
        View maskView = findViewById(R.id.v_mask);
        maskView.setVisibility(isDisguiseEnabled ? View.GONE : View.VISIBLE);
        enableToggle = findViewById(R.id.sw_enable);
        enableToggle.setThinkToggleButtonListener(new ToggleStateListener(statusText, maskView));
        enableToggle.setOnClickListener(new ToggleClickListener());
        // The initial state is applied with false, while user clicks in ToggleClickListener pass
        // true.
        if (isDisguiseEnabled) {
            enableToggle.setOn(false);
        } else {
            enableToggle.setOff(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise_lock);
        // Title bar first, since toggle and list callbacks update selectAllItem, deselectAllItem
        // and titleBar, which setupTitleBar creates.
        setupTitleBar();
        setupViews();
    }

}
