/*
 * Draws three concentric stroked rings centred in the view that grow outward and fade, restarting
 * from the centre when they reach the edge. onMeasure sets the maximum radius and spreads the
 * rings evenly. onDraw then advances them each frame and calls invalidate to keep animating while
 * the flag is set.
 */
package com.lorririx.boost.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.foreground.DensityUtils;

/**
 * View that draws expanding, fading concentric circles.
 */

public class CircularWaveView extends View {

    public Paint paint;
    public int maxRadius;
    public final int[] radii;
    /**
     * When false, onDraw draws nothing and stops requesting frames.
     */
    public boolean animating;

    public CircularWaveView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CircularWaveView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.radii = new int[3];
        this.animating = true;
        this.initPaint();
    }

    public final void initPaint()
    {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(DensityUtils.dpToPx(this.getContext(), 1));
        this.paint.setColor(0x30D9FF);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (animating) {
            for (int i = 0; i < this.radii.length; i++) {
                int radius = radii[i];
                // A ring already at maxRadius drops to 0 this frame; the others grow by 1.5 dp and
                // are clamped at maxRadius.
                if (radius >= maxRadius) {
                    radii[i] = 0;
                }
                else {
                    radii[i] += DensityUtils.dpToPx(this.getContext(), 1.5f);
                    if (radii[i] > maxRadius) {
                        radii[i] = maxRadius;
                    }
                }
                // Alpha falls linearly with radius and replaces the alpha of the paint colour.
                // With maxRadius 150, a ring at 50 gets 100 * 255 / 150 = 170, and a ring at the
                // edge is invisible.
                this.paint.setAlpha((maxRadius - radii[i]) * 255 / maxRadius);
                canvas.drawCircle(this.getMeasuredWidth() / 2.0f, this.getMeasuredHeight() / 2.0f, radii[i], this.paint);
            }
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());

        maxRadius = size / 2;
        // Seeds the rings at even thirds of maxRadius, for example 50, 100 and 150 for a 300 px
        // side. Each re-measure resets them.
        radii[0] = maxRadius / 3;
        radii[1] = 2 * maxRadius / 3;
        radii[2] = maxRadius;

    }

    public void setShouldAnimate(boolean animating) {
        this.animating = animating;
    }
}
