/*
 * Draws a white anti-aliased circle outline centered in the view and sized to its shorter side,
 * using one paint built in the constructor and reused on every draw.
 */
package com.lorririx.boost.networkanalysis.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    public Paint paint;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // STROKE draws only the ring, at the paint's default stroke width, leaving the inside
        // unfilled.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The radius comes from the shorter side, so the circle fits within the view.
        int r = Math.min(getWidth(), getHeight()) / 2;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, r, paint);
        canvas.save();
    }
}
