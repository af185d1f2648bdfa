/*
 * Draws a round close button with a cross and a grey ring that fills clockwise from the top while
 * a timed countdown runs. startCountDown posts the start to the view's queue, and startAnimation
 * drives a 0..100 ValueAnimator. Its updates go through setProgress into sweepAngle and a redraw,
 * and its end calls the CountDownListener. onDraw reads sweepAngle and startAngle on each frame.
 */
package com.lorririx.boost.autoboost.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CountDownCloseButton extends View {
    public CountDownListener closeListener;
    public Path arcPath;
    public RectF arcBounds;
    public float sweepAngle;
    public float startAngle;
    public ValueAnimator countDownAnimator;
    public Paint strokePaint;
    public Paint shadowPaint;
    public Paint fillPaint;
    /**
     * Countdown length in milliseconds, 8 seconds by default; it is read only when startAnimation
     * builds the animator, so changing it affects later starts only.
     */
    public long countDownDuration = 8000L;

    public class AnimationEndListener extends AnimatorListenerAdapter {
        /**
         * Runs whenever the animator ends, including when end() is called from cancelAnimation or
         * startAnimation, because those remove only the update listeners.
         */
        @Override
        public void onAnimationEnd(Animator animator) {
            if (CountDownCloseButton.this.closeListener != null) {
                CountDownCloseButton.this.closeListener.onCountDownFinished();
            }
        }
    }

    public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            CountDownCloseButton.this.setProgress(((Integer) valueAnimator.getAnimatedValue()).intValue());
        }
    }

    public class StartRunnable implements Runnable {
        @Override
        public void run() {
            CountDownCloseButton.this.startAnimation();
        }
    }

    public interface CountDownListener {
        void onCountDownFinished();
    }

    public CountDownCloseButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    public void setCountDownDuration(long duration) {
        this.countDownDuration = duration;
    }

    public void setCountDownCloseButtonListener(CountDownListener listener) {
        this.closeListener = listener;
    }

    public void cancelAnimation() {
        if (this.countDownAnimator != null) {
            // Update listeners are removed first so end() does not jump the ring to a full sweep;
            // the end listener stays attached and still fires.
            this.countDownAnimator.removeAllUpdateListeners();
            this.countDownAnimator.end();
            this.countDownAnimator = null;
        }
    }

    public void startCountDown() {
        // Deferred through post so the animator is created from the view's message queue rather
        // than inside the caller.
        post(new StartRunnable());
    }

    public final void initPaints() {
        this.arcPath = new Path();
        // -90 degrees is the top of the circle in Android's angle system, so the arc grows
        // clockwise from twelve o'clock.
        this.startAngle = -90.0f;
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.GRAY);
        this.strokePaint.setStrokeWidth(4.0f);
        this.shadowPaint = new Paint();
        this.shadowPaint.setColor(Color.BLACK);
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setDither(true);
        this.shadowPaint.setStrokeWidth(4.0f);
        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setDither(true);
        this.arcBounds = new RectF();
    }

    public final void startAnimation() {
        // A running countdown is ended before it is replaced, which also notifies its finish
        // listener.
        if (this.countDownAnimator != null) {
            this.countDownAnimator.removeAllUpdateListeners();
            this.countDownAnimator.end();
        }
        this.countDownAnimator = ValueAnimator.ofInt(0, 100);
        this.countDownAnimator.setDuration(this.countDownDuration);
        this.countDownAnimator.addUpdateListener(new ProgressUpdateListener());
        this.countDownAnimator.addListener(new AnimationEndListener());
        this.countDownAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float width = (float) getWidth();
        // The radius and the centre x both come from half the width, so a non-square view gets a
        // circle sized by its width.
        float radius = width / 2.0f;
        float height = (float) getHeight();
        float centerY = height / 2.0f;
        canvas.drawCircle(radius, centerY, radius, this.fillPaint);
        // The cross runs between the 30% and 70% points on each axis; in a 100 x 100 view the
        // strokes go from (30,30) to (70,70) and from (70,30) to (30,70).
        float crossStartX = (30.0f * width) / 100.0f;
        float crossStartY = (height * 30.0f) / 100.0f;
        this.arcPath.moveTo(crossStartX, crossStartY);
        float crossEndX = (70.0f * width) / 100.0f;
        float crossEndY = (height * 70.0f) / 100.0f;
        this.arcPath.lineTo(crossEndX, crossEndY);
        this.arcPath.moveTo(crossEndX, crossStartY);
        this.arcPath.lineTo(crossStartX, crossEndY);
        canvas.drawPath(this.arcPath, this.shadowPaint);
        // The ring's box is inset by half the 4 px stroke so the stroke stays inside the view: at
        // width and height 100 it spans (2,2) to (98,98).
        this.arcBounds.set((radius - radius) + (this.strokePaint.getStrokeWidth() / 2.0f), (centerY - radius) + (this.strokePaint.getStrokeWidth() / 2.0f), (radius + radius) - (this.strokePaint.getStrokeWidth() / 2.0f), (centerY + radius) - (this.strokePaint.getStrokeWidth() / 2.0f));
        canvas.drawArc(this.arcBounds, this.startAngle, this.sweepAngle, false, this.strokePaint);
    }

    // Maps a progress of 0..100 onto a sweep of 0..360 degrees.
    public void setProgress(int i) {
        this.sweepAngle = (float) (((double) i) * 3.6d);
        // A sweep above 360, from progress over 100, resets the arc to empty at the top and skips
        // the redraw; 50 gives 180 degrees and redraws, while 101 gives 363.6 and resets.
        if (((double) this.sweepAngle) <= 360.0d) {
            postInvalidate();
            return;
        }
        this.startAngle = -90.0f;
        this.sweepAngle = 0.0f;
    }
}
