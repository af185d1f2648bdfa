/*
 * Draws a square circular gauge made of three touching track rings, with a gradient progress arc
 * for RAM on the inner ring and one for storage on the middle ring. The constructor fills in the
 * size and stroke widths, and then initPaints builds the paints, sweep-gradient shaders and ring
 * bounds from them. animateProgress turns two ratios into sweep angles and rebuilds the gradients
 * to fit those angles. It then starts two animators whose listeners write ramProgress and
 * storageProgress and invalidate the view, and onDraw reads those fields. The color setters
 * replace track colors or arc shaders and redraw.
 */
package com.lorririx.boost.main.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.superstorm.cleanmaster.R;

public class RamAndStorageProgressView extends View {

    /**
     * Stroke widths in pixels; the ring bounds stack the outer, mid and inner strokes inward from
     * the edge.
     */
    public int outerStrokeWidth;
    public int innerStrokeWidth;
    public int storageStrokeWidth;
    public int ramStrokeWidth;
    public int midStrokeWidth;
    /**
     * Side length in pixels of the square the rings occupy; every rect and gradient center comes
     * from it, not from the measured view size.
     */
    public int size;

    public Paint outPaint;
    public Paint inPaint;
    public Paint midPaint;
    public Paint ramPaint;
    public Paint storagePaint;

    public RectF outerRect;
    public RectF innerRect;
    public RectF midRect;

    public int outColor;
    public int inColor;

    public int[] ramColors;
    public int[] storageColors;

    /**
     * Turns the sweep gradients by -90 degrees about the center, so their color ramp starts at 12
     * o'clock rather than at the default 3 o'clock.
     */
    public Matrix rotateMatrix;

    /**
     * Current sweep angles in degrees, written by the progress listeners while animating and read
     * by onDraw.
     */
    public int ramProgress = 0;
    public int storageProgress = 0;

    public int midColor;
    public SweepGradient storageGradient;
    public SweepGradient ramGradient;

    public RamAndStorageProgressView(Context context) {
        this(context,null);
    }

    public RamAndStorageProgressView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RamAndStorageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ramColors = new int[]{
                getResources().getColor(R.color.topview_circle_ram_ram1_color),
                getResources().getColor(R.color.topview_circle_ram_ram2_color)};
        storageColors = new int[]{
                getResources().getColor(R.color.topview_circle_ram_storage1_color),
                getResources().getColor(R.color.topview_circle_ram_storage2_color)};

