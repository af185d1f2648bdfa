/*
 * Shows the notification-clean settings: a master switch that turns the cleaning helper on or off,
 * and a list of apps each with its own toggle. onCreate gets the shared NotificationManagerHelper,
 * builds the title bar and views from its current state, and then asks the presenter to load the
 * app settings; showLoading and showAppList swap the loading layout for the list. Text typed in
 * the title bar's search mode goes through applySearchFilter, which both filters the adapter and
 * remembers the text for later reloads. When the switch flips, ToggleStateListener updates the
 * helper, the mask, the adapter's interactivity and the search button together.
 */
package com.lorririx.boost.notificationclean.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.notificationclean.ui.presenter.NotificationCleanSettingPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkToggleButton;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.notify.clean.core.NotificationManagerHelper;
import app.notify.clean.core.NotificationPrefs;
import app.notify.model.NotificationCleanConfig;
import app.notification.clean.list.InterceptAppAdapter;
import app.boost.notify.clean.ui.contract.NotificationCleanSettingPresenterContract;
import app.boost.notify.clean.ui.contract.NotificationCleanSettingView;
import app.core.ThLogger;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

@PresenterBinding(NotificationCleanSettingPresenter.class)
public class NotificationCleanSettingActivity extends FCBaseActivity<NotificationCleanSettingPresenterContract>
        implements NotificationCleanSettingView {

    public static final ThLogger LOG = ThLogger.forClass(NotificationCleanSettingActivity.class);

    /**
     * Written by showAppList, filtered by applySearchFilter and made interactive or not by the
     * switch.
     */
    public InterceptAppAdapter appAdapter;
    public ThinkRecyclerView recyclerView;
    /**
     * Visible whenever cleaning is off. initViews and onStateChanged decide this from
     * settingManager, while showAppList decides it from NotificationPrefs.
     */
    public View maskView;
    public LinearLayout loadingLayout;
    /**
     * Shown only once showAppList runs; showLoading leaves it as it is.
     */
    public ViewGroup switchLayout;

    /**
     * Only applySearchFilter changes this; null or empty means no filter is applied on reload.
     */
    public String searchText = null;
    /**
     * Kept as a field so ToggleStateListener can change its enabled flag and refresh the title
     * bar.
     */
    public TitleBar.ButtonItem searchAction;
    public TitleBar titleBar;
    public NotificationManagerHelper settingManager;

    /**
     * Registered with the title bar in setupTitleBar; it clears the search whenever the bar
     * returns to View mode.
     */
    public final TitleBar.ModeChangeListener modeChangeListener = new TitleModeListener();
    public final InterceptAppAdapter.ToggleListener appItemListener = new AppItemListener();

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * settingManager must be assigned before setupTitleBar and initViews, because both read
     * isEnabled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_notification_clean_setting);

        // Both setupTitleBar and initViews read isEnabled, so this line has to come before them.
        settingManager = NotificationManagerHelper.getInstance(this);
        setupTitleBar();
        initViews();

        NotificationCleanSettingPresenterContract presenter = getPresenter();
        // Called after initViews, because the resulting showAppList writes to appAdapter and to
        // the layouts looked up there.
        presenter.loadSettings(getPackageManager());
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.rv_notification_apps);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        appAdapter = new InterceptAppAdapter(this);
        appAdapter.setListener(appItemListener);
        recyclerView.setAdapter(appAdapter);

        loadingLayout = findViewById(R.id.ll_loading);
        switchLayout = findViewById(R.id.v_switch);
        maskView = findViewById(R.id.v_mask);
        TextView switchText = findViewById(R.id.tv_switch);
        ThinkToggleButton toggleButton = findViewById(R.id.sw_enable);

        // The initial toggle state is set before the state listener is attached. Because of that
        // order, opening the screen does not call enable or disable. The mask covers the list
        // while cleaning is disabled.
        if (settingManager.isEnabled()) {
            switchText.setText(getString(R.string.enabled));
            toggleButton.setOn(false);
            appAdapter.setInteractive(true);
            maskView.setVisibility(View.GONE);
        } else {
            switchText.setText(getString(R.string.disabled));
            toggleButton.setOff(false);
            appAdapter.setInteractive(false);
            maskView.setVisibility(View.VISIBLE);
        }
        // switchText is local to this method, so the listener keeps its own reference to update
        // the label later.
        toggleButton.setThinkToggleButtonListener(new ToggleStateListener(switchText));
        // Only the toggle button is kept by this listener; clicks go through it, and the state
        // listener does the real work.
        toggleButton.setOnClickListener(new ToggleClickListener(this, toggleButton));
    }

    public final void setupTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        List<TitleBar.ButtonItem> buttons = new ArrayList<>();

        this.searchAction = new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.th_ic_vector_search),
                new TitleBar.ButtonText(R.string.search), new SearchOpenListener());
        // The search button starts enabled only when the helper is enabled. ToggleStateListener
        // keeps it in step afterwards.
        searchAction.enabled = settingManager.isEnabled();
        buttons.add(searchAction);

        TitleBar.Configurator configurator = titleBar.getConfigure();

        configurator.setTitle(TitleBar.TitleMode.View, getString(R.string.settings));
        configurator.setRightButtons(buttons);
        configurator.setDefaultLeftButton(new BackClickListener());
        configurator.setSearchListener(new SearchListener());
        configurator.setSearchClearListener(new SearchCloseListener());
        configurator.setModeChangeListener(modeChangeListener);
        configurator.apply();
    }

    /**
     * The text is kept so showAppList can reapply it after a reload. Null clears the filter.
     */
    public final void applySearchFilter(String text) {
        searchText = text;
        // The adapter filters on the given text; null shows the full list, as TitleModeListener
        // relies on.
        appAdapter.getFilter().filter(text);
    }

    @Override
    public void onBackPressed() {
        // In search mode, back returns to the normal title first; a second back leaves the screen.
        if (titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        // The switch row is left untouched here and only appears once the list arrives.
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The list replaces any previous one, so an active search is reapplied afterwards. An empty or
     * null search text shows every app.
     */
    @Override
    public void showAppList(List<NotificationCleanConfig> apps) {
        LOG.trace("==> showAppList");
        loadingLayout.setVisibility(View.GONE);
        switchLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        if (NotificationPrefs.isNotificationCleanEnabled(this)) {
            maskView.setVisibility(View.GONE);
        } else {
            maskView.setVisibility(View.VISIBLE);
        }

        // The new list replaces the adapter's data before any saved search is reapplied below, so
        // the filter acts on fresh data.
        appAdapter.setApps(apps);
        appAdapter.notifyDataSetChanged();

        if (!TextUtils.isEmpty(searchText)) {
            appAdapter.getFilter().filter(searchText);
        }
    }

    /**
     * The whole list is redrawn after the presenter updates the config.
     */
    public class AppItemListener implements InterceptAppAdapter.ToggleListener {
        @Override
        public void onToggle(InterceptAppAdapter adapter, int id, NotificationCleanConfig config) {
            NotificationCleanSettingPresenterContract presenter = getPresenter();
            // The presenter changes the config. Because the adapter is redrawn in full, the new
            // state shows on every visible row.
            presenter.toggleConfig(config);
            adapter.notifyDataSetChanged();
        }
    }

    public class SearchCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clearing the text and the filter is left to TitleModeListener, which reacts to the
            // return to View mode.
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        }
    }

    public class SearchListener implements TitleBar.SearchListener {
        @Override
        public void onSearchChanged(String key) {
            LOG.trace("onSearchTextChanged: " + key);
            applySearchFilter(key);
        }

        /**
         * Nothing to do on submit, because onSearchChanged already filters on each change.
         */
        @Override
        public void onSearchSubmit(String key) {
        }
    }

    public class SearchOpenListener implements TitleBar.ButtonClickListener {
        @Override
        public void onClick(View view, TitleBar.ButtonItem item, int position) {
            // The button can only be pressed while its enabled flag is set, which onStateChanged
            // clears when cleaning is turned off.
            titleBar.setTitleMode(TitleBar.TitleMode.Search);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Unlike the hardware back in onBackPressed, this leaves the screen at once, even in
            // search mode.
            finish();
        }
    }

    /**
     * Leaving search clears both the search box and the filter, so the full list returns. Entering
     * search only logs; any other mode is logged as a warning.
     */
    public class TitleModeListener implements TitleBar.ModeChangeListener {
        @Override
        public void onModeChanged(TitleBar.TitleMode original, TitleBar.TitleMode titleMode) {
            if (titleMode == TitleBar.TitleMode.View) {
                // Setting the text to null before filtering keeps the search box and the list in
                // step when search is reopened.
                titleBar.setSearchText(null);
                applySearchFilter(null);
            } else {
                if (titleMode == TitleBar.TitleMode.Search) {
                    LOG.trace("onTitle Mode changed to search");
                    return;
                }
                // Only View and Search are expected from this title bar, so any other mode is just
                // logged.
                LOG.warn("Should not changed to this mode: " + titleMode);
            }
        }
    }

    public class ToggleStateListener implements ThinkToggleButton.OnStateChangedListener {
        public final TextView statusText;

        public ToggleStateListener(TextView statusText) {
            this.statusText = statusText;
        }

        /**
         * Turning off also forces the title bar out of search and disables the search button.
         * refreshButtons is needed for the changed enabled flag to show.
         */
        @Override
        public void onStateChanged(ThinkToggleButton toggleButton, boolean isOn) {
            if (isOn) {
                // The helper is switched first, so later isEnabled reads, such as in the main
                // screen, already see the new state.
                settingManager.enable();
                statusText.setText(getString(R.string.enabled));
                appAdapter.setInteractive(true);
                maskView.setVisibility(View.GONE);
                searchAction.enabled = true;
                titleBar.refreshButtons();
            } else {
                settingManager.disable();
                statusText.setText(getString(R.string.disabled));
                appAdapter.setInteractive(false);
                maskView.setVisibility(View.VISIBLE);
                // Leaving search here also clears its filter through TitleModeListener, so the
                // masked list shows every app.
                titleBar.setTitleMode(TitleBar.TitleMode.View);
                searchAction.enabled = false;
                titleBar.refreshButtons();
            }
        }
    }

    public class ToggleClickListener implements View.OnClickListener {
        public final ThinkToggleButton toggleButton;

        public ToggleClickListener(NotificationCleanSettingActivity activity, ThinkToggleButton client) {
            toggleButton = client;
        }

        /**
         * Flips the button on each click. The state listener performs the enable or disable work.
         */
        @Override
        public void onClick(View view) {
            // isChecked gives the current state, so each click moves it to the opposite one and
            // sets off onStateChanged.
            if (toggleButton.isChecked()) {
                toggleButton.setOff(true);
            } else {
                toggleButton.setOn(true);
            }
        }
    }
}
