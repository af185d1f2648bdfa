/*
 * Draws a pill-shaped switch: a track of two end circles joined by a rectangle, a shadowed thumb
 * placed by progress, and, while active and not checked, a glow circle that grows and fades.
 * Callers drive it with activate, setProgress and reset, and set the public checked flag.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.superstorm.cleanmaster.R;

public class ToggleView extends View {

    public Paint thumbPaint = new Paint();

    public Paint trackPaint;

    public Paint glowPaint;

    /**
     * Thumb position from 0 at the left end of the track to 1 at the right end.
     */
    public float progress;

    public int glowColor;

    public int onColor;

    public int offColor;

    public boolean checked;

    public float density;

    public boolean active;

    public ToggleView(Context context, AttributeSet attributeSet, int n) {
        super(context, attributeSet, n);
        init(context, attributeSet);
    }

    public ToggleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public final void activate() {
        active = true;
        progress = 0f;
    }
    public final void init(Context context, AttributeSet attributeSet) {
        // Colors come from styleable indexes 1 and 0, with the hex defaults used when an attribute
        // is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ToggleView, 0, 0);
        try {
            onColor = typedArray.getColor(1, 0xff87d065);
            offColor = typedArray.getColor(0, 0xff5ba547);
        } finally {
            // Recycled in finally so the typed array is returned even if reading a color throws.
            typedArray.recycle();
        }

        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(0xffb0b0b0);
        thumbPaint.setShadowLayer(5.0f, 3.0f, 3.0f, 0x80000000);
        // Software layer so the shadow layer is rendered
        setLayerType(View.LAYER_TYPE_SOFTWARE, thumbPaint);

        trackPaint = new Paint();
        trackPaint.setColor(0xff868686);

        glowPaint = new Paint();
        glowPaint.setColor(0x7787d065);

        glowColor = 0xffb0b0b0;

        density = getResources().getDisplayMetrics().density;
    }

    public final void reset() {
        active = false;
        checked = false;
        progress = 0;
        thumbPaint.setColor(0xffb0b0b0);
        trackPaint.setColor(0xff868686);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();

        // The paints switch to the styled colors on every draw while active; reset puts the grey
        // ones back.
        if (active) {
            trackPaint.setColor(offColor);
            thumbPaint.setColor(onColor);
        }

        float drawHeight = 10 * density;
        float drawHeightHalf = drawHeight / 2;

        float top = (h - drawHeight) / 2;
        // The track spans 20 dp between end-circle centers and is 10 dp tall; at density 2 and
        // width 100, left is 30, so the thumb's center runs from 30 to 70 and progress 0.5 puts it
        // at 50.
        float left = (w - 20 * density) / 2;
        canvas.drawCircle(left, h / 2, drawHeightHalf, trackPaint);
        canvas.drawCircle(w - left, h / 2, drawHeightHalf, trackPaint);
        canvas.drawRect(left, top, w - left, h - top, trackPaint);
        // Thumb radius is drawHeight / 1.2, about 16.7 px at density 2, larger than the track's
        // half-height of 10 px.
        canvas.drawCircle(left + progress * (w - left * 2), h / 2, drawHeight / 1.2f, thumbPaint);

        if (active && !checked) {
            // Glow fades out as the toggle progresses
            glowPaint.setColor(Math.round((1 - progress) * (float) (glowColor >>> 24))
                                       << 24 | 16777215 & glowColor);
            // The glow is centered on the view, not the thumb; its radius grows to 2 × drawHeight
            // at progress 1 while its alpha, taken from glowColor's top byte, drops to 0.
            canvas.drawCircle(w / 2, h / 2, progress * drawHeight * 2, glowPaint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
