/*
 * A button that draws a ShimmerEffect over its normal content. The effect is created and bound to
 * the button at construction and painted after the button's own drawing in onDraw. It is stopped
 * when the view leaves the window, and its color and enabled state are exposed through setters.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import app.ui.view.effect.ShimmerEffect;

/**
 * FlashButton.java - Button with a "flash" effect
 */
public class FlashButton extends AppCompatButton {
    public ShimmerEffect flashEffectHelper;

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        flashEffectHelper = new ShimmerEffect();
        flashEffectHelper.init(context, this);
    }

    public int getFlashColor() {
        return flashEffectHelper.paint.getColor();
    }

    @Override
    public void onDetachedFromWindow() {
        flashEffectHelper.stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The button draws first, so the effect lands on top of the text and background.
        super.onDraw(canvas);

        flashEffectHelper.draw(canvas);
    }

    public void setFlashColor(int color) {
        flashEffectHelper.setColor(color);
    }

    public void setFlashEnabled(boolean enabled) {
        flashEffectHelper.setEnabled(enabled);
    }
}
