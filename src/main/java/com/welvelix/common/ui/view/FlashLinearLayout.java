package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.view.effect.ShimmerEffect;

/**
 * FlashLinearLayout.java - LinearLayout with "flash" effect
 */
public class FlashLinearLayout extends LinearLayout {
    public ShimmerEffect flashEffectHelper;

    public FlashLinearLayout(Context context) {
        super(context);
    }

    public FlashLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlashLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDetachedFromWindow() {
        flashEffectHelper.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        flashEffectHelper.draw(canvas);
    }

    public void setFlashEnabled(boolean enabled) {
        flashEffectHelper.setEnabled(enabled);
    }
}