        rotateMatrix = new Matrix();
        // Indices 0 to 3 are read by position within the styleable, and each falls back to a
        // dimension resource when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RamAndStorageProgressView, defStyleAttr, 0);
        if (a != null) {
            size = a.getDimensionPixelSize(0, (int) context.getResources().getDimension(R.dimen.dp_230));
            outerStrokeWidth = a.getDimensionPixelSize(3, (int) context.getResources().getDimension(R.dimen.dp_8));
            midStrokeWidth = a.getDimensionPixelSize(2, (int) context.getResources().getDimension(R.dimen.dp_10));
            innerStrokeWidth = a.getDimensionPixelSize(1, (int) context.getResources().getDimension(R.dimen.dp_25));
            // The progress arcs reuse the track widths, so each arc exactly covers the ring it
            // runs on.
            storageStrokeWidth = midStrokeWidth;
            ramStrokeWidth = innerStrokeWidth;
            a.recycle();
        } else {
            size = (int) context.getResources().getDimension(R.dimen.dp_230);
            size = (int) context.getResources().getDimension(R.dimen.dp_230);
            outerStrokeWidth = (int) context.getResources().getDimension(R.dimen.dp_8);
            midStrokeWidth = (int) context.getResources().getDimension(R.dimen.dp_10);
            innerStrokeWidth = (int) context.getResources().getDimension(R.dimen.dp_25);
            storageStrokeWidth = midStrokeWidth;
            ramStrokeWidth = innerStrokeWidth;
        }
        // Must run after the sizes above are set, because the paints and rects are built from
        // them.
        initPaints(context);
    }

    public void initPaints(Context context) {
        outPaint = new Paint();
        outPaint.setAntiAlias(true);
        outPaint.setDither(true);
        outPaint.setStyle(Paint.Style.STROKE);
        outPaint.setStrokeWidth(outerStrokeWidth);
        outColor = context.getResources().getColor(R.color.topview_circle_ram_out_color);
        outPaint.setColor(outColor);

        midPaint = new Paint();
        midPaint.setAntiAlias(true);
        midPaint.setDither(true);
        midPaint.setStyle(Paint.Style.STROKE);
        midPaint.setStrokeWidth(midStrokeWidth);
        midColor = context.getResources().getColor(R.color.topview_circle_ram_mid_color);
        midPaint.setColor(midColor);

        inPaint = new Paint();
        inPaint.setAntiAlias(true);
        inPaint.setDither(true);
        inPaint.setStyle(Paint.Style.STROKE);
        inPaint.setStrokeWidth(innerStrokeWidth);
        inColor = context.getResources().getColor(R.color.topview_circle_ram_in_color);
        inPaint.setColor(inColor);

        storagePaint = new Paint();
        storagePaint.setAntiAlias(true);
        storagePaint.setDither(true);
        storagePaint.setStyle(Paint.Style.STROKE);
        storagePaint.setStrokeWidth(storageStrokeWidth);

        rotateMatrix.setRotate(-90, size / 2.0f, size / 2.0f);
        // Null positions spread the two colors evenly around the whole circle until
        // animateProgress replaces this shader.
        storageGradient = new SweepGradient(size / 2.0f, size / 2.0f, storageColors, null);
        storageGradient.setLocalMatrix(rotateMatrix);

        storagePaint.setShader(storageGradient);
        storagePaint.setStrokeCap(Paint.Cap.ROUND);

        ramPaint = new Paint();
        ramPaint.setAntiAlias(true);
        ramPaint.setDither(true);
        ramPaint.setStyle(Paint.Style.STROKE);
        ramPaint.setStrokeWidth(ramStrokeWidth);

        rotateMatrix.setRotate(-90, size / 2.0f, size / 2.0f);
        ramGradient = new SweepGradient(size / 2.0f, size / 2.0f, ramColors, null);
        ramGradient.setLocalMatrix(rotateMatrix);

        ramPaint.setShader(ramGradient);
        ramPaint.setStrokeCap(Paint.Cap.ROUND);

        Paint bmpPaint = new Paint();

        // Concentric ring bounds: outer ring, inner ring inside outer and mid rings, mid ring between them
        float outerInset = outerStrokeWidth / 2.0f;
        // With size 230, outer 8, mid 10 and inner 25, the insets are 4, 13 and 30.5, so the
        // strokes cover 0 to 8, 8 to 18 and 18 to 43 pixels from the edge, and the rings meet
        // without overlapping.
        outerRect = new RectF(outerInset, outerInset, size - outerInset, size - outerInset);
        float innerInset = innerStrokeWidth / 2.0f + outerStrokeWidth + midStrokeWidth;
        float innerEnd = size - innerStrokeWidth / 2.0f - outerStrokeWidth - midStrokeWidth;
        innerRect = new RectF(innerInset, innerInset, innerEnd, innerEnd);
        float midInset = outerStrokeWidth + midStrokeWidth / 2.0f;
        float midEnd = size - outerStrokeWidth - midStrokeWidth / 2.0f;
        midRect = new RectF(midInset, midInset, midEnd, midEnd);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Full-circle tracks are drawn first so that the progress arcs paint over them.
        canvas.drawArc(outerRect, Float.MIN_VALUE, 360, false, outPaint);
        canvas.drawArc(midRect, Float.MIN_VALUE, 360, false, midPaint);
        canvas.drawArc(innerRect, Float.MIN_VALUE, 360, false, inPaint);
        // Angles run clockwise from 3 o'clock, so both arcs begin just past 12 o'clock and sweep
        // clockwise by their progress value; useCenter false keeps them as open arcs rather than
        // wedges.
        canvas.drawArc(innerRect, -80, ramProgress, false, ramPaint);
        canvas.drawArc(midRect, -85, storageProgress, false, storagePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

    public void setOutCircleColor(String value) {
        // Null or empty input keeps the current color, and an unparseable string is caught and
        // printed; in every case the view redraws.
        if (null != value && !TextUtils.isEmpty(value)) {
            try {
                outPaint.setColor(Color.parseColor(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    public void setMidCircleColor(String value) {
        if (null != value && !TextUtils.isEmpty(value)) {
            try {
                midPaint.setColor(Color.parseColor(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    public void setInCircleColor(String value) {
        if (null != value && !TextUtils.isEmpty(value)) {
            try {
                inPaint.setColor(Color.parseColor(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    public void setRamCircleColors(String[] value) {
        // Accepts exactly two color strings and ignores any other length. The parsed colors are
        // stored in ramColors, which animateProgress reuses. If only the second string fails to
        // parse, the first color is already stored but the shader is not replaced.
        if (null != value && value.length == 2) {
            try {
                ramColors[0] = Color.parseColor(value[0]);
                ramColors[1] = Color.parseColor(value[1]);
                // This linear shader stays on the RAM arc until the next animateProgress call
                // installs a sweep gradient.
                Shader mLinearGradient = new LinearGradient(Float.MIN_VALUE, Float.MIN_VALUE, (float) 182, Float.MIN_VALUE, ramColors, null, Shader.TileMode.CLAMP);
                ramPaint.setShader(mLinearGradient);
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works like setRamCircleColors, but for storageColors and the storage arc.
     */
    public void setStorageCircleColors(String[] value) {
        if (null != value && value.length == 2) {
            try {
                storageColors[0] = Color.parseColor(value[0]);
                storageColors[1] = Color.parseColor(value[1]);
                Shader stoLinearGradient = new LinearGradient(Float.MIN_VALUE, Float.MIN_VALUE, (float) 202, Float.MIN_VALUE, storageColors, null, Shader.TileMode.CLAMP);
                storagePaint.setShader(stoLinearGradient);
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void animateProgress(double ramRatio, double ramOrigin, double storageRatio, double storageOrigin) {
        // A zero total would give an infinite or NaN angle, so the call returns early and the arcs
        // keep their current state.
        if (ramOrigin == 0 || storageOrigin == 0) {
            return;
        }
        // The fraction of the total is scaled to degrees and truncated; for example, ramRatio 3
        // over ramOrigin 4 gives 270.
        int ramEnd = (int) ((ramRatio / ramOrigin) * 360);
        int storageEnd = (int) ((storageRatio / storageOrigin) * 360);
        // Positions 0 and end/360 make the two-color ramp finish where the arc ends, for example
        // 0.75 for 270 degrees, and the last color holds beyond that.
        storageGradient = new SweepGradient(size / 2.0f, size / 2.0f,
                storageColors, new float[] { 0, 1.0f*storageEnd/360 * 1f });
        storageGradient.setLocalMatrix(rotateMatrix);
        storagePaint.setShader(storageGradient);
        ramGradient = new SweepGradient(size / 2.0f, size / 2.0f,
                ramColors, new float[] { 0, 1.0f*ramEnd/360 * 1f });
        ramGradient.setLocalMatrix(rotateMatrix);
        ramPaint.setShader(ramGradient);

        // Each animator counts from 0 to its end angle over 1.5 seconds with easing at both ends,
        // so the arc restarts from empty on every call.
        ValueAnimator ramAnimator = ValueAnimator.ofInt(0, ramEnd);
        ramAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        ramAnimator.setDuration(1500);
        ramAnimator.addUpdateListener(new RamProgressListener(this));
        ramAnimator.start();

        ValueAnimator storageAnimator = ValueAnimator.ofInt(0, storageEnd);
        storageAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        storageAnimator.setDuration(1500);
        storageAnimator.addUpdateListener(new StorageProgressListener(this));
        storageAnimator.start();
    }
}
