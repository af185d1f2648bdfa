/*
 * Draws a solid primary-colour disc of radius baseRadius in the view's centre, ringed by
 * translucent white circles. In wave mode onDraw moves every ring outward and fades it, adds and
 * drops rings, and calls invalidate() so the next frame follows. Static mode draws fixed rings.
 * setShudWave swaps the contents of the two parallel lists, so alphas and radii must stay the same
 * length.
 */
package com.lorririx.boost.networkanalysis.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;

import app.foreground.DensityUtils;

public class CircleGradientView extends View {
    /**
     * Alpha and offset of each ring for static mode; entry i of both arrays belongs to the same
     * ring.
     */
    public static int[] startAlphas = {10, 20, 30};
    public static int[] startRadii = {180, 188, 196};
    public Paint paint;
    public float baseRadius;
    public int whiteColor;
    public int ringStep;
    public int maxRadius;
    public boolean shudWave = true;
    public List<Integer> alphas;
    public List<Integer> radii;

    public CircleGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);

        whiteColor = getResources().getColor(R.color.white);
        baseRadius = DensityUtils.dpToPx(context, 80.5f);
        ringStep = DensityUtils.dpToPx(context, 7.5f);
        maxRadius = DensityUtils.dpToPx(context, 205f);

        // Wave mode starts with one ring at alpha 76 and offset 0, so onDraw always finds a last
        // element to read.
        alphas = new ArrayList<>();
        radii = new ArrayList<>();
        alphas.add(76);
        radii.add(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(whiteColor);
        if (shudWave) {
            // Each wave grows and fades a step per frame
            for (int i = 0; i < alphas.size(); ++i) {
                int alpha = alphas.get(i);
                paint.setAlpha(alpha);
                int radius = radii.get(i);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseRadius + radius, paint);
                // Alpha and offset change together by one per frame, so a ring stops after 76
                // frames, at offset 76 px unless maxRadius is smaller.
                if (alpha > 0 && radius < maxRadius) {
                    alphas.set(i, --alpha);
                    radii.set(i, ++radius);
                }
            }
            // A new ring starts when the newest ring's offset equals maxRadius / ringStep in
            // integer pixels; for 410 and 15 that is 27, so rings start 27 frames apart.
            if (radii.get(radii.size() - 1) == (maxRadius / ringStep)) {
                alphas.add(76);
                radii.add(0);
            }
            // The fourth ring pushes out the oldest, so at most three remain.
            if (radii.size() >= 4) {
                radii.remove(0);
                alphas.remove(0);
            }

            paint.setAlpha(255);
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseRadius, paint);
            invalidate();
        } else {
            paint.setColor(whiteColor);
            // Static rings sit at one, two and three ringSteps beyond baseRadius.
            int radius = ringStep;
            for (int i = 0; i < alphas.size(); ++i) {
                paint.setAlpha(alphas.get(i));
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseRadius + radius * (1 + i), paint);
            }
            paint.setAlpha(255);
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, baseRadius, paint);
        }

    }

    public void setShudWave(boolean shudWave) {
        this.shudWave = shudWave;
        // Both branches rebuild the lists from scratch, and postInvalidate allows calls from any
        // thread.
        if (!shudWave) {
            alphas.clear();
            radii.clear();
            for (int i = 0; i < 3; i++) {
                alphas.add(startAlphas[i]);
                radii.add(startRadii[i]);
            }
        } else {
            alphas.clear();
            radii.clear();
            alphas.add(76);
            radii.add(0);
        }
        postInvalidate();
    }
}
