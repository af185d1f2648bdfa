/*
 * Draws thirty outlined ovals fanned around the view centre, whose widths breathe while the whole
 * fan spins. Two repeating animators in one AnimatorSet write pulseProgress and rotationAngle and
 * invalidate the view on each update, and onDraw turns those fields into the oval's width and the
 * canvas rotation. start() posts startAnimators to the UI queue, and stopAnimation cancels the
 * set, leaving the last values in place.
 */
package com.lorririx.boost.junkclean.ui.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.foreground.DensityUtils;

public class PulseRingView extends View {
    /**
     * -1 means unset; onMeasure then falls back to the measured width.
     */
    public int centerPartSizePx = -1;

    public AnimatorSet animatorSet;

    public Paint paint;
    public RectF rect;

    public float pulseProgress = 0.0f;
    public float rotationAngle = 0.0f;

    public PulseRingView(Context context) {
        super(context);

        initPaint(context);
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void start() {
        this.post(new StartPulseRunnable());
    }

    public final void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0f));

        rect = new RectF();
    }

    public final void startAnimators() {
        // Linear 0 to 0.2 and back every 2 s, so the oval width swings between 100% and 80% of
        // centerPartSizePx, e.g. 160 to 128 px.
        ValueAnimator pulseAnimator = ValueAnimator.ofFloat(0.0f, 0.2f);
        pulseAnimator.setDuration(2000);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.addUpdateListener(new PulseUpdateListener());

        // A full turn every 3 s; with the default restart mode it jumps from 360 back to 0, which
        // looks the same.
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
        rotationAnimator.setDuration(3000);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addUpdateListener(new RotationUpdateListener());

        // Cancelling the old set first keeps repeated start() calls from running two sets that
        // write the same fields.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(pulseAnimator, rotationAnimator);
        animatorSet.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int viewW = getWidth();
        int viewH = getHeight();

        paint.setColor(0xFFFFFFFF);
        // Only the width pulses; the height stays at centerPartSizePx, so the fan's outer reach
        // keeps a fixed radius.
        float pulseSize = centerPartSizePx * (1 - pulseProgress);
        rect.set((viewW - pulseSize) / 2.0f,
                (viewH - centerPartSizePx) / 2.0f,
                (viewW + pulseSize) / 2.0f,
                (viewH + centerPartSizePx) / 2.0f);

        int centerX = viewW / 2;
        int centerY = viewH / 2;
        canvas.rotate(rotationAngle, centerX, centerY);
        // Thirty steps of 12 degrees make exactly 360, so the ovals close into a full rosette;
        // each rotation adds to the previous one on top of rotationAngle.
        for (int index = 0; index < 30; index++) {
            // Alpha runs 255, 235, 215 and so on, and holds at the floor of 20 from index 12,
            // where 255 - 240 = 15.
            paint.setAlpha(Math.max(0xff - (index * 20), 20));
            canvas.rotate(12, centerX, centerY);
            canvas.drawOval(rect, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        rect.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
        if (centerPartSizePx <= 0) {
            centerPartSizePx = getMeasuredWidth();
        }
    }

    public void setCenterPartSizePx(int sizePx) {
        this.centerPartSizePx = sizePx;
    }

    public class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            pulseProgress = (float) animation.getAnimatedValue();
            PulseRingView.this.invalidate();
        }
    }

    public class StartPulseRunnable implements Runnable {

        @Override
        public void run() {
            startAnimators();
        }
    }

    public class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            rotationAngle = (float) animation.getAnimatedValue();
            PulseRingView.this.invalidate();
        }
    }
}
