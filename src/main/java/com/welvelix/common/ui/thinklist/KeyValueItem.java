/*
 * Builds a non-selectable row that shows a key text and a value text, with optional colour
 * overrides for both and size and bold overrides for the value. The setters only store fields and
 * nothing reaches the views until bind runs, so a change made after binding shows only once bind
 * is called again.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class KeyValueItem extends ThinkItem {

    public String key;
    public String value;
    /**
     * Zero in a colour field, or in valueTextSize, means the layout's own value is left alone, so
     * colour 0 can't be applied through these fields.
     */
    public int keyTextColor = 0;
    public int valueTextColor = 0;
    public float valueTextSize = 0;
    public boolean valueTextBold = false;

    public KeyValueItem(final Context context, final int id, final String key, final String value) {
        super(context, id);

        this.key = key;
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKeyTextColor(int color) {
        keyTextColor = color;
    }


    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSizeInDip(float sizeInDip) {
        valueTextSize = sizeInDip;
    }


    public void setValueTextBold(boolean valueTextBold) {
        this.valueTextBold = valueTextBold;
    }

    /**
     * Returning false makes ThinkItem.bind skip the click listener and the pressable background
     * for this row.
     */
    public boolean isSelectable() {
        return false;
    }

    public int getLayout() {
        return R.layout.d_res_0x7f0c0176;
    }

    public void bind() {
        super.bind();

        TextView keyView = findViewById(R.id.j_res_0x7f0903c5);
        keyView.setText(key);
        if (keyTextColor != 0) {
            keyView.setTextColor(keyTextColor);
        }

        TextView valueView = findViewById(R.id.k_res_0x7f0903c6);
        valueView.setText(value);
        if (valueTextColor != 0) {
            valueView.setTextColor(valueTextColor);
        }

        if (valueTextSize != 0) {
            // The stored size is read as dip, so it scales with screen density.
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueTextSize);
        }
        if (valueTextBold) {
            // The current typeface family is kept and only the bold style is added on top of it.
            Typeface currentTypeface = valueView.getTypeface();
            valueView.setTypeface(currentTypeface, Typeface.BOLD);
        }
    }
}
