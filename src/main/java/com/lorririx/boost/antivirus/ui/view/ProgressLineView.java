/*
 * Draws a horizontal progress bar as two line segments along the top edge: opaque white from the
 * left edge to the progress point, then translucent white from there to the measured width.
 * setProgress stores a percentage and requests a redraw, and onDraw scales it by the width
 * captured in onMeasure.
 */
package com.lorririx.boost.antivirus.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.foreground.DensityUtils;

public class ProgressLineView extends View {

    public Paint paint;

    public float progress = 0;

    public int width;

    public ProgressLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 3));

        postInvalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        int w = width;
        // drawLines reads points in groups of four, so the first call draws (0,0)-(p,0) and the
        // second, starting two floats in, draws (p,0)-(w,0). E.g. with width 300 and progress 40
        // the split is at x=120.
        float[] pointsProgress = {0, 0, progress * w / 100.0f, 0, w, 0};

        paint.setColor(0xFFFFFFFF);   //整个进度条的颜色
        c.drawLines(pointsProgress, paint);//总的长度

        paint.setColor(0x66FFFFFF);   //未完成部分的颜色
        c.drawLines(pointsProgress, 2, 4, paint); //未完成部分的长度

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
