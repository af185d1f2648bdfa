/*
 * Gives a view a rounded-rectangle outline, with shape choosing which side keeps its round
 * corners. Shapes 1 to 4 stretch the outline 2 × radius past the right, left, bottom or top edge,
 * pushing those corners outside the view. Only the left, right, top or bottom corners then appear
 * rounded; any other value rounds all four.
 */
package com.lorririx.boost.imgcompress.view;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

public class RoundOutlineProvider extends ViewOutlineProvider {
    public int shape;
    public float radius;

    public RoundOutlineProvider(float radius) {
        shape = 0;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int shape = this.shape;

        if (shape == 1) {
            // Example: width 100 and radius 8 give a rect from 0 to 116.
            rect = new Rect(0, 0, (int) Math.ceil((double) (((float) width) + (this.radius * 2.0f))), height);
        } else if (shape == 2) {
            rect = new Rect((int) Math.floor((double) (this.radius * -2.0f)), 0, width, height);
        } else if (shape == 3) {
            rect = new Rect(0, 0, width, (int) Math.ceil((double) (((float) height) + (this.radius * 2.0f))));
        } else if (shape == 4) {
            rect = new Rect(0, (int) Math.floor((double) (this.radius * -2.0f)), width, height);
        } else {
            rect = new Rect(0, 0, width, height);
        }

        outline.setRoundRect(rect, this.radius);
    }
}
