/*
 * Shows a list of apps with a header that holds their count, and lets the presenter drive it
 * through the view callbacks. onCreate sets the layout, then builds the title bar and the
 * recycler. The fields stay null until initViews has run, so the presenter's callbacks must not
 * arrive before onCreate finishes. showRefreshing shows the spinner, showItemList replaces the
 * rows and sets the header, and onItemRemoved drops a single row. A tap only forwards the item to
 * the presenter. The add button opens the add screen.
 */
package com.lorririx.boost.phoneboost.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.boost.apps.model.AppItem;
import app.feature.base.phoneboost.ui.adapter.ProductAdapter;
import app.iap.view.PriceView;
import app.iap.view.ProductDetailView;
import app.device.PasswordValidator;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.phoneboost.ui.presenter.PhoneBoostWhiteListMainPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the current boost white list. Tapping an app removes it, and the add button opens
 * PhoneBoostAddWhiteListActivity.
 */
@PresenterBinding(PhoneBoostWhiteListMainPresenter.class)
public class PhoneBoostWhiteListMainActivity extends FCBaseActivity<PriceView>
        implements ProductDetailView {

    /**
     * headerView is visible only while the list has rows, and countView inside it shows how many
     * there are.
     */
    public View headerView;
    public TextView countView;
    public ProductAdapter appAdapter;
    public ProgressBar loadingBar;

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * This field is created with the activity, before initViews attaches it to the adapter.
     */
    public final ProductAdapter.OnItemClickListener itemClickListener = new AdapterItemClickListener();

    public final void initTitleBar() {
        List<TitleBar.ButtonItem> rightButtonItems = new ArrayList<>();

        rightButtonItems.add(new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_add),
                new TitleBar.ButtonText(R.string.add), new AddClickListener()));

        // The title bar is kept in a local variable because nothing after this method touches it.
        final TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Configurator configurator = titleBar.getConfigure();
        configurator.setTitleRes(TitleBar.TitleMode.View, R.string.title_white_list);
        configurator.setRightButtons(rightButtonItems);
        configurator.setDefaultLeftButton(new BackClickListener());
        configurator.apply();
    }

    public final void initViews() {
        headerView = findViewById(R.id.v_header);
        countView = findViewById(R.id.tv_count);
        loadingBar = findViewById(R.id.cpb_loading);
        View emptyView = findViewById(R.id.v_empty_view);

        // The spinner is indeterminate because no progress values are ever reported to it.
        loadingBar.setIndeterminate(true);

        // This screen shares its layout with the add screen, so both rely on the same view ids.
        ThinkRecyclerView recyclerView = findViewById(R.id.d_res_0x7f09032e);
        recyclerView.setHasFixedSize(true);

        // 设置Adapter
        recyclerView.setEmptyView(emptyView);

        // This passes false, while the add screen builds the same adapter with true.
        appAdapter = new ProductAdapter(this, false);
        appAdapter.setOnItemClickListener(itemClickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(appAdapter);
    }

    @Override
    public void showRefreshing() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItemList(List<AppItem> items) {
        // The header and count appear only for a non-empty list. A null list counts as empty.
        if (items != null && !items.isEmpty()) {
            headerView.setVisibility(View.VISIBLE);
            // The count is the list size as text, so three apps show "3".
            countView.setText(String.valueOf(items.size()));
        } else {
            headerView.setVisibility(View.GONE);
        }

        // The spinner is hidden for every list, including an empty or null one.
        loadingBar.setVisibility(View.GONE);
        appAdapter.setItems(items);
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRemoved(AppItem item) {
        if (item != null) {
            List<AppItem> items = appAdapter.getItems();
            // Items not in the adapter are ignored, so a repeated removal leaves the list and
            // count untouched.
            if (!PasswordValidator.isEmpty(items)
                    && items.indexOf(item) > -1) {
                appAdapter.removeItem(item);
                appAdapter.notifyDataSetChanged();

                // The header hides once the last item is gone. Otherwise the count shows the
                // remaining size.
                if (PasswordValidator.isEmpty(items)) {
                    headerView.setVisibility(View.GONE);
                } else {
                    headerView.setVisibility(View.VISIBLE);
                    countView.setText(String.valueOf(items.size()));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_phone_boost_white_list);
        initTitleBar();
        initViews();
    }

    public class AddClickListener implements TitleBar.ButtonClickListener {

        @Override
        public void onClick(View view, TitleBar.ButtonItem item, int position) {
            Activity activity = PhoneBoostWhiteListMainActivity.this;
            // The add screen is started with a plain intent that carries no extras.
            activity.startActivity(new Intent(activity, PhoneBoostAddWhiteListActivity.class));
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The back button finishes directly instead of going through onBackPressed.
            finish();
        }
    }

    public class AdapterItemClickListener implements ProductAdapter.OnItemClickListener {

        @Override
        public void onItemClick(ProductAdapter adapter, int position, AppItem item) {
            // The row is not removed here. onItemRemoved takes it out of the adapter.
            getPresenter().showPrice(item);
        }
    }
}
