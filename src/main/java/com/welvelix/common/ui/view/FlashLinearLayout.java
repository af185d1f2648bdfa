/*
 * A LinearLayout that paints a ShimmerEffect over its own drawing. The effect is set up at
 * construction, drawn in onDraw after the layout's content and stopped on detach, and its enabled
 * state is delegated through setFlashEnabled.
 */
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
        // The shorter constructors chain down to the three-argument one, so the effect is created
        // and initialised on every construction path.
        this(context, null);
    }

    public FlashLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        flashEffectHelper = new ShimmerEffect();
        flashEffectHelper.init(context, this);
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
