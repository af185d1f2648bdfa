/*
 * A FrameLayout whose measured size follows a width:height ratio read from XML attributes. The
 * constructor fills widthRatio and heightRatio. Each measure pass hands the parent's specs and
 * those ratios to AspectRatioMeasurer, then measures with the two specs it returns.
 */
package com.welvelix.common.ui.view;

import com.superstorm.cleanmaster.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.view.effect.AspectRatioMeasurer;


/**
 * AspectRatioFrameLayout.java - A FrameLayout that knows its aspect ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    /**
     * Both ratio parts stay 0 when the view is built without attributes.
     */
    public int widthRatio = 0;
    public int heightRatio = 0;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public final void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);

            // Index 1 of the styled attributes is read as the width ratio and index 0 as the
            // height ratio, each defaulting to 0.
            widthRatio = a.getInteger(1, 0);
            heightRatio = a.getInteger(0, 0);

            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] dimensions = AspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec, widthRatio, heightRatio);
        super.onMeasure(dimensions[0], dimensions[1]);
    }
}
