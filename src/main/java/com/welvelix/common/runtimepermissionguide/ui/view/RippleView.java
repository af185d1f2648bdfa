/*
 * Paints a growing, fading filled circle and a rectangular outline behind the children of a linear
 * layout, both in the theme's primary color. Other code drives it through the public rippling and
 * highlighted flags and through setFraction and setHlAlpha, each of which schedules a redraw.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.market.ThemeUtils;

public class RippleView extends LinearLayout {

    public Paint strokePaint  = new Paint();

    public Paint fillPaint = new Paint();

    public int color;

    /**
     * Ripple progress, used as 0 to 1; it scales the circle's radius and fades its alpha.
     */
    public float fraction;

    /**
     * Alpha byte, 0 to 255, that replaces the top byte of the outline color while highlighted.
     */
    public int hlAlpha;

    public boolean rippling;

    public boolean highlighted;

    @SuppressLint("ResourceType")
    public RippleView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(20);
        color = getResources().getColor(ThemeUtils.getPrimaryColor(context));
        strokePaint.setColor(color);
    }

    public RippleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (rippling) {
            // The circle is centered two thirds across and halfway down; for a 300 by 100 view
            // that is (200, 50) with maxRadius 200, so fraction 0.5 gives radius 100.
            float centerX = 2.0f * (float)getWidth() / 3.0f;
            float centerY = (float)getHeight() / 2.0f;
            float maxRadius = Math.max(centerX, centerY);
            // Ripple fades out as it grows
            int n = Math.round((float)(color >>> 24) * (1.0f - fraction));
            int previousColor = fillPaint.getColor();
            // Only the alpha byte changes and the RGB bits of color are kept; with alpha 255 and
            // fraction 0.25, n is round(255 × 0.75) = 191.
            fillPaint.setColor(n << 24 | 16777215 & color);
            canvas.drawCircle(centerX, centerY, fraction * maxRadius, fillPaint);
            fillPaint.setColor(previousColor);
        }
        if (highlighted) {
            int currentColor = strokePaint.getColor();
            strokePaint.setColor(hlAlpha << 24 | 16777215 & currentColor);
            canvas.drawRect(0.0f, 0.0f, getWidth(), getHeight(), strokePaint);
            strokePaint.setColor(currentColor);
        }
        // Children are drawn after the circle and outline so they appear on top.
        super.dispatchDraw(canvas);
    }

    public void setFraction(float f) {
        fraction = f;
        postInvalidate();
    }

    public void setHlAlpha(int n) {
        hlAlpha = n;
        postInvalidate();
    }
}
