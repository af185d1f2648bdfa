/*
 * An image view that acts as a two-state check box, showing a checked or unchecked vector
 * drawable. The checked and unchecked tint colors are read from attributes, with fallbacks.
 * setChecked stores the state and swaps both the image and the tint.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;


/**
 * A check box with checked and unchecked states
 */
public class ThCheckBox extends AppCompatImageView {
    public boolean checked = false;
    public int checkedColor;
    public int uncheckedColor;

    public ThCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0);
    }

    public final void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        uncheckedColor = Color.parseColor("#737373");

        if (attrs == null) {
            checkedColor = ContextCompat.getColor(context, R.color.th_accent_color);
        } else {
            // Reuses the PartialCheckBox styleable, so index 1 supplies the checked color and
            // index 0 the unchecked color.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PartialCheckBox,
                    defStyleAttr, defStyleAttr);
            checkedColor = a.getColor(
                    1,
                    ContextCompat.getColor(context, R.color.th_accent_color));
            uncheckedColor = a.getColor(
                    0,
                    uncheckedColor);
            a.recycle();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // This tint persists only for a checked box, because the unchecked branch below replaces
        // it. An unchecked box always takes uncheckedColor, and a disabled checked box takes it
        // too.
        if (isEnabled()) {
            setColorFilter(checkedColor);
        } else {
            setColorFilter(uncheckedColor);
        }
        if (checked) {
            setImageResource(R.drawable.th_ic_vector_checked);
        } else {
            setImageResource(R.drawable.th_ic_vector_unchecked);
            setColorFilter(uncheckedColor);
        }
    }
}
