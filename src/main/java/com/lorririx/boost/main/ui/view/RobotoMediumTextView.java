/*
 * Text view that sets a medium-weight sans-serif typeface on itself, falling back to the plain
 * sans-serif family below API 21.
 */
package com.lorririx.boost.main.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RobotoMediumTextView extends AppCompatTextView {
    public RobotoMediumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyMediumTypeface() {
        Typeface robotoMedium;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } else {
            robotoMedium = Typeface.SANS_SERIF;
        }
        setTypeface(robotoMedium);
    }

    public RobotoMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so it overrides any typeface applied through XML attributes.
        applyMediumTypeface();
    }
}
