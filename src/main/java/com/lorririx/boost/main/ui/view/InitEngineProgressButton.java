/*
 * A button that fills its background from the left as progress rises toward 100, drawn over a
 * translucent rounded background. setProgress stores the value and invalidates. onDraw draws the
 * fill before the text, and at 100 or more it swaps the background for the green selector
 * resource.
 */
package com.lorririx.boost.main.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.superstorm.cleanmaster.R;

import app.foreground.DensityUtils;

public class InitEngineProgressButton extends AppCompatButton {

    public int progress;
    public GradientDrawable progressDrawable;

    public InitEngineProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.buttonStyle);
        this.progress = 0;
        this.initViews();
    }

    public final void initViews()
    {
        this.progressDrawable = new GradientDrawable();
        GradientDrawable background = new GradientDrawable();
        this.progressDrawable.setColor(0xFF36C27F);
        float radius = DensityUtils.dpToPx(this.getContext(), 6);
        // The eight values are x and y radii for top-left, top-right, bottom-right and
        // bottom-left, so only the left corners are rounded.
        this.progressDrawable.setCornerRadii(new float[] {
            radius, radius, 0, 0, 0, 0, radius, radius
        });
        background.setColor(0x2EFFFFFF);
        background.setCornerRadius(DensityUtils.dpToPx(this.getContext(), 6));
        this.setBackgroundDrawable(background);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        if (this.progress < 100)
        {
            // Width is multiplied before dividing to keep integer precision: 400 px at progress 25
            // gives a 100 px fill, whereas computing 25 / 100 first would give 0.
            this.progressDrawable.setBounds(0, 0, this.getMeasuredWidth() * this.progress / 100, this.getMeasuredHeight());
            this.progressDrawable.draw(canvas);
        }
        else
        {
            this.progressDrawable.setColor(0xffffff);
            this.progressDrawable.draw(canvas);
            this.setBackgroundResource(com.superstorm.cleanmaster.R.drawable.th_btn_green_selector);
        }
        super.onDraw(canvas);
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
        this.invalidate();
    }
}
