/*
 * Layers a particle view under a pulsing ring view in one frame, gives both the same centre size,
 * and starts or stops their animations together. start() posts to the view's queue, and each child
 * posts its own start again, so animations begin after pending layout work.
 */
package com.lorririx.boost.junkclean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.foreground.DensityUtils;

public class JunkCleaningView extends FrameLayout {
    public ParticleView particleView;
    public PulseRingView pulseView;

    public JunkCleaningView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public void stop() {
        particleView.stop();
        pulseView.stopAnimation();
    }

    public void start() {
        this.post(new StartAnimationsRunnable());
    }

    public final void initViews(Context context) {
        particleView = new ParticleView(context);
        pulseView = new PulseRingView(context);

        // Both children get this same value, so particles respawn at half this size from the
        // centre, which matches the ring's oval height.
        int centerPartSizePx = DensityUtils.dpToPx(context, 160.0f);
        particleView.setCenterPartSizePx(centerPartSizePx);
        pulseView.setCenterPartSizePx(centerPartSizePx);

        addView(particleView);
        addView(pulseView);
    }

    public class StartAnimationsRunnable implements Runnable {

        @Override
        public void run() {
            startAnimation();
        }
    }

    public final void startAnimation() {
        particleView.start();
        pulseView.start();
    }
}
