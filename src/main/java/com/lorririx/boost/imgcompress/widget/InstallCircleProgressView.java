/*
 * Draws a progress ring as an arc that starts at the top and sweeps clockwise by progress degrees.
 * The stroke has round caps and a two-colour vertical gradient. Every constructor sets the colours
 * and then calls init, which reads the stroke width and circle size from dimension resources and
 * builds the paint and bounds once. setmProgress stores the new angle and invalidates the view so
 * that onDraw repaints it.
 */
package com.lorririx.boost.imgcompress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.superstorm.cleanmaster.R;

public class InstallCircleProgressView extends View {
    public int progress; // 当前进度
    public RectF arcBounds;
    public int[] gradientColors; // 渐变色
    public Paint paint;
    public float strokeWidth;
    public int circleWidth;

    public InstallCircleProgressView(Context context) {
        super(context);
        progress = 0;
        // gradientColors must be filled before init, because the shader built there reads it.
        gradientColors = new int[]{Color.parseColor("#00B9FF"), Color.parseColor("#3175FF")};
        init(context);
    }

    /**
     * 画笔需设置梯度色
     */
    public final void init(Context context) {
        strokeWidth = (int)context.getResources().getDimension(R.dimen.dp6);
        circleWidth = (int)context.getResources().getDimension(R.dimen.install_circle_width);
        context.getResources().getDimension(R.dimen.install_circle_width);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.dp6));
        // The gradient runs top to bottom from y=0 to circleWidth. CLAMP repeats the end colours
        // outside that span.
        paint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, circleWidth, gradientColors, null, Shader.TileMode.CLAMP));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The bounds are inset by half the stroke so the stroke stays inside the circleWidth
        // square. For example, a 12 px stroke with a 200 px width gives bounds from 6 to 194.
        arcBounds = new RectF(strokeWidth / 2.0F, strokeWidth / 2.0F, circleWidth - strokeWidth / 2.0F, circleWidth - strokeWidth / 2.0F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // -90 degrees is the top of the circle, a positive sweep goes clockwise, and 360 draws the
        // full ring. With useCenter false only the outline is drawn.
        canvas.drawArc(arcBounds, -90.0F, (float)progress, false, paint);
    }

    public void setmProgress(int mProgress) {
        progress = mProgress;
        invalidate();
    }

    public InstallCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = 0;
        gradientColors = new int[]{Color.parseColor("#00B9FF"), Color.parseColor("#3175FF")};
        init(context);
    }

    public InstallCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 0;
        gradientColors = new int[]{Color.parseColor("#00B9FF"), Color.parseColor("#3175FF")};
        init(context);
    }
}
