/*
 * A RelativeLayout that passes a fixed 1:1 ratio to AspectRatioMeasurer on every measure pass and
 * measures with the specs it returns.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ui.view.effect.AspectRatioMeasurer;

/**
 * SquaredRelativeLayout.java - A RelativeLayout measured with a 1 : 1 ratio
 */
public class SquaredRelativeLayout extends RelativeLayout {
    public SquaredRelativeLayout(Context context) {
        super(context);
    }

    public SquaredRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The ratio is fixed at 1 and 1, whereas AspectRatioFrameLayout reads its ratio from
        // attributes.
        int[] dimensions = AspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec, 1, 1);
        super.onMeasure(dimensions[0], dimensions[1]);
    }
}
