/*
 * Base row view: a vertical LinearLayout that inflates the subclass's getLayout into itself during
 * construction, holds the row's list position, and can append a divider below its content, created
 * the first time it is shown. Because inflation runs inside this constructor, getLayout is called
 * before any subclass field is assigned and must not depend on one.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.superstorm.cleanmaster.R;

public abstract class ThinkListItem extends LinearLayout {

    public View divider;
    /**
     * ThinkList sets this to the index the row was added at; a row added any other way keeps 0.
     */
    public int position;

    public ThinkListItem(final Context context) {
        super(context);
        initLayout(context);
    }

    public abstract int getLayout();

    public abstract void bind();


    public int getPosition() {
        return position;
    }

    public void setPosition(int index) {
        position = index;
    }


    public void setDividerVisible(boolean visible) {
        if (visible) {
            showDivider();
        } else {
            hideDivider();
        }
        //强制重新布局
        requestLayout();
        invalidate();
    }

    public final void initLayout(final Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(getLayout(), this);
    }

    public final void showDivider() {
        // The divider is built once and reused, so its colour, height and margins are fixed when
        // it is first shown. It is added last, so it sits below everything the layout inflated.
        if (divider == null) {
            divider = new View(getContext());
            Resources resources = getResources();
            divider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), R.color.a_res_0x7f06016d));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.th_list_item_divider_height));
            int margin = resources.getDimensionPixelSize(R.dimen.b_res_0x7f0701bc);
            params.setMargins(margin, 0, margin, 0);
            divider.setLayoutParams(params);
            addView(divider);
        }
        divider.setVisibility(VISIBLE);
    }

    public final void hideDivider() {
        // Hiding a divider that was never created does nothing; GONE also removes its height from
        // the layout.
        if (divider != null) {
            divider.setVisibility(GONE);
        }
    }
}
