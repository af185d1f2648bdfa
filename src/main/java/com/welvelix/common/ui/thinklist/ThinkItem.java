/*
 * Base class for clickable list rows. It looks up a shared set of optional views (icon, comment,
 * badge, red dot, right arrow, background) in whatever layout the subclass supplies, and turns
 * clicks on the row into ItemClickListener calls that carry the row's list position and id. The
 * constructor's id becomes the view id, while the position is set later by ThinkList. Clicks reach
 * the listener only after bind has run, because only bind registers the row as its own click
 * handler, and only when isSelectable returns true.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.superstorm.cleanmaster.R;

public abstract class ThinkItem extends ThinkListItem implements View.OnClickListener {

    public ItemClickListener clickListener = null;

    public ImageView iconView;
    public TextView commentView;
    public AppCompatTextView badgeView;
    public ImageView rightArrowView;
    public View redDotView;
    public ImageView backgroundView;

    //used to notify others a position has been clicked
    public interface ItemClickListener {
        void onItemClick(View view, int position, int id);
    }

    public ThinkItem(Context context, int id) {
        super(context);
        setId(id);

        // Any of these lookups gives null when the subclass layout lacks that id; setBadge checks
        // badgeView before use, while the other setters call their views directly.
        iconView = findViewById(R.id.b_res_0x7f0901f2);
        commentView = findViewById(R.id.g_res_0x7f0903c2);
        redDotView = findViewById(R.id.v_red_dot);
        badgeView = findViewById(R.id.m_res_0x7f090558);
        rightArrowView = findViewById(R.id.iv_right_arrow);
        backgroundView = findViewById(R.id.iv_bg);
    }

    public void bind() {
        if (isSelectable()) {
            setOnClickListener(this);
            setBackgroundResource(R.drawable.a_res_0x7f0802f0);
        }
    }

    public void setBadge(String badge, int badgeColor) {
        if ((badgeView != null)) {
            // An empty or null badge only hides the badge and leaves the right arrow as it was; a
            // visible badge takes the arrow's place.
            if (TextUtils.isEmpty(badge)) {
                badgeView.setVisibility(GONE);
            } else {
                badgeView.setVisibility(VISIBLE);
                rightArrowView.setVisibility(GONE);
                badgeView.setText(badge);
                // Below Lollipop the AppCompat tint method is used, because
                // View.setBackgroundTintList exists only from API 21.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    badgeView.setSupportBackgroundTintList(ColorStateList.valueOf(badgeColor));
                } else {
                    badgeView.setBackgroundTintList(ColorStateList.valueOf(badgeColor));
                }
            }
        }
    }


    public void onClick(View v) {
        // Only a click on the row itself is forwarded, with the index ThinkList assigned and the
        // id given to the constructor.
        if (v == this && clickListener != null) {
            clickListener.onItemClick(v, getPosition(), getId());
        }
    }

    public void setThinkItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(VISIBLE);
    }

    public void setIconColorFilter(int color) {
        // The colour filter goes on backgroundView, not iconView, and it also makes that view
        // visible.
        backgroundView.setColorFilter(color);
        backgroundView.setVisibility(VISIBLE);
    }

    public void setComment(CharSequence message) {
        commentView.setText(message);
        commentView.setVisibility(VISIBLE);
    }

    public boolean isSelectable() {
        return true;
    }


}
