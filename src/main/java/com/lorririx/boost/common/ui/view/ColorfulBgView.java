/*
 * Fills the whole view with a vertical linear gradient from startColor at the top to endColor at
 * the bottom. One Paint is made in the constructor and reused. onDraw rebuilds the shader only
 * when the height has changed or no shader exists yet. setColors rebuilds it at once when a color
 * differs and requests a redraw.
 */
package com.lorririx.boost.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 渐变背景
 */
public class ColorfulBgView extends View
{


    public Paint paint;
    public LinearGradient gradient;
    public int startColor = 0xFF2F8AFF;
    public int endColor = 0xFF3DC0FF;
    /**
     * Height the cached gradient was built for; onDraw compares it with getHeight() to decide on a
     * rebuild.
     */
    public int height;

    public ColorfulBgView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initPaint(context);
    }

    public void setColors(int startColor, int endColor) {

        // Equal colors skip the new shader and the redraw; if called before layout the gradient
        // spans height 0, but onDraw replaces it because the stored height 0 differs from the
        // laid-out one.
        if (this.startColor != startColor || this.endColor != endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.gradient = new LinearGradient(0, 0, 0, this.getHeight(), this.startColor, this.endColor, Shader.TileMode.CLAMP);
            this.invalidate();
        }

    }


    public final void initPaint(Context context) {

        this.paint = new Paint();

    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        int currentHeight = this.getHeight();
        if (this.height != currentHeight || this.gradient == null) {
            this.height = currentHeight;
            this.gradient = new LinearGradient(0, 0, 0, currentHeight, this.startColor, this.endColor, Shader.TileMode.CLAMP);
        }

        this.paint.setShader(this.gradient);
        // Covers the full canvas; CLAMP repeats the edge colors if the canvas is taller than the
        // gradient span.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), this.paint);
    }

}
