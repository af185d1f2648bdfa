/*
 * Renders a RichItem as a message card. onShow inflates the layout and fills in the title,
 * subtitle, icon, icon background, optional progress bar, a row of app icons and an optional
 * action button, hiding each part whose data is absent. onHide does nothing. The action button's
 * click listener hands this card view back to the item's actionClickListener.
 */
package com.lorririx.boost.common.taskresult.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorririx.boost.common.glide.GlideHelper;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.HorizontalProgressBar;

import java.util.List;

import app.card.model.RichItem;
import app.foreground.DensityUtils;
import app.applock.model.PackageName;

public class MessageCardView extends TaskResultCard<RichItem> {

    public MessageCardView(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        // Each call inflates and adds a fresh content view from the current data. setData must
        // come first, since bindViews reads the card's fields directly.
        bindViews();
    }

    @Override
    public void onHide() {

    }

    /**
     * Shows at most three icons (i from 0 to 2), each a 30dp square with a 5dp end margin. When
     * there are more apps, a "..." text of the same size follows, e.g. 5 apps give 3 icons plus
     * "...".
     */
    public final void bindIcons(LinearLayout iconsContainer, List<PackageName> outputApps, boolean clickable) {
        // Clearing first keeps icons from piling up when the container is bound more than once.
        iconsContainer.removeAllViews();
        iconsContainer.setVisibility(View.VISIBLE);
        Context context = getContext();
        // Pixel side length of each icon slot, reused for the ellipsis so it lines up with the
        // icons.
        int top50DpPx = DensityUtils.dpToPx(context, 30);
        int i = 0;
        for (PackageName packageName : outputApps) {
            // i counts the icons already added, so the loop stops after the third.
            if (i > 2) {
                break;
            }
            final ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams iconsContainerParam = new LinearLayout.LayoutParams(top50DpPx, top50DpPx);
            iconsContainerParam.setMarginEnd(DensityUtils.dpToPx(context, 5));
            iconsContainer.addView(iv, iconsContainerParam);
            // Glide loads each icon from the PackageName model itself.
            GlideHelper.withContext(context).load(packageName).into(iv);
            i++;
        }

        // The ellipsis depends only on clickable, which bindViews fills from hasMoreApps, and not
        // on the list size. For example, 2 apps with clickable true give 2 icons plus an ellipsis,
        // while 5 apps with it false give 3 icons alone.
        if (clickable) {
            TextView tv = new TextView(context);
            tv.setText("...");
            Resources resources = context.getResources();
            int color = resources.getColor(R.color.th_text_gray);
            tv.setTextColor(color);
            tv.setTextSize(16);
            tv.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams iconsContainerParam = new LinearLayout.LayoutParams(top50DpPx, top50DpPx);
            iconsContainerParam.setMarginEnd(DensityUtils.dpToPx(context, 5));
            iconsContainer.addView(tv, iconsContainerParam);
        }
    }

    public final void bindViews() {
        RichItem card = getData();
        Context context = getContext();
        View contentView = View.inflate(context, R.layout.view_task_result_message_card_view, null);

        TextView tvTitle = (TextView)contentView.findViewById(R.id.tv_title);
        // A null or empty title hides the view so it takes no space; the subtitle below follows
        // the same rule.
        if (!TextUtils.isEmpty(card.title)) {
            tvTitle.setText(card.title);
            tvTitle.setVisibility(VISIBLE);
        } else {
            tvTitle.setVisibility(GONE);
        }

        TextView tvContent = (TextView)contentView.findViewById(R.id.Q);
        if (!TextUtils.isEmpty(card.subtitle)) {
            tvContent.setText(card.subtitle);
            tvContent.setVisibility(VISIBLE);
        } else {
            tvContent.setVisibility(GONE);
        }

        ImageView ivIcon = contentView.findViewById(R.id.r);
        // Only a positive drawable resource shows the icon.
        if (card.iconRes > 0) {
            ivIcon.setImageResource(card.iconRes);
            ivIcon.setVisibility(VISIBLE);
        } else {
            ivIcon.setVisibility(GONE);
        }

        View llIconBg = contentView.findViewById(R.id.ll_icon_bg);
        // Applied unconditionally; a backgroundRes of 0 clears the background.
        llIconBg.setBackgroundResource(card.backgroundRes);

        final HorizontalProgressBar progressbar = contentView.findViewById(R.id.progress_bar);
        // Only cards with showProgress show the bar, progress on a 0 to 100 scale.
        if (card.showProgress) {
            progressbar.setVisibility(VISIBLE);
            progressbar.setProgress(card.progress);
            progressbar.setBackgroundColor(card.progressBackgroundColor);
            progressbar.setForegroundColor(card.progressColor);
            progressbar.setMax(100);
        } else {
            progressbar.setVisibility(GONE);
        }

        List<PackageName> outputApps = card.apps;
        // A null or empty app list leaves the icons container as inflated.
        if (outputApps != null && outputApps.size() > 0) {
            final LinearLayout iconsContainer = (LinearLayout)contentView.findViewById(R.id.icons_container);
            iconsContainer.removeAllViews();
            bindIcons(iconsContainer, card.apps, card.hasMoreApps);
        }

        Button button = (Button)contentView.findViewById(R.id.btn_positive);
        // The button shows whenever action text is present, but it only gets a click handler when
        // actionClickListener is set.
        if (!TextUtils.isEmpty(card.actionText)) {
            button.setText(card.actionText);
            button.setVisibility(VISIBLE);
            if (card.actionClickListener != null) {
                button.setOnClickListener(new ButtonClickListener(card));
            }
        } else {
            button.setVisibility(GONE);
        }
        // The content fills the card's width and wraps its height.
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public class ButtonClickListener implements View.OnClickListener {

        public final RichItem data;

        public ButtonClickListener(RichItem data) {
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // No null check is needed because bindViews attaches this listener only when
            // actionClickListener is set. The card view itself is passed to it.
            data.actionClickListener.onClick(MessageCardView.this);
        }
    }
}
