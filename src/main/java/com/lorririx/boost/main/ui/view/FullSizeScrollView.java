/*
 * A ScrollView that remembers the height spec it was last measured with, for
 * FullSizeScrollContentLayout to read.
 */
package com.lorririx.boost.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class FullSizeScrollView extends ScrollView {

    public int heightMeasureSpec;

    public FullSizeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {

    }

    public int getHeightMeasureSpec()
    {
        return heightMeasureSpec;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Stored before super.onMeasure, which measures the child, so the child reads the spec of
        // this pass.
        this.heightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
