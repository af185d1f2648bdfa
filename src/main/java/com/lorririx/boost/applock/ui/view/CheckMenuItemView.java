/*
 * A title-bar menu row made of a title and a checkbox, inflated into this FrameLayout; its click
 * listener and checked state are set and read through the public methods.
 */
package com.lorririx.boost.applock.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class CheckMenuItemView extends FrameLayout {

    public CheckBox checkBox;
    public TextView title;

    public CheckMenuItemView(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_item_locking_view_title_bar_check_menu, this, true);
        title = (TextView) contentView.findViewById(R.id.tv_title);
        checkBox = (CheckBox) contentView.findViewById(R.id.cb_enabled);
    }

    public void setTitle(int resId, OnClickListener onClickListener) {
        title.setText(resId);
        // The listener goes on the whole row rather than the checkbox, and nothing here toggles
        // the box; callers use setMenuChecked to change it.
        setOnClickListener(onClickListener);
    }

    public boolean isMenuChecked() {
        return checkBox.isChecked();
    }

    public void setMenuChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
