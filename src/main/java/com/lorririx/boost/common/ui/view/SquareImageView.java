/*
 * An image view whose height is forced to equal the width it is given, making it square.
 */
package com.lorririx.boost.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Uses the width from the spec rather than the measured width, so the side follows what
        // the parent offers.
        setMeasuredDimension(width, width);
    }
}
