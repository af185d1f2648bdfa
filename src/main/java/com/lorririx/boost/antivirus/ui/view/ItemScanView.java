/*
 * Shows one scan item: a 50dp square inflated layout holding an icon, a rotating circle, a
 * progress count and a result number. Callers use startScanning and stopScanning, which share one
 * lazily created rotation animator on the circle, then call playFlipAnimation, which turns the
 * scan layout away and reveals the result layout with 3D flip animators after widening the camera
 * distance.
 */
package com.lorririx.boost.antivirus.ui.view;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import app.foreground.DensityUtils;

public class ItemScanView extends LinearLayout {

    /**
     * Rotation period in milliseconds; it is read only when startScanning first builds the
     * animator, so changing it afterwards does not affect an existing animator.
     */
    public long duration = 1000;

    public Context context;

    public ImageView iconView;

    public RelativeLayout resultLayout;

    public TextView numberView;

    public TextView progressNumView;

    public FrameLayout progressLayout;

    public ObjectAnimator rotateAnimator;

    public RelativeLayout scanLayout;

    public ImageView circleView;

    public ItemScanView(Context context) {
        this(context, null);
    }

    public ItemScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The child layout is added before the lookups because findViewById searches this view's
     * descendants and would return null for every id if it ran earlier.
     */
    public ItemScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        int width = DensityUtils.dpToPx(this.context, 50);

        RelativeLayout itemView = (RelativeLayout) inflate(context, R.layout.view_item_scan, null);
        addView(itemView, new LayoutParams(width, width));

        circleView = (ImageView) findViewById(R.id.iv_circle);

        iconView = (ImageView) findViewById(R.id.iv_icon);

        scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
        resultLayout = (RelativeLayout) findViewById(R.id.rl_result);
        numberView = (TextView) findViewById(R.id.tv_num);
        progressLayout = (FrameLayout)findViewById(R.id.fl_progress);
        progressNumView = (TextView) findViewById(R.id.tv_progress_num);
    }

    /**
     * Loads fresh animator sets on every call: the set from flip_anim_out drives scanLayout and
     * the set from flip_anim_in drives resultLayout, and both start together. resultLayout is made
     * visible after they start, so it appears while the flip runs.
     */
    @SuppressLint("ResourceType")
    public final void playFlipAnimation() {
        AnimatorSet leftOutSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.flip_anim_in);
        AnimatorSet rightInSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.anim.flip_anim_out);

        updateCameraDistance();

        rightInSet.setTarget(scanLayout);
        leftOutSet.setTarget(resultLayout);
        rightInSet.start();
        leftOutSet.start();
        resultLayout.setVisibility(VISIBLE);
    }

    /**
     * The animator is cancelled but kept, so a later startScanning restarts the same instance.
     */
    public void stopScanning() {
        circleView.setVisibility(View.GONE);
        iconView.setAlpha(0.4f);

        if (rotateAnimator != null) {
            if (rotateAnimator.isStarted()) {
                rotateAnimator.cancel();
            }
        }
    }

    public void startScanning() {
        progressLayout.setVisibility(View.VISIBLE);
        circleView.setVisibility(View.VISIBLE);
        iconView.setAlpha(1f);

        // Built only on the first call: a turn from 0 to 359 degrees, linear, repeating until
        // stopScanning cancels it.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(circleView, View.ROTATION, 0f, 359f);
            rotateAnimator.setDuration(duration);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }

        if (rotateAnimator != null) {
            // Skipping start when the animator is already running keeps repeated calls from
            // restarting the turn at 0.
            if (!rotateAnimator.isStarted()) {
                rotateAnimator.start();
            }
        }
    }

    public ItemScanView setIconResource(int iconResource) {
        iconView.setImageResource(iconResource);
        return this;
    }

    /**
     * The distance is scaled by screen density, e.g. 1600 × 3.0 = 4800 on a density-3 screen. It
     * is set on both faces so each rotates with the same perspective.
     */
    public final void updateCameraDistance() {
        float dis = 1600 * getResources().getDisplayMetrics().density;
        scanLayout.setCameraDistance(dis);
        resultLayout.setCameraDistance(dis);
    }

    /**
     * Every call writes the number and replays the flip.
     */
    @Deprecated
    public void setNumber(int num) {
        numberView.setText(String.valueOf(num));
        playFlipAnimation();
    }

    public void setProgressNum(int num) {
        progressNumView.setText(String.valueOf(num));
    }

    public void setProgressNumColor(int color) {
        progressNumView.setTextColor(color);
    }
}
