/*
 * Draws a flat horizontal bar: a full-width track in the background color and a left-aligned fill
 * in the foreground color that covers progress / max of the width. Colors, initial progress and
 * rounded ends come from attributes, and the setters change them and redraw. With rounded ends,
 * the fill is the same rounded track clipped to the progress width, so its left end keeps the
 * rounded shape while its right edge is cut straight.
 */
package com.welvelix.common.ui.view;

import com.superstorm.cleanmaster.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;


/**
 * A {@link View} that displays horizontal progress bar
 */
public class HorizontalProgressBar extends View {
    public int backgroundColor;
    public int foregroundColor;

    public Paint paint;

    public int max = 100;
    public int progress = 0;

    public boolean useRoundRect = false;

    public RectF rectBounds = new RectF();
    public Path clipPath = new Path();

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public final void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar, 0, 0);
            try {
                backgroundColor = a.getColor(0, 0x6451B0F9);
                foregroundColor = a.getColor(1, 0xFF3A82BA);
                // Read as given, without the 0..max clamp that setProgress applies.
                progress = a.getInt(2, 0);
                useRoundRect = a.getBoolean(3, false);
            } finally {
                a.recycle();
            }
        } else {
            backgroundColor = 0x6451B0F9;
            foregroundColor = 0xFF3A82BA;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // For example, progress 30, max 100 and width 200 give (30 / 100) * 200 = 60 pixels. The
        // float cast keeps the ratio from truncating to 0.
        int progressWidth = (int) (((float) progress / max) * width);

        if (useRoundRect) {
            paint.setColor(backgroundColor);
            rectBounds.left = 0;
            rectBounds.top = 0;
            rectBounds.right = width;
            rectBounds.bottom = height;
            // A corner radius of half the height gives fully rounded ends.
            canvas.drawRoundRect(rectBounds, height / 2, height / 2, paint);

            clipPath.reset();
            // Clips to the filled part, then redraws the rounded track in the foreground color.
            // save and restore keep the clip from affecting later drawing.
            clipPath.addRect(0, 0, progressWidth, height, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);

            paint.setColor(foregroundColor);
            canvas.drawRoundRect(rectBounds, height / 2, height / 2, paint);
            canvas.restore();
        } else {
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, width, height, paint);

            paint.setColor(foregroundColor);
            // This branch computes the fill width in float rather than reusing the truncated
            // progressWidth.
            canvas.drawRect(0, 0, width * ((float) progress / max), height, paint);
        }

    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
        invalidate();
    }

    public void setMax(int max) {
        if (this.max != max) {
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = Math.min(Math.max(0, progress), max);
            invalidate();
        }
    }

    public void setUseRoundRect(boolean useRoundRect) {
        // Does not call invalidate, so the new shape appears only at the next redraw.
        this.useRoundRect = useRoundRect;
    }
}
