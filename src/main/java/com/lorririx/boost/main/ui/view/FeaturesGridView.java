/*
 * Builds a two-by-two grid of feature cards and reports the tapped card's id through
 * ItemClickListener. addFeatureItem inflates each card, wires the shared touch and click handlers,
 * stores an ItemHolder as its tag and records it in itemViews by id. TouchHandler scales the card
 * on press and release, and ClickHandler locks the grid and delays the callback until the enlarge
 * animation has had time to play. setPrimaryColor walks itemViews to tint every icon.
 */
package com.lorririx.boost.main.ui.view;

import android.content.Context;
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

import com.superstorm.cleanmaster.R;

public class FeaturesGridView extends FrameLayout
{
    public static final int[] iconBackgrounds = new int[] {
            R.drawable.selector_card_bg_1,
            R.drawable.selector_card_bg_3,
            R.drawable.selector_card_bg_4,
            R.drawable.selector_card_bg_5
    };
    public ItemClickListener listener;
    /**
     * Cards keyed by feature id; setPrimaryColor iterates this map, so only cards added through
     * addFeatureItem are tinted.
     */
    public SparseArray<View> itemViews;
    /**
     * Shared across cards; it is set on click and cleared when the delayed runnable runs, so
     * clicks in between are ignored.
     */
    public boolean clickLocked = false;

    public FeaturesGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.itemViews = new SparseArray<>(4);

        this.initViews(context);
    }

    public class ItemHolder
    {
        public int toolId;
        public ImageView iconView;
        public TextView labelView;
    }

    public final OnTouchListener touchListener = new TouchHandler();

    public class TouchHandler implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.resize_feature_bigger);
                view.startAnimation(animation);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.resize_feature_back_from_bigger);
                view.startAnimation(animation);
            }
            // Returns false so the event is not consumed and the view still turns the tap into a
            // click for ClickHandler.
            return false;
        }
    }

    public final View.OnClickListener clickListener = new ClickHandler();

    public class ClickHandler implements View.OnClickListener
    {
        public void onClick(final View view) {
            if (!clickLocked) {
                clickLocked = true;
                // Waits duration_resize_feature_icon_bigger milliseconds, taken from the integer
                // resource, before reporting, which lets the press animation play.
                view.postDelayed(new DelayedClickRunnable(view),
                        view.getResources().getInteger(R.integer.duration_resize_feature_icon_bigger));
            }
        }
        public class DelayedClickRunnable implements Runnable {
            public final View view;

            public DelayedClickRunnable(View view) {
                this.view = view;
            }

            @Override
            public void run() {
                // Clears the lock before notifying; the tag must be the ItemHolder that
                // addFeatureItem set during construction.
                clickLocked = false;
                if (listener != null) {
                    int itemId = ((ItemHolder) this.view.getTag()).toolId;
                    listener.onItemClick(itemId);
                }
            }
        }
    }

    public final void initViews(Context context) {

        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate(R.layout.view_grid_view_features, this);

        LinearLayout lineOne = rootView.findViewById(com.superstorm.cleanmaster.R.id.line1);
        LinearLayout lineTwo = rootView.findViewById(R.id.line2);

        // Ids 1 and 6 fill the first row and ids 4 and 5 the second; these are the values sent to
        // onItemClick. Here the icon argument comes before the background, unlike addToolItem in
        // the other grids.
        this.addFeatureItem(layoutInflater, lineOne, 1, R.drawable.ic_vector_picture_compress, iconBackgrounds[0], getContext().getString(R.string.img_compressing_activity_title));
        this.addFeatureItem(layoutInflater, lineOne, 6, R.drawable.ic_vector_lock, iconBackgrounds[1], getContext().getString(R.string.title_app_lock));
        this.addFeatureItem(layoutInflater, lineTwo, 4, R.drawable.ic_vector_secure_browser, iconBackgrounds[2], getContext().getString(R.string.title_secure_browser));
        this.addFeatureItem(layoutInflater, lineTwo, 5, R.drawable.ic_vector_app_manager, iconBackgrounds[3], getContext().getString(R.string.title_app_manager));
    }

    /**
     * Parameters run icon, then background. tv_label is hidden for every card, and the holder
     * keeps the icon and label views so later calls can restyle them without lookups.
     */
    public final void addFeatureItem(LayoutInflater layoutInflater, ViewGroup parent, int itemId, int iconRes, int bgRes, String title) {
        View itemView = layoutInflater.inflate(R.layout.grid_item_feature2, parent, false);
        ImageView iconView = itemView.findViewById(R.id.iv_icon);
        TextView labelView = itemView.findViewById(R.id.tv_label);

        ImageView iconBgView = itemView.findViewById(R.id.iv_bg);
        iconBgView.setImageResource(bgRes);

        iconView.setImageResource(iconRes);
        labelView.setVisibility(GONE);

        TextView titleView = itemView.findViewById(R.id.tv_feature_name);
        titleView.setText(title);

        parent.addView(itemView);

        itemView.setOnTouchListener(this.touchListener);
        itemView.setOnClickListener(this.clickListener);

        ItemHolder holder = new ItemHolder();
        holder.toolId = itemId;
        holder.iconView = iconView;
        holder.labelView = labelView;

        itemView.setTag(holder);
        this.itemViews.put(itemId, itemView);
    }

    public void setFeaturesGridViewListener(ItemClickListener listener)
    {
        this.listener = listener;
    }

    public void setPrimaryColor(int color)
    {
        for (int i = 0, size = this.itemViews.size(); i < size; i++)
        {
            View childView = this.itemViews.valueAt(i);
            ItemHolder holder = (ItemHolder) childView.getTag();
            // setColorFilter tints only the icon image; the card background in iv_bg keeps its own
            // colours.
            holder.iconView.setColorFilter(color);
        }
    }

    public interface ItemClickListener
    {
        void onItemClick(int itemId);
    }
}
