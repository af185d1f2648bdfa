/*
 * Builds a titled two-row grid of five file-cleaning tool cards and reports the tapped card's id
 * through ItemClickListener. addToolItem tags each card with a ToolHolder and records it in
 * itemViews by id. setDotVisible later uses that map to show, tint or hide the card's dot. Touches
 * reuse AdvancedToolsGridView.animateTouch for the press animation, and ClickHandler holds back
 * the callback until the enlarge animation has had time to play.
 */
package com.lorririx.boost.main.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

public class AdvancedGridViewFileClean extends FrameLayout
{
    /**
     * initViews reads all five indexes, so the array needs at least five entries.
     */
    public static final int[] cardBackgrounds = new int[]{
            R.drawable.selector_card_bg_2,
            R.drawable.selector_card_bg_3,
            R.drawable.selector_card_bg_4,
            R.drawable.selector_card_bg_5,
            R.drawable.selector_card_bg_1
    };
    public ItemClickListener fileCleanListener;
    /**
     * Cards keyed by tool id; a repeated id replaces the earlier entry in the map while both views
     * stay in the layout.
     */
    public SparseArray<View> itemViews;
    /**
     * One lock for all cards: it is set on the first click and cleared when that click's delayed
     * callback runs, so any tap on any card in between is dropped.
     */
    public boolean clickLocked = false;

    public AdvancedGridViewFileClean(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.itemViews = new SparseArray<>(6);

        this.initViews(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final OnTouchListener touchListener = AdvancedToolsGridView::animateTouch;

    public final View.OnClickListener clickListener = new ClickHandler();

    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            if (!clickLocked) {
                clickLocked = true;
                // The delay is the duration_resize_feature_icon_bigger integer in milliseconds, so
                // the press animation plays before the listener acts.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unlocks before calling out; the tag must be the ToolHolder that
                        // addToolItem set.
                        clickLocked = false;
                        if (fileCleanListener != null) {
                            int itemId = ((ToolHolder) view.getTag()).toolId;
                            fileCleanListener.onItemClick(itemId);
                        }
                    }
                }, view.getResources().getInteger(R.integer.duration_resize_feature_icon_bigger));
            }
        }
    }

    public final void initViews(final Context context)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.view_grid_view_advanced_tools, this);

        // The inflated layout must define line1 and title, or the calls below throw on null.
        LinearLayout lineOne = rootView.findViewById(com.superstorm.cleanmaster.R.id.line1);
        LinearLayout lineTwo = rootView.findViewById(R.id.line2);

        TextView title = rootView.findViewById(com.superstorm.cleanmaster.R.id.title);
        title.setText(this.getContext().getString(R.string.clean));

        // Row one gets ids 204 to 206 and row two gets ids 207 and 208; these are the values
        // handed to onItemClick.
        this.addToolItem(layoutInflater, lineOne, 204, cardBackgrounds[0], R.drawable.ic_vector_similar_photos, this.getContext().getString(R.string.title_similar_photo_cleaner));
        this.addToolItem(layoutInflater, lineOne, 205, cardBackgrounds[1], R.drawable.ic_vector_big_files, this.getContext().getString(R.string.title_big_files));
        this.addToolItem(layoutInflater, lineOne, 206, cardBackgrounds[2], R.drawable.ic_vector_whatsapp_cleaner, this.getContext().getString(R.string.title_whatsapp_cleaner));

        this.addToolItem(layoutInflater, lineTwo, 207, cardBackgrounds[3], R.drawable.ic_vector_duplicate_files_cleaner, this.getContext().getString(R.string.title_duplicate_files_cleaner));
        this.addToolItem(layoutInflater, lineTwo, 208, cardBackgrounds[4], R.drawable.ic_vector_empty_folders_cleaner, this.getContext().getString(R.string.title_empty_folder_cleaner));
    }

    /**
     * Inflates a card without attaching it, fills its background, icon and title, wires the shared
     * listeners and registers it under itemId. The ToolHolder tag is set first because
     * ClickHandler and setDotVisible cast it back.
     */
    public final void addToolItem(LayoutInflater layoutInflater, ViewGroup viewGroup, int itemId, int cardBg, int iconRes, String title)
    {
        View itemView = layoutInflater.inflate(R.layout.grid_item_advanced_tool_file_clean, viewGroup, false);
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

        // Only ids 207 and 208 make tv_label visible; other cards keep the visibility given by the
        // item layout.
        if (itemId == 207 || itemId == 208) {
            View tvLabel = itemView.findViewById(R.id.tv_label);
            tvLabel.setVisibility(VISIBLE);
        }

        viewGroup.addView(itemView);

        itemView.setOnTouchListener(this.touchListener);
        itemView.setOnClickListener(this.clickListener);

        this.itemViews.put(itemId, itemView);
    }

    /**
     * Shows the dot tinted with color, or hides it. A color of 0 selects the red_dot resource
     * instead, so fully transparent black cannot be requested. An id with no card is a no-op.
     */
    @SuppressLint("RestrictedApi")
    public void setDotVisible(int itemId, boolean visible, int color)
    {
        View itemView = this.itemViews.get(itemId);
        if (itemView != null)
        {
            ToolHolder holder = (ToolHolder) itemView.getTag();
            if (visible)
            {
                holder.dotView.setVisibility(VISIBLE);
                if (color == 0)
                {
                    color = ContextCompat.getColor(getContext(), R.color.red_dot);
                }

                // The platform ImageView has no image tint setter before API 21, so on those
                // versions the dot must be an AppCompatImageView or the cast throws.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ((AppCompatImageView) holder.dotView).setSupportImageTintList(ColorStateList.valueOf(color));
                }
                else {
                    holder.dotView.setImageTintList(ColorStateList.valueOf(color));
                }
            }
            else
            {
                holder.dotView.setVisibility(GONE);
            }
        }
    }

    public void setFileCleanGridViewListener(ItemClickListener fileCleanListener)
    {
        this.fileCleanListener = fileCleanListener;
    }

    public class ToolHolder
    {
        public int toolId;
        public ImageView dotView;
    }

    public interface ItemClickListener
    {
        void onItemClick(int itemId);
    }
}
