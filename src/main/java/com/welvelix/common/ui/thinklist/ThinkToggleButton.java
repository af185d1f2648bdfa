/*
 * Draws a two-state switch as a thumb image over a background image, with separate on and off
 * colours read from XML attributes. setOn and setOff either jump straight to the end state or
 * animate the thumb over 150 ms. In the animated case, checked and the listener call change only
 * when the animation ends, through OnAnimationListener or OffAnimationListener. While the
 * animating flag is true, another animated request is ignored, whereas a non-animated call cancels
 * the running animation and sets the final state. The on and off thumb positions swap in
 * right-to-left layouts.
 */
package com.welvelix.common.ui.thinklist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.superstorm.cleanmaster.R;

import app.foreground.AppUtils;
import app.foreground.DensityUtils;

public class ThinkToggleButton extends FrameLayout {

    public ImageView backgroundView;
    public ImageView thumbView;
    /**
     * Changes only on a non-animated call or at the end of an animation, so isChecked still
     * reports the old state while the thumb is moving.
     */
    public boolean checked = false;
    public OnStateChangedListener listener;

    public int onThumbColor;
    public int offThumbColor;
    public int onBackgroundColor;
    public int offBackgroundColor;
    /**
     * True between an animation's start and end callbacks; while it is true, animated setOn and
     * setOff calls do nothing.
     */
    public boolean animating = false;

    public ThinkToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public class OnAnimationListener extends AnimatorListenerAdapter {
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        /**
         * The checked state and the listener call are updated here, when the thumb finishes
         * moving, rather than when setOn is called.
         */
        public void onAnimationEnd(Animator animation) {
            animating = false;
            checked = true;
            if (listener != null) {
                listener.onStateChanged(ThinkToggleButton.this, true);
            }
        }
    }

    public class OffAnimationListener extends AnimatorListenerAdapter {
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        public void onAnimationEnd(Animator animation) {
            animating = false;
            checked = false;
            if (listener != null) {
                listener.onStateChanged(ThinkToggleButton.this, false);
            }
        }
    }

    public interface OnStateChangedListener {
        void onStateChanged(ThinkToggleButton t, boolean on);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setOn(boolean animate) {
        if (!animate) {
            // In both branches the colours switch at once; in the animated branch they change
            // before the thumb starts moving.
            this.thumbView.setColorFilter(this.onThumbColor);
            this.backgroundView.setColorFilter(this.onBackgroundColor);
            // Cancelling stops any thumb animation in progress, and the lines that follow then set
            // the position, state and listener call regardless of that animation's callbacks.
            this.thumbView.animate().cancel();
            this.animating = false;
            this.thumbView.setX(getOnPosition());
            this.checked = true;
            if (this.listener != null) {
                this.listener.onStateChanged(this, true);
            }
        } else if (!this.animating) {
            this.thumbView.setColorFilter(this.onThumbColor);
            this.backgroundView.setColorFilter(this.onBackgroundColor);
            this.thumbView.animate().x(getOnPosition()).setDuration(150).setListener(new OnAnimationListener()).start();
        }
    }

    public void setOff(boolean animate) {
        if (!animate) {
            this.thumbView.setColorFilter(this.offThumbColor);
            this.backgroundView.setColorFilter(this.offBackgroundColor);
            this.thumbView.animate().cancel();
            this.animating = false;
            this.thumbView.setX(getOffPosition());
            this.checked = false;
            if (this.listener != null) {
                this.listener.onStateChanged(this, false);
            }
        } else if (!this.animating) {
            this.thumbView.setColorFilter(this.offThumbColor);
            this.backgroundView.setColorFilter(this.offBackgroundColor);
            this.thumbView.animate().x(getOffPosition()).setDuration(150).setListener(new OffAnimationListener()).start();
        }
    }

    /**
     * The on position is 20 dp converted to pixels from the left edge, or 0 in right-to-left
     * layouts, so the on side is the end side in both directions.
     */
    public final float getOnPosition() {
        if (AppUtils.isRtl(getContext())) {
            return 0.0f;
        }
        return DensityUtils.dpToPx(getContext(), 20.0f);
    }

    /**
     * Mirror of getOnPosition: 0 normally, or 20 dp in pixels in right-to-left layouts.
     */
    public final float getOffPosition() {
        if (AppUtils.isRtl(getContext())) {
            return DensityUtils.dpToPx(getContext(), 20.0f);
        }
        return 0.0f;
    }

    public void setThinkToggleButtonListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.h_res_0x7f0c0180, this);
        backgroundView = findViewById(R.id.n_res_0x7f0905a9);
        thumbView = findViewById(R.id.o_res_0x7f0905c8);
        // Indexes 0 to 3 of the ThinkToggleButton styleable fill off background, on background,
        // off thumb and on thumb in that order, and each falls back to a colour resource when its
        // attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThinkToggleButton, 0, 0);
        try {
            onThumbColor = a.getColor(
                    3, androidx.core.content.ContextCompat.getColor(getContext(), R.color.e_res_0x7f06019c));
            offThumbColor = a.getColor(
                    2, androidx.core.content.ContextCompat.getColor(getContext(), R.color.d_res_0x7f06019b));
            onBackgroundColor = a.getColor(
                    1, androidx.core.content.ContextCompat.getColor(getContext(), R.color.c_res_0x7f06019a));
            offBackgroundColor = a.getColor(
                    0, androidx.core.content.ContextCompat.getColor(getContext(), R.color.b_res_0x7f060199));
        } finally {
            // Recycling in finally releases the TypedArray even if one of the colour lookups
            // throws.
            a.recycle();
        }
    }
}
