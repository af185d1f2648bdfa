/*
 * Copies each animated angle from the RAM animator into the gauge's ramProgress and invalidates
 * it, so the next draw sweeps the inner arc that far.
 */
package com.lorririx.boost.main.ui.view;

import android.animation.ValueAnimator;

public class RamProgressListener implements ValueAnimator.AnimatorUpdateListener {
    public final RamAndStorageProgressView view;

    public RamProgressListener(RamAndStorageProgressView view) {
        this.view = view;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        int currAngle = (Integer) animation.getAnimatedValue();
        view.ramProgress = currAngle;
        view.invalidate();
    }
}
