/*
 * Facebook MediaView that sizes itself by a width:height ratio taken from setAspectRatio or from
 * styled attributes. When no ratio is set, it falls back to the usual measuring.
 */
package com.welvelix.common.aspect.facebook;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.ui.view.effect.AspectRatioMeasurer;

import com.superstorm.cleanmaster.R;

import com.facebook.ads.MediaView;

public class AspectFacebookMediaView extends MediaView {
    public int widthRatio;
    public int heightRatio;

    public AspectFacebookMediaView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public void setAspectRatio(int widthRatio, int heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    /**
     * Reads index 1 as the width ratio and index 0 as the height ratio. The constructor passes
     * null, so both stay zero until setAspectRatio is called.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFacebookMediaView);
            widthRatio = a.getInteger(1, 0);
            heightRatio = a.getInteger(0, 0);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both ratios must be positive. For example, 16:9 goes through AspectRatioMeasurer, while
        // 0:9 or any negative value measures with the original specs.
        if (widthRatio > 0 && heightRatio > 0) {
            int[] measureResult = AspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec, widthRatio, heightRatio);
            super.onMeasure(measureResult[0], measureResult[1]);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
