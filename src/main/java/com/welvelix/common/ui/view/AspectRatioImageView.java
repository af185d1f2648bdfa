/*
 * An image view measured to a width:height ratio. The ratio comes from XML attributes when present
 * and otherwise stays 0. onMeasure passes it with the parent's specs to AspectRatioMeasurer and
 * measures with the adjusted specs it returns.
 */
package com.welvelix.common.ui.view;

import com.superstorm.cleanmaster.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.view.effect.AspectRatioMeasurer;


/**
 * AspectRatioImageView.java - ImageView that knows its aspect ratio.
 */
public class AspectRatioImageView extends AppCompatImageView {
    /**
     * The aspect ratio the view will try to match.
     */
    public int widthRatio = 0;
    /**
     * Height part of the ratio. Like widthRatio it is public, and a new value is used at the next
     * measure pass.
     */
    public int heightRatio = 0;


    public AspectRatioImageView(Context context) {
        super(context);
        // No attributes exist on this path, so both ratio parts keep their default of 0.
        parseAttributes(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public final void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
            // Index 1 is read as the width ratio and index 0 as the height ratio, each falling
            // back to 0.
            widthRatio = a.getInteger(1, 0);
            heightRatio = a.getInteger(0, 0);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] dimensions = AspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec,
                widthRatio, heightRatio);
        super.onMeasure(dimensions[0], dimensions[1]);
    }
}
