/*
 * Draws a ring-shaped progress indicator and, in indeterminate mode, a spinning image instead.
 * Colors and stroke width come from attributes or fixed defaults, and the constructor also builds
 * the paint, the child ImageView and its rotation animator. onMeasure sets arcBounds inset by half
 * the stroke, and dispatchDraw paints the track and progress arc over the children.
 * setIndeterminate switches modes by toggling the child's visibility and the animator, which the
 * attach and detach callbacks also start and cancel.
 */
package com.welvelix.common.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.superstorm.cleanmaster.R;


/**
 * A {@link android.view.View} that shows a circular progress bar.
 */
public class CircularProgressBar extends FrameLayout {
    /**
     * Ring thickness in pixels. It also insets arcBounds so that the stroke, which is centered on
     * the bounds, stays inside the view.
     */
    public int strokeWidth;

    public int backgroundColor;
    public int progressColor;

    public Paint paint;
    public RectF arcBounds;

    /**
     * setMax keeps this at least 1, and setProgress clamps progress into 0..max.
     */
    public int max = 100;
    public int progress = 0;

    public boolean indeterminate = false;
    public ObjectAnimator rotationAnimator;
    public ImageView indeterminateView;


    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public final void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, 0, 0);
            try {
                progressColor = a.getColor(1, 0xFF3A82BA);
                if (a.hasValue(0)) {
                    backgroundColor = a.getColor(0, 0x6451B0F9);
                } else {
                    // With no explicit background color, the track is the progress color at alpha
                    // 48 of 255. For example, 0xFF3A82BA becomes 0x303A82BA.
                    backgroundColor = Color.argb(48, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));
                }
                // Falls back to 6 pixels when the attribute is missing.
                strokeWidth = a.getDimensionPixelSize(2, 6);
            } finally {
                a.recycle();
            }
        } else {
            progressColor = 0xFF3A82BA;
            backgroundColor = 0x6451B0F9;
            strokeWidth = 6;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        arcBounds = new RectF();

        indeterminateView = new ImageView(context);
        // The spinner image fills the parent, so it covers the same area as the ring.
        indeterminateView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(indeterminateView);
        indeterminateView.setImageResource(R.drawable.circular_progress_bar_progress_bar);
        indeterminateView.setColorFilter(progressColor);
        // Stays hidden until setIndeterminate(true) shows it.
        indeterminateView.setVisibility(GONE);

        // A hardware layer lets the rotation animate without redrawing the image content on each
        // frame.
        indeterminateView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // One full turn every 2000 ms at constant speed, repeated until setIndeterminate(false) or
        // detaching cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(indeterminateView, View.ROTATION, 0f, 360f);
        rotationAnimator.setDuration(2000L);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children draw first, so the ring is painted on top. In indeterminate mode only the
        // spinning child shows.
        super.dispatchDraw(canvas);

        if (!indeterminate) {
            paint.setColor(backgroundColor);
            canvas.drawOval(arcBounds, paint);

            paint.setColor(progressColor);
            // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise in proportion to
            // progress. For example, progress 25 of max 100 gives 360 * 25 / 100 = 90 degrees, a
            // quarter ring.
            canvas.drawArc(arcBounds, -90, 360f * progress / max, false, paint);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin when the view is re-attached while still indeterminate, because
        // detaching cancels the animator.
        if (indeterminate && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        rotationAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Each side is inset by half the stroke. With strokeWidth 6 and a 100x100 view, the bounds
        // run from 3,3 to 97,97, so the outer stroke edge touches the view edge.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2,
                getMeasuredWidth() - strokeWidth / 2,
                getMeasuredHeight() - strokeWidth / 2);
    }

    public synchronized void setIndeterminate(boolean indeterminate) {
        // Acts only on a real change, so repeated calls don't restart the animation.
        if (indeterminate != this.indeterminate) {
            this.indeterminate = indeterminate;
            if (indeterminate) {
                indeterminateView.setVisibility(VISIBLE);
                rotationAnimator.start();
            } else {
                indeterminateView.setVisibility(GONE);
                rotationAnimator.cancel();
            }
            invalidate();
        }
    }

    public void setMax(int max) {
        if (this.max != max) {
            // Values below 1 become 1. Progress is not re-clamped here, so it can stay above a
            // lowered max until the next setProgress.
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            // Clamped into 0..max. For example, -5 becomes 0, and 150 with max 100 becomes 100.
            // The change check compares the raw argument, so repeating an out-of-range value
            // reassigns the same clamped value and invalidates again.
            this.progress = Math.min(Math.max(0, progress), max);
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        progressColor = color;
        // The spinner image is tinted too, so both modes follow the new color.
        indeterminateView.setColorFilter(progressColor);
        invalidate();
    }

}
