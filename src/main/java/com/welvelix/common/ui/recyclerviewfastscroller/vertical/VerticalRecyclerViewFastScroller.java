/*
 * Positions a vertical fast-scroll handle along a bar and reports whether touches land on it.
 * onCreateScrollProgressCalculator builds one range from the bar's current Y and height, inset by
 * half the handle height at each end, and gives that range to both a linear progress calculator
 * and an interpolator. The two move methods map a progress value or a touch Y into that range,
 * then subtract half the handle height so the handle's centre sits on the mapped point. Until that
 * method has run, positionMapper is null and both move methods do nothing.
 */
package com.welvelix.common.ui.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.recyclerviewfastscroller.AbsRecyclerViewFastScroller;

import core.support.common.ui.fastscroller.calculation.FloatRange;
import app.anim.RangeInterpolator;
import core.support.common.ui.fastscroller.calculation.progress.LinearProgressCalculator;
import core.support.common.ui.fastscroller.calculation.progress.ScrollProgressCalculator;
import core.support.common.ui.fastscroller.calculation.progress.ScrollProgressCalculatorImpl;

public class VerticalRecyclerViewFastScroller extends AbsRecyclerViewFastScroller {

    public ScrollProgressCalculatorImpl progressCalculator;
    public RangeInterpolator positionMapper; //映射

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.b_res_0x7f0c0181;
    }

    @Override
    public void onCreateScrollProgressCalculator() { //init
        // Insetting both ends by half the handle height keeps the handle's centre inside the bar;
        // e.g. bar Y 100, bar height 500 and handle height 40 give the range 120 to 580.
        float top = bar.getY() + handle.getHeight() / 2f;
        float bottom = bar.getY() + bar.getHeight() - handle.getHeight() / 2f;
        FloatRange floatRange = new FloatRange(top, bottom);
        progressCalculator = new LinearProgressCalculator(floatRange);
        positionMapper = new RangeInterpolator(floatRange);
    }

    @Override
    public ScrollProgressCalculator getScrollProgressCalculator() {
        return progressCalculator;
    }

    @Override
    public void moveHandleToPosition(final float progress) {
        if (positionMapper != null) {
            handle.setY(positionMapper.lerp(progress) - handle.getHeight() / 2f);
        }
    }

    @Override
    public void moveHandleToTouch(final MotionEvent event) {
        if (positionMapper != null) {
            // The touch Y goes through the same range as progress, and subtracting half the handle
            // height turns the centre point into the handle's top Y.
            handle.setY(positionMapper.clampToRange(event.getY()) - handle.getHeight() / 2f);
        }
    }

    @Override
    public boolean isTouchOnHandle(final MotionEvent event) {
        final float y = event.getY();
        // While grabbingHandle is true any Y counts as on the handle; otherwise Y must lie between
        // the handle's top and bottom edges, both inclusive.
        return grabbingHandle || y >= handle.getY() && y <= handle.getY() + handle.getHeight();
    }
}
