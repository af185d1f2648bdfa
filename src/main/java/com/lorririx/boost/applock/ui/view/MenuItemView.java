/*
 * A plain title-bar menu row that holds only a title, inflated into this FrameLayout.
 */
package com.lorririx.boost.applock.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class MenuItemView extends FrameLayout {

    public TextView title;

    public MenuItemView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_item_locking_view_title_bar_menu, this, true);
        title = (TextView) contentView.findViewById(R.id.tv_title);
    }

    public void setMenuItem(int resId, OnClickListener onClickListener) {
        title.setText(resId);
        // The listener is set on the title view, not on the whole row, so only taps on the title
        // fire it.
        title.setOnClickListener(onClickListener);
    }
}
