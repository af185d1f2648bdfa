/*
 * An image view that shows one of three check-box states (checked, unchecked or partially checked)
 * by swapping vector drawables and tinting them. Enabled and disabled tint colors come from
 * attributes, with fallbacks. setCheckState and setEnabled both reapply the tint, and
 * setCheckState tints the unchecked image with the disabled color.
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
 * A {@link android.widget.ImageView} that implements 3 states of a CheckBox
 */
public class PartialCheckBox extends AppCompatImageView {
    /**
     * State codes for setCheckState. Any other value still sets the tint and is stored, but leaves
     * the image unchanged.
     */
    private static final int CHECK_STATE_CHECKED = 1;
    private static final int CHECK_STATE_UNCHECKED = 2;
    private static final int CHECK_STATE_PARTIAL_CHECKED = 3;

    public int checkState = CHECK_STATE_UNCHECKED;
    public int enabledColor;
    public int disabledColor;

    public PartialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs, 0);
    }

    public final void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Fallback gray for the disabled tint, kept when the attribute is absent.
        disabledColor = Color.parseColor("#737373");

        if (attrs == null) {
            enabledColor = ContextCompat.getColor(context, R.color.th_accent_color);
        } else {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PartialCheckBox,
                    defStyleAttr, defStyleAttr);
            enabledColor = a.getColor(
                    1,
                    ContextCompat.getColor(context, R.color.th_accent_color));
            disabledColor = a.getColor(
                    0,
                    disabledColor);
            a.recycle();
        }
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        if (isEnabled()) {
            setColorFilter(enabledColor);
        } else {
            setColorFilter(disabledColor);
        }
        this.checkState = checkState;
        // Order matters: the enabled or disabled tint is set first, and the unchecked branch then
        // overrides it. As a result, an unchecked box takes the disabled color even when enabled.
        if (checkState == CHECK_STATE_CHECKED) {
            setImageResource(R.drawable.th_ic_vector_checked);
        } else if (checkState == CHECK_STATE_UNCHECKED) {
            setImageResource(R.drawable.th_ic_vector_unchecked);
            setColorFilter(disabledColor);
        } else if (checkState == CHECK_STATE_PARTIAL_CHECKED) {
            setImageResource(R.drawable.th_ic_vector_partial_checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Only the tint changes here. A later setEnabled(true) on an unchecked box tints it
            // with the enabled color until setCheckState runs again.
            setColorFilter(enabledColor);
        } else {
            setColorFilter(disabledColor);
        }
    }
}
