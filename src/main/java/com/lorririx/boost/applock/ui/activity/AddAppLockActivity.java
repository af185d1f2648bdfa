/*
 * Lets the user pick apps to lock. The bound presenter supplies list sections through
 * showAdvancedOptions, and selecting or deselecting items toggles the Save button. Save passes the
 * selected apps to the presenter, and hideLoading closes the screen. The title bar's search mode
 * filters the adapter as text changes, and leaving search clears the filter.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorririx.boost.applock.ui.presenter.AddAppLockPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.core.ThLogger;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.applock.model.PackageName;
import app.applock.ui.adapter.AppLockItemsAdapter;
import app.applock.ui.adapter.SectionBase;
import app.applock.ui.contract.AdvancedView;
import app.applock.ui.contract.AppSelectionView;

/**
 * The annotation binds AddAppLockPresenter, which getPresenter returns for loading and saving.
 */
@PresenterBinding(AddAppLockPresenter.class)
public class AddAppLockActivity extends AppLockSecureBaseActivity<AppSelectionView> implements AdvancedView, View.OnClickListener {
    public static final ThLogger LOG = ThLogger.forClass(AddAppLockActivity.class);

    public AppLockItemsAdapter appAdapter;
    public TitleBar titleBar;
    public VerticalRecyclerViewFastScroller fastScroller;
    public ProgressBar progressBar;
    public Button saveButton;
    /**
     * Kept as fields so the same listener instances are handed to the title bar and the adapter.
     */
    public final TitleBar.ModeChangeListener modeChangeListener = new TitleModeChangeListener();
    public final AppLockItemsAdapter.ItemActionListener suggestedAppListener = new AppSelectListener();

    @Override
    public void showLoading(String taskId) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // Hiding the loading state closes the screen rather than hiding the progress bar.
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The search button switches to Search mode, typed text filters the list, and the clear button
     * returns to View mode, where modeChangeListener resets the search.
     */
    public final void initTitleBar() {
        List<TitleBar.ButtonItem> rightButtons = new ArrayList<>();

        TitleBar.ButtonItem button = new TitleBar.ButtonItem(
                new TitleBar.ButtonIcon(R.drawable.th_ic_vector_search),
                new TitleBar.ButtonText(R.string.search),
                new SearchClickListener());
        rightButtons.add(button);

        titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_add_applock);
        configurator.setRightButtons(rightButtons);
        configurator.setSearchListener(new SearchTextListener());
        configurator.setSearchClearListener(new SearchCancelListener());
        configurator.setDefaultLeftButton(new BackClickListener());
        configurator.setModeChangeListener(modeChangeListener);
        configurator.apply();
    }

    /**
     * android.widget.Filter runs the filtering asynchronously, so the list updates after this
     * returns.
     */
    public final void filterApps(String filter) {
        appAdapter.getFilter().filter(filter);
    }

    /**
     * Save is enabled only while at least one app is selected.
     */
    public final void updateSaveButton() {
        if (appAdapter.getSelectedApps().size() > 0) {
            saveButton.setEnabled(true);
        } else {
            saveButton.setEnabled(false);
        }
    }

    public final void initRecyclerView() {
        ThinkRecyclerView appRecyclerView = findViewById(R.id.d_res_0x7f09032e);
        appRecyclerView.setHasFixedSize(true);
        Context context = getContext();
        appRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        appAdapter = new AppLockItemsAdapter(this);
        appAdapter.setItemActionListener(suggestedAppListener);
        appRecyclerView.setAdapter(appAdapter);

        fastScroller = findViewById(R.id.fast_scroller);
        // progressBar and saveButton are looked up only inside this branch, so they stay null when
        // the layout lacks fast_scroller.
        if (fastScroller != null) {
            fastScroller.setRecyclerView(appRecyclerView);
            // The fast scroller hides after 1000 ms of inactivity.
            fastScroller.setTimeout(1000);
            appRecyclerView.addOnScrollListener(fastScroller.getOnScrollListener());

            progressBar = findViewById(R.id.cpb_loading);
            progressBar.setIndeterminate(true);

            saveButton = findViewById(R.id.btn_save);
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(this);
        }
    }

    @Override
    public void showAdvancedOptions(List<SectionBase> listItems) {
        progressBar.setVisibility(View.GONE);
        appAdapter.setSections(listItems);
        // The fast scroller is used only for 50 or more items; 49 items leave it off.
        fastScroller.setInUse(appAdapter.getItemCount() >= 50);
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_save) {
            getPresenter().showSelectedApps(appAdapter.getSelectedApps());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_applock);
        initTitleBar();
        initRecyclerView();
        // Called after both init methods so the views and adapter exist before the presenter is
        // asked to load.
        getPresenter().showLoading();
    }

    /**
     * Click and long click behave the same: an active item is deselected, an inactive one is
     * selected, and the Save button is then updated.
     */
    public class AppSelectListener implements AppLockItemsAdapter.ItemActionListener {
        @Override
        public void onItemClick(AppLockItemsAdapter adapter, int sectionIndex, int position, PackageName appInfo, boolean isActive) {
            LOG.trace("==> onSuggestedAppClicked");
            if (isActive) {
                appAdapter.deselectApp(appInfo);
            } else {
                appAdapter.selectApp(appInfo);
            }
            updateSaveButton();
        }

        @Override
        public void onItemLongClick(AppLockItemsAdapter adapter, int sectionIndex, int position, PackageName appInfo, boolean isActive) {
            LOG.trace("==> onOtherAppClicked");
            if (isActive) {
                appAdapter.deselectApp(appInfo);
            } else {
                appAdapter.selectApp(appInfo);
            }
            updateSaveButton();
        }
    }

    public class TitleModeChangeListener implements TitleBar.ModeChangeListener {
        @Override
        public void onModeChanged(TitleBar.TitleMode previous, TitleBar.TitleMode current) {
            // View mode clears the search text and filter, Search mode only logs, and any other
            // mode closes the screen.
            if (current == TitleBar.TitleMode.View) {
                titleBar.setSearchText(null);
                filterApps(null);
            } else if (current == TitleBar.TitleMode.Search) {
                LOG.trace("onTitle Mode changed to search");
            } else {
                finish();
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Submitting search does nothing, because onSearchChanged already filters on every text
     * change.
     */
    public class SearchTextListener implements TitleBar.SearchListener {
        @Override
        public void onSearchSubmit(String text) {
            // Do nothing
        }

        @Override
        public void onSearchChanged(String text) {
            LOG.trace("onSearchTextChanged: " + text);
            filterApps(text);
        }
    }

    public class SearchCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Switching to View mode triggers modeChangeListener, which clears the text and the
            // filter.
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        }
    }

    public class SearchClickListener implements TitleBar.ButtonClickListener {
        @Override
        public void onClick(View view, TitleBar.ButtonItem buttonItem, int index) {
            titleBar.setTitleMode(TitleBar.TitleMode.Search);
        }
    }
}
