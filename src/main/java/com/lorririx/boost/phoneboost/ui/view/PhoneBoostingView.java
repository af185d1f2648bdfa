/*
 * Stacks a MeteorView under a FlyingRocketView and runs them as one boost animation, telling a
 * PhoneBoostingViewListener when the rocket's flight ends. startBoosting posts
 * startBoostAnimation, which starts both child animations and speeds the meteors from 10 dp to 100
 * dp per frame over the rocket's total duration. stopAnimation cancels all of them without
 * notifying anyone. The listener is called only through onRocketFinished, which also stops the
 * meteors.
 */
package com.lorririx.boost.phoneboost.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import app.foreground.DensityUtils;

public class PhoneBoostingView extends FrameLayout
{

    public Animator boostAnimator;
    public FlyingRocketView rocketView;
    public MeteorView meteorView;
    public PhoneBoostingViewListener listener;

    public PhoneBoostingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);

    }

    public void stopAnimation()
    {
        if (this.boostAnimator != null)
        {
            this.boostAnimator.cancel();
            this.boostAnimator = null;
        }
        this.rocketView.cancelAnimation();
        this.meteorView.stopDrawing();
    }

    /**
     * Reached only when the rocket's flight ends without being cancelled; the meteors are stopped
     * before the listener is told.
     */
    public void onRocketFinished(FlyingRocketView view)
    {
        this.meteorView.stopDrawing();
        if (this.listener != null)
        {
            this.listener.onBoostingFinished(this);
        }
    }

    public final void init(Context context)
    {
        this.meteorView = new MeteorView(context);
        this.rocketView = new FlyingRocketView(context);
        this.rocketView.setFlyingRocketViewListener(new FlyingRocketView.FlyingRocketListener()
        {
            @Override
            public final void onFinished(FlyingRocketView view)
            {
                PhoneBoostingView.this.onRocketFinished(view);
            }
        });
        // The meteors are added first, so they are drawn behind the rocket.
        addView(this.meteorView);
        addView(this.rocketView);
    }

    public final void startBoostAnimation()
    {
        this.rocketView.startAnimation();
        this.meteorView.startDrawing();
        if (this.boostAnimator != null)
        {
            // An earlier speed animator is ended, jumping the speed to its final value, and then
            // replaced by a new one.
            this.boostAnimator.removeAllListeners();
            this.boostAnimator.end();
        }
        Property<MeteorView, Integer> property = MeteorView.METEOR_SPEED;
        // At three pixels per dp this ramps from 30 to 300 px per frame, speeding up toward the
        // end.
        int[] iArr = new int[]{
                DensityUtils.dpToPx(getContext(), 10.0f), DensityUtils.dpToPx(getContext(), 100.0f)
        };
        this.boostAnimator = ObjectAnimator.ofInt(this.meteorView, property, iArr);
        this.boostAnimator.setInterpolator(new AccelerateInterpolator());
        // the meteors speed up over the whole rocket flight
        int d = 0;
        // The durations add up to 500 + 5000 + 100 = 5600 ms, so the speed peaks as the rocket
        // leaves the top.
        for (int i : FlyingRocketView.getAnimationDurations())
        {
            d += i;
        }
        this.boostAnimator.setDuration((long) d);
        this.boostAnimator.start();
    }

    public void startBoosting()
    {
        // Posting waits for layout, which the rocket needs for its sizes and the meteors need for
        // their bounds.
        post(new Runnable()
        {
            @Override
            public final void run()
            {
                PhoneBoostingView.this.startBoostAnimation();
            }
        });
    }

    public void setPhoneBoostingViewListener(PhoneBoostingViewListener listener)
    {
        this.listener = listener;
    }

    public interface PhoneBoostingViewListener
    {
        void onBoostingFinished(PhoneBoostingView phoneBoostingView);
    }
}
