/*
 * Lists apps that can be added to the phone boost white list, with a title-bar search that filters
 * the list. The presenter fills the list through showItems, and a tap passes the app to
 * presenter.showProduct. onItemClicked removes an app from the adapter. searchText is the shared
 * state: search changes set it, returning the title to View mode clears it, and showItems and
 * onItemClicked reapply it so the list shown stays filtered.
 */
package com.lorririx.boost.phoneboost.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.boost.apps.model.AppItem;
import app.feature.base.phoneboost.ui.adapter.ProductAdapter;
import app.iap.view.ProductListView;
import app.iap.view.ProductView;
import app.core.ThLogger;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.phoneboost.ui.presenter.PhoneBoostAddWhiteListPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

@PresenterBinding(PhoneBoostAddWhiteListPresenter.class)
public class PhoneBoostAddWhiteListActivity extends FCBaseActivity<ProductView>
        implements ProductListView {

    public static final ThLogger LOG = ThLogger.forClass(PhoneBoostAddWhiteListActivity.class);

    public TitleBar titleBar;
    public ProgressBar progressBar;
    public ProductAdapter adapter;

    /**
     * Null or empty means no filter is reapplied after the list changes.
     */
    public String searchText = null;

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Kept as a field so the adapter gets one listener that forwards to onListItemClicked.
     */
    public final ProductAdapter.OnItemClickListener itemClickListener =
            (adapter, position, item) -> {
                onListItemClicked(adapter, position, item);
            };

    public void onListItemClicked(ProductAdapter adapter, int position, AppItem item) {
        getPresenter().showProduct(item);
    }

    public final void initRecycler() {
        ThinkRecyclerView recyclerView = findViewById(R.id.d_res_0x7f09032e);
        progressBar = findViewById(R.id.cpb_loading);
        progressBar.setIndeterminate(true);

        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);

        adapter = new ProductAdapter(this, true);
        adapter.setOnItemClickListener(itemClickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);
    }

    public final void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        List<TitleBar.ButtonItem> rightButtonItems = new ArrayList<>();

        // The search button switches the title to Search mode through onSearchClicked.
        rightButtonItems.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.th_ic_vector_search),
                new TitleBar.ButtonText(R.string.search), this::onSearchClicked));

        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_add_to_white_list);
        configurator.setRightButtons(rightButtonItems);
        configurator.setDefaultLeftButton(this::onBackClicked);
        configurator.setSearchListener(new SearchListener());
        configurator.setSearchClearListener(this::onSearchCloseClicked);
        // This mode listener clears the query whenever the title returns to View mode, whether
        // from the clear button or the back key.
        configurator.setModeChangeListener(titleModeListener);
        configurator.apply();
    }

    /**
     * 点击搜索按钮
     *
     * @param view       被点击的按钮的 View
     * @param buttonItem 被点击的搜索按钮
     * @param buttonPos  被点击的按钮位置
     */
    public void onSearchClicked(View view, TitleBar.ButtonItem buttonItem, int buttonPos) {
        titleBar.setTitleMode(TitleBar.TitleMode.Search);
    }

    /**
     * 结束搜索按钮
     *
     * @param view 被点击的按钮的 View
     */
    public void onSearchCloseClicked(View view) {
        titleBar.setTitleMode(TitleBar.TitleMode.View);
    }

    public final TitleBar.ModeChangeListener titleModeListener = new TitleModeListener();

    public class TitleModeListener implements TitleBar.ModeChangeListener {

        @Override
        public void onModeChanged(TitleBar.TitleMode origin, TitleBar.TitleMode current) {
            if (current == TitleBar.TitleMode.View) {
                // Both the bar's text and the adapter filter are reset, so the full list shows
                // again.
                titleBar.setSearchText(null);

                setSearchQuery(null);
            } else if (current == TitleBar.TitleMode.Search) {
                LOG.trace("onTitle Mode changed to search");
            } else {
                // Only View and Search are expected; any other mode is just logged.
                LOG.error("Should not changed to this mode: " + current);
            }
        }
    }

    public class SearchListener implements TitleBar.SearchListener {

        @Override
        public void onSearchChanged(String query) {
            LOG.trace("onSearchTextChanged: " + query);

            setSearchQuery(query);
        }

        @Override
        public void onSearchSubmit(String query) {

        }
    }

    /**
     * 点击返回按钮
     *
     * @param view 点击到的按钮的 view
     */
    public void onBackClicked(View view) {
        finish();
    }


    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 设置并且按照条件进行搜索
     *
     * @param query 搜索条件
     */
    public final void setSearchQuery(String query) {
        searchText = query;

        // Android Filter runs filtering on a worker thread and publishes results later, so the
        // list updates after this returns.
        adapter.getFilter().filter(query);
    }

    @Override
    public void showItems(List<AppItem> items) {
        // The indeterminate progress bar from showLoading is hidden once items arrive.
        progressBar.setVisibility(View.GONE);

        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // Reapplies the current query to the new items, so text typed before loading finished
        // still filters them.
        if (!TextUtils.isEmpty(searchText)) {
            adapter.getFilter().filter(searchText);
        }
    }

    @Override
    public void onItemClicked(AppItem item) {
        // A null item leaves the list unchanged.
        if (item != null) {
            adapter.removeItem(item);
            adapter.notifyDataSetChanged();

            // After the removal the query is applied again, so a filtered view stays filtered.
            if (!TextUtils.isEmpty(searchText))
                adapter.getFilter().filter(searchText);
        }
    }

    @Override
    public void onBackPressed() {
        // In Search mode, back only leaves search; the mode listener then clears the query. A
        // second back closes the activity.
        if (titleBar.getTitleMode() == TitleBar.TitleMode.Search) {
            titleBar.setTitleMode(TitleBar.TitleMode.View);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_boost_white_list);
        // Listeners that use adapter are registered here, but adapter is only set in initRecycler.
        // Both run before any user input can reach them.
        initTitleBar();
        initRecycler();
    }
}
