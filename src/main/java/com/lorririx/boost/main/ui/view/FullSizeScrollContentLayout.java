/*
 * A vertical LinearLayout meant as the only child of FullSizeScrollView. It stretches its first
 * child so that its first two children together fill the scroll view's height, reading the height
 * spec that FullSizeScrollView stored during its own measure pass. It needs at least two children.
 */
package com.lorririx.boost.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

public class FullSizeScrollContentLayout extends LinearLayout {

    public FullSizeScrollContentLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initLayout();
    }

    public final void initLayout() {
        this.setOrientation(VERTICAL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewParent parent = this.getParent();
        if (!(parent instanceof FullSizeScrollView)) {
            throw new IllegalStateException("Parent should be FullSizeScrollView");
        }
        View content = this.getChildAt(0);
        View others = this.getChildAt(1);

        // Example: the scroll view is 1000 tall, the second child 300, the first child 500 and
        // this layout 800 after the normal pass. The first child is remeasured to exactly 700, and
        // this layout reports 800 + 700 - 500 = 1000.
        int originalHeight = content.getMeasuredHeight();
        int availableHeight = MeasureSpec.getSize(((FullSizeScrollView) parent).getHeightMeasureSpec()) - others.getMeasuredHeight();
        content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY));
        int finalHeight = this.getMeasuredHeight() + content.getMeasuredHeight() - originalHeight;
        this.setMeasuredDimension(this.getMeasuredWidth(), finalHeight);
    }
}
