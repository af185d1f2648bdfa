/*
 * Builds a clickable row with a title and a check mark, where the checked state lives only in the
 * mark's visibility and is not stored in a field. The views can be looked up in the constructor
 * because ThinkListItem has already inflated getLayout into this view during super().
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class ThinkCheckItem extends ThinkItem {

    public TextView titleView;
    public ImageView checkView;
    public String title;

    public ThinkCheckItem(final Context context, final int id, final String title) {
        super(context, id);
        this.title = title;

        checkView = findViewById(R.id.e_res_0x7f0903b0);
        titleView = findViewById(R.id.i_res_0x7f0903c4);
        checkView.setColorFilter(0xff9e9c99);
    }

    public void setChecked(boolean checked) {
        // INVISIBLE rather than GONE keeps the mark's space, so the title does not shift when the
        // state changes.
        checkView.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void setTitleText(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public int getLayout() {
        return R.layout.f_res_0x7f0c0178;
    }

    @Override
    public void bind() {
        super.bind();
        titleView.setText(title);
        setBackgroundResource(R.drawable.a_res_0x7f0802f0);
    }
}
