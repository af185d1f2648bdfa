/*
 * Builds a titled grid of three tool cards, one in the first row and two in the second, and
 * reports the tapped card's id through ItemClickListener. Each card is tagged with a ToolHolder
 * and stored in itemViews by id, and setDotVisible uses that map to show, tint or hide its dot.
 * The static animateTouch supplies the press animation here and is also reused by
 * AdvancedGridViewFileClean. Clicks pass through ClickHandler, which locks the grid, waits for the
 * enlarge animation and then calls onItemClicked.
 */
package com.lorririx.boost.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

public class AdvancedToolsGridView extends FrameLayout
{
    /**
     * Tool ids passed to addToolItem and returned through onItemClick.
     */
    static final int ITEM_APP_DIARY = 4;
    static final int ITEM_GAME_BOOST = 5;
    static final int ITEM_NOTIFICATION_CLEAN = 6;

    public static final int[] cardBackgrounds = new int[]{
        R.drawable.selector_card_bg_2,
        R.drawable.selector_card_bg_3,
        R.drawable.selector_card_bg_4,
        R.drawable.selector_card_bg_5,
        R.drawable.selector_card_bg_1
    };
    public ItemClickListener listener;
    /**
     * Cards keyed by tool id; a repeated id replaces the earlier entry in the map while both views
     * stay laid out.
     */
    public SparseArray<View> itemViews;
    /**
     * One lock for all cards, so no further click on any card is accepted until the pending
     * callback has run.
     */
    public boolean clickLocked = false;

    public AdvancedToolsGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.itemViews = new SparseArray<>(6);

        this.initViews(context);
    }

    public class ToolHolder
    {
        public int toolId;
        public ImageView dotView;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final OnTouchListener touchListener = AdvancedToolsGridView::animateTouch;

    /**
     * Loads a fresh animation on each event: a press scales the card up, and a release or cancel
     * scales it back. Returning false leaves the event unconsumed, so the view's own touch
     * handling still runs and produces the click that ClickHandler receives.
     */
    public static boolean animateTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.resize_feature_bigger);
            view.startAnimation(animation);
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.resize_feature_back_from_bigger);
            view.startAnimation(animation);
        }
        return false;
    }

    public final View.OnClickListener clickListener = new ClickHandler();

    public class ClickHandler implements View.OnClickListener {

        /**
         * Runs after the delay. It clears the lock first, then reads the id from the ToolHolder
         * tag and notifies the listener if one is set.
         */
        public void onItemClicked(View view) {
            clickLocked = false;
            if (listener != null) {
                int itemId = ((ToolHolder) view.getTag()).toolId;
                listener.onItemClick(itemId);
            }
        }

        @Override
        public void onClick(final View view) {
            if (!clickLocked) {
                clickLocked = true;
                // The delay is the duration_resize_feature_icon_bigger integer in milliseconds,
                // which lets the press animation play before the listener reacts; a second tap in
                // that window is dropped.
                view.postDelayed(() -> onItemClicked(view),
                    view.getResources().getInteger(R.integer.duration_resize_feature_icon_bigger));
            }
        }
    }

    public final void initViews(final Context context)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.view_grid_view_advanced_tools, this);

        // The layout must define line1 and title.
        LinearLayout lineOne = rootView.findViewById(com.superstorm.cleanmaster.R.id.line1);
        LinearLayout lineTwo = rootView.findViewById(R.id.line2);

        TextView title = rootView.findViewById(com.superstorm.cleanmaster.R.id.title);
        title.setText(this.getContext().getString(R.string.channel_name_toolbar));

        // The cards take background indexes 2, 3 and 4, so the array needs at least five entries.
        this.addToolItem(layoutInflater, lineOne, ITEM_APP_DIARY, cardBackgrounds[2], R.drawable.ic_vector_app_usage_diary, this.getContext().getString(R.string.title_app_diary));
        this.addToolItem(layoutInflater, lineTwo, ITEM_GAME_BOOST, cardBackgrounds[3], R.drawable.ic_vector_game_booster, this.getContext().getString(R.string.title_game_boost));
        this.addToolItem(layoutInflater, lineTwo, ITEM_NOTIFICATION_CLEAN, cardBackgrounds[4], R.drawable.ic_vector_notification_clean, this.getContext().getString(R.string.title_notification_clean));
    }

    public final void addToolItem(LayoutInflater layoutInflater, ViewGroup viewGroup, int itemId, int cardBg, int iconRes, String title)
    {
        View itemView = layoutInflater.inflate(R.layout.grid_item_advanced_tool, viewGroup, false);
        ToolHolder toolHolder = new ToolHolder();
        toolHolder.toolId = itemId;
        toolHolder.dotView = itemView.findViewById(R.id.iv_dot);
        itemView.setTag(toolHolder);

        ImageView cardBackground = itemView.findViewById(R.id.iv_bg);
        cardBackground.setImageResource(cardBg);

        ImageView icon = itemView.findViewById(R.id.iv_icon);
        icon.setImageResource(iconRes);

        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // Every card here hides tv_label, so the item layout must contain that view.
        TextView tvLabel = itemView.findViewById(R.id.tv_label);
        tvLabel.setVisibility(GONE);

        viewGroup.addView(itemView);

        itemView.setOnTouchListener(this.touchListener);
        itemView.setOnClickListener(this.clickListener);

        this.itemViews.put(itemId, itemView);
    }

    /**
     * Shows the dot tinted with color, or hides it. A color of 0 falls back to the red_dot
     * resource, and an id with no card is a no-op.
     */
    @SuppressLint("RestrictedApi")
    public void setDotVisible(int itemId, boolean visible, int color)
    {
        View itemView = this.itemViews.get(itemId);
        if (itemView != null) {
            ToolHolder holder = (ToolHolder) itemView.getTag();
            if (visible) {
                holder.dotView.setVisibility(VISIBLE);
                if (color == 0) {
                    color = ContextCompat.getColor(getContext(), R.color.red_dot);
                }

                // Before API 21 the tint goes through AppCompat, which requires the dot to be an
                // AppCompatImageView or the cast throws.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ((AppCompatImageView) holder.dotView).setSupportImageTintList(ColorStateList.valueOf(color));
                }
                else {
                    holder.dotView.setImageTintList(ColorStateList.valueOf(color));
                }
            } else {
                holder.dotView.setVisibility(GONE);
            }
        }
    }

    public void setAdvancedToolsGridViewListener(ItemClickListener listener)
    {
        this.listener = listener;
    }

    public interface ItemClickListener
    {
        void onItemClick(int itemId);
    }
}
