/*
 * Horizontal progress bar for widgets that picks one of three drawables from the progress value
 * before setting it; which value range maps to which drawable depends on the style.
 */
package com.lorririx.boost.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class WidgetHorizontalProgressBar extends ProgressBar {
    public WidgetHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * BATTERY favors high values: 50 and up gets the first drawable, 20 to 49 the second, and
     * below 20 the third. CLEAN reverses this for usage: below 50 the first, 50 to 69 the second,
     * and 70 and up the third. For example, 65 gives the first drawable under BATTERY but the
     * second under CLEAN. A null style keeps the current drawable, and the progress is set in
     * every case.
     */
    public void setProgressWithStyle(int progress, Drawable nProgressDrawable, Drawable yProgressDrawable, Drawable rProgressDrawable, ProgressStyle progressStyle) {
        if (progressStyle == ProgressStyle.BATTERY) {
            if (progress >= 50) {
                setProgressDrawable(nProgressDrawable);
            } else if (progress >= 20) {
                setProgressDrawable(yProgressDrawable);
            } else {
                setProgressDrawable(rProgressDrawable);
            }
        } else if (progressStyle == ProgressStyle.CLEAN) {
            if (progress < 50) {
                setProgressDrawable(nProgressDrawable);
            } else if (progress < 70) {
                setProgressDrawable(yProgressDrawable);
            } else {
                setProgressDrawable(rProgressDrawable);
            }
        }
        setProgress(progress);
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    public enum ProgressStyle {
        CLEAN,
        BATTERY
    }
}
