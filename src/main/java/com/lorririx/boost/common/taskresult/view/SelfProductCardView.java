/*
 * Shows a cross-promotion card built from a ListItem: a heading, a learn-more button, and one row
 * per entry with an icon, app name and download button. The card stays hidden until at least one
 * row exists. Tapping learn more hands the card to the item's learnMoreClickListener. Tapping a
 * row or its download button opens either a redirect activity for the entry's URL or a market
 * campaign page.
 */
package com.lorririx.boost.common.taskresult.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.MarketUrlRedirectActivity;

import app.card.model.ListItem;
import app.core.ThLogger;
import app.market.MarketLauncher;

// 自有产品推广的卡片
public class SelfProductCardView extends TaskResultCard<ListItem> {

    public static final ThLogger LOG = ThLogger.forClass(SelfProductCardView.class);

    public SelfProductCardView(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        bindViews();
    }

    @Override
    public void onHide() {

    }

    public final void bindViews() {
        ListItem card = getData();
        // Hidden up front so a card with no entries never appears.
        setVisibility(View.GONE);
        View contentView = View.inflate(getContext(), R.layout.view_task_result_self_product_card_view, null);
        LinearLayout container = (LinearLayout)contentView.findViewById(R.id.t);
        TextView tvTitle = (TextView)contentView.findViewById(R.id.tv_title);
        tvTitle.setText(card.heading);
        Button button = (Button) contentView.findViewById(R.id.btn_learn_more);
        // Attached regardless of content; the click is forwarded to the item's own listener along
        // with this card view.
        button.setOnClickListener(new LearnMoreClickListener(card));

        for (final ListItem.ListEntry item : card.entries) {
            View productContentView = View.inflate(getContext(), R.layout.view_task_result_self_product_item, null);
            ImageView imageView = (ImageView)productContentView.findViewById(R.id.iv_app_icon);
            // The row icon is loaded with Glide from the entry's link field.
            Glide.with(getContext()).load(item.link).into(imageView);
            TextView tvAppName = (TextView)productContentView.findViewById(R.id.tv_app_name);
            tvAppName.setText(item.value);
            View downloadButton = productContentView.findViewById(R.id.btn_download);
            // One listener serves both the download button and the whole row, so either tap does
            // the same thing.
            ProductClickListener listener = new ProductClickListener(item);
            downloadButton.setOnClickListener(listener);
            productContentView.setOnClickListener(listener);
            container.addView(productContentView);
        }

        // With an empty entry list nothing is added and the card stays GONE.
        if (container.getChildCount() <= 0) {
            LOG.trace("No app, don't startAnimation self product.");
            return;
        }

        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setVisibility(View.VISIBLE);
    }

    public class LearnMoreClickListener implements View.OnClickListener {

        public final ListItem data;

        public LearnMoreClickListener(ListItem data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            data.learnMoreClickListener.onClick(SelfProductCardView.this);
        }
    }

    public class ProductClickListener implements View.OnClickListener {

        public final ListItem.ListEntry product;

        public ProductClickListener(ListItem.ListEntry product) {
            this.product = product;
        }

        @Override
        public void onClick(View v) {
            Context context = getContext();

            // A non-empty iconUrl is passed as the OriginalUrl extra to MarketUrlRedirectActivity,
            // with the entry value as AppName. Otherwise the market campaign is opened using the
            // entry label.
            if (!TextUtils.isEmpty(product.iconUrl)) {
                Intent intent = new Intent(context, MarketUrlRedirectActivity.class);
                intent.putExtra("AppName", product.value);
                intent.putExtra("OriginalUrl", product.iconUrl);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                MarketLauncher.openMarketCampaign(context, product.label, "FancyClean", "TaskResult", "CrossPromotion", true);
            }
        }
    }
}
