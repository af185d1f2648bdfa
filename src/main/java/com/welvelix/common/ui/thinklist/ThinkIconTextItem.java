/*
 * Builds a clickable row with an optional large icon, a title, a value text and a remark icon.
 * Each setter writes straight to its view and makes that view visible. The title is also kept in a
 * field so that bind can apply it again.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class ThinkIconTextItem extends ThinkItem {

    public ImageView bigIconView;
    public TextView titleView;
    public TextView valueView;
    public String title;
    public ImageView remarkIconView;

    public ThinkIconTextItem(final Context context, final int id, final String title) {
        super(context, id);
        this.title = title;
        bigIconView = findViewById(R.id.a_res_0x7f0901f1);
        titleView = findViewById(R.id.i_res_0x7f0903c4);
        valueView = findViewById(R.id.l_res_0x7f0903c7);
        remarkIconView = findViewById(R.id.d_res_0x7f090208);
    }

    public void setBigIcon(final int resId) {
        bigIconView.setImageResource(resId);
        bigIconView.setVisibility(VISIBLE);
    }

    /**
     * The parameter named resId is a Drawable here, and it is set directly rather than loaded from
     * resources.
     */
    public void setBigIcon(Drawable resId) {
        bigIconView.setImageDrawable(resId);
        bigIconView.setVisibility(VISIBLE);
    }

    /**
     * Only the large icon is tinted; ThinkItem.setIconColorFilter tints backgroundView instead.
     */
    public void setBigIconFilter(int color) {
        bigIconView.setColorFilter(color);
    }


    /**
     * Showing a value hides the inherited right arrow, so the row shows a value in place of the
     * arrow; clearing the value later does not bring the arrow back.
     */
    public void setValue(final CharSequence text) {
        valueView.setText(text);
        valueView.setVisibility(VISIBLE);
        rightArrowView.setVisibility(GONE);
    }


    public void setRemarkImageView(final int resId) {
        remarkIconView.setImageResource(resId);
        remarkIconView.setVisibility(VISIBLE);
    }

    public void setTitleText(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setValueTextColor(final int color) {
        valueView.setTextColor(color);
    }


    public int getLayout() {
        return R.layout.e_res_0x7f0c0177;
    }

    /**
     * isSelectable is left true, so the base bind wires clicks and the background before the
     * stored title is applied.
     */
    public void bind() {
        super.bind();
        titleView.setText(title);
    }
}
