/*
 * Frame layout that inflates a layout holding a fan image and spins that image endlessly at
 * constant speed, one full turn every five seconds.
 */
package com.lorririx.boost.main.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.superstorm.cleanmaster.R;

public class Windmill extends FrameLayout {
    public ImageView fanView;
    public ObjectAnimator rotateAnimator;

    public Windmill(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Cancels and drops the animator, and does nothing when none is running.
     */
    public void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    public void startAnimation() {
        // A running rotation is cancelled first so two animators never drive the same view, and
        // the new one restarts from 0 degrees.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }

        rotateAnimator = ObjectAnimator.ofFloat(fanView, View.ROTATION,
                new float[]{0, 360f});
        rotateAnimator.setDuration(5000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    public final void initView(Context context) {
        // Inflating with this as the parent attaches the children here, so rootView is this
        // layout; fanView must be set before startAnimation targets it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_windmill, this);
        fanView = (ImageView) rootView.findViewById(R.id.iv_fan);
    }
}
