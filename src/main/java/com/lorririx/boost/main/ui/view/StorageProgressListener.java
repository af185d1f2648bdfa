/*
 * Copies each animated angle from the storage animator into the gauge's storageProgress and
 * invalidates it, so the next draw sweeps the middle arc to that angle.
 */
package com.lorririx.boost.main.ui.view;

import android.animation.ValueAnimator;

public class StorageProgressListener implements ValueAnimator.AnimatorUpdateListener {
        public final RamAndStorageProgressView view;

        public StorageProgressListener(RamAndStorageProgressView view) {
            this.view = view;
        }

        @Override public void onAnimationUpdate(ValueAnimator animation) {
            int currAngle = (Integer) animation.getAnimatedValue();
            view.storageProgress = currAngle;
            view.invalidate();
        }
    }
