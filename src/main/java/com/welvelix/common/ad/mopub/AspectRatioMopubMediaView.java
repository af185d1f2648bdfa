/*
 * A FrameLayout that reads a width and height ratio from its XML attributes at construction and
 * hands them, with the parent's measure specs, to AspectRatioMeasurer. The pair of specs it
 * returns replaces the incoming ones in the normal frame measurement.
 */
package com.welvelix.common.ad.mopub;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.ui.view.effect.AspectRatioMeasurer;

import com.superstorm.cleanmaster.R;

public class AspectRatioMopubMediaView extends FrameLayout {

    public int ratioWidth;
    public int ratioHeight;

    public AspectRatioMopubMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioMopubMediaView);
        // Index 1 of the styleable array feeds the width and index 0 feeds the height. Both
        // default to 0 when the attribute is absent, as they also stay 0 when attrs is null.
        ratioWidth = typedArray.getInteger(1, 0);
        ratioHeight = typedArray.getInteger(0, 0);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] realSize = AspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec, ratioWidth, ratioHeight);
        super.onMeasure(realSize[0], realSize[1]);
    }
}
