/*
 * A frame that stacks a background and a foreground image, inflated from a layout with resources
 * taken from XML attributes. It sweeps a scan line up and down over them. startScan posts the
 * animation start, and the ObjectAnimator then drives scanLineY through SCAN_LINE_Y_PROPERTY.
 * setScanLineY clips the background to the part above the line and the foreground to the part
 * below it, and onDraw paints the line drawable at that height. onMeasure insets both images
 * according to marginRatio, and cancelAnimator stops the sweep.
 */
package com.lorririx.boost.common.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.superstorm.cleanmaster.R;

/**
 * 扫描动画控件
 */
public class ScanAnimationView extends FrameLayout {

    public int bgResId;
    public int fgResId;


    public ImageView bgImage;
    public ImageView fgImage;

    /**
     * Fraction of the measured width the images keep; 0.7 when the attribute is absent.
     */
    public float marginRatio;

    public Drawable scanLineDrawable;
    public ObjectAnimator animator;
    /**
     * Top edge of the scan line in this view's coordinates, also the boundary between the two
     * clipped images.
     */
    public int scanLineY = 0;
    /**
     * Typed property so ObjectAnimator.ofInt can call setScanLineY and getScanLineY directly.
     */
    public static final Property<ScanAnimationView, Integer> SCAN_LINE_Y_PROPERTY = new ScanLineYProperty(Integer.class, "scan_line_y");

    public ScanAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public void cancelAnimator() {
        ObjectAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
            this.animator = null;
        }
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Indexes 0, 1 and 2 follow the attribute order of R.styleable.ScanAnimationView; missing
        // resource ids default to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScanAnimationView);
        if (typedArray != null) {
            int index = 0;
            bgResId = typedArray.getResourceId(index, 0);
            ++index;
            fgResId = typedArray.getResourceId(index, 0);
            ++index;
            marginRatio = typedArray.getFloat(index, 0.7f);
            typedArray.recycle();
        }


        // Inflating into this makes iv_bg and iv_fg children of this frame, which is why their
        // layout params can be cast to MarginLayoutParams in onMeasure.
        final View v = LayoutInflater.from(context).inflate(R.layout.view_scan_animation, this);
        bgImage = v.findViewById(R.id.iv_bg);
        fgImage = v.findViewById(R.id.iv_fg);

        bgImage.setImageResource(bgResId);
        fgImage.setImageResource(fgResId);


        scanLineDrawable = ContextCompat.getDrawable(context, R.drawable.img_scanline);
        // FrameLayout skips onDraw by default; clearing the flag lets onDraw paint the scan line.
        setWillNotDraw(false);
    }


    public void startScan() {
        // Posting defers the start until after the pending layout, so getHeight() in
        // startScanAnimation is the laid-out height rather than 0.
        post(new StartScanTask());
    }


    /**
     * 开始扫描动画
     */
    public final void startScanAnimation() {
        // Removing listeners first means no listener reacts when end() jumps the previous sweep to
        // its final value.
        if (animator != null) {
            animator.removeAllListeners();
            animator.end();
        }
        // Runs from the bottom, minus the line's height so it stays inside, to 0: height 600 and a
        // 40 px line give 560 to 0, and REVERSE with INFINITE repeat bounces it back every 2000
        // ms.
        animator = ObjectAnimator.ofInt(this, SCAN_LINE_Y_PROPERTY, getHeight() - scanLineDrawable.getIntrinsicHeight(), 0);
        animator.setDuration(2000);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);


        animator.start();
    }


    public void stopScan() {
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The images give up (1 - marginRatio) of the width, split evenly: width 400 and ratio 0.7
        // give a margin of (int)(400 * 0.3 * 0.5) = 60 px on every side.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /*
         * 设置缩放
         */
        int margin = (int) (getMeasuredWidth() * (1.0F - marginRatio) * 0.5D);
        ((ViewGroup.MarginLayoutParams) bgImage.getLayoutParams()).setMargins(margin, margin, margin, margin);
        ((ViewGroup.MarginLayoutParams) fgImage.getLayoutParams()).setMargins(margin, margin, margin, margin);
    }

    public static class ScanLineYProperty extends Property<ScanAnimationView, Integer> {
        public ScanLineYProperty(Class<Integer> type, String name) {
            super(type, name);
        }

        @Override
        public Integer get(ScanAnimationView object) {
            return object.getScanLineY();
        }

        @Override
        public void set(ScanAnimationView object, Integer value) {
            object.setScanLineY(value);
        }
    }


    /**
     * Subtracting each image's top converts the line into that image's coordinates: line at 300
     * and top 60 clip the background to rows 0..240 and the foreground to 240..its height.
     */
    public void setScanLineY(int scanLineY) {
        this.scanLineY = scanLineY;
        invalidate();

        Rect clipRect = new Rect();
        clipRect.left = 0;
        clipRect.top = 0;
        clipRect.right = bgImage.getWidth();
        clipRect.bottom = this.scanLineY - bgImage.getTop();
        bgImage.setClipBounds(clipRect);


        clipRect = new Rect();
        clipRect.left = 0;
        clipRect.top = this.scanLineY - fgImage.getTop();
        clipRect.right = fgImage.getWidth();
        clipRect.bottom = fgImage.getHeight();
        fgImage.setClipBounds(clipRect);


    }

    public int getScanLineY() {
        return scanLineY;
    }


    @Override
    public void onDraw(Canvas canvas) {

        // Stretched to the full width at its intrinsic height; onDraw runs before the children are
        // drawn, so the images paint over the line where they overlap it.
        scanLineDrawable.setBounds(0, scanLineY, getWidth(), scanLineY + scanLineDrawable.getIntrinsicHeight());
        scanLineDrawable.draw(canvas);
    }


    /************************* 开始的任务 ****************************/
    public class StartScanTask implements Runnable {

        @Override
        public void run() {
            startScanAnimation();
        }
    }

}
