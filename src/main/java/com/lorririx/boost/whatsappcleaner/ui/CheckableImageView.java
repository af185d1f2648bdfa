/*
 * Shows its checked state as an image: setChecked swaps between a checked and an unchecked
 * drawable, and toggle flips the current state through setChecked.
 */
package com.lorririx.boost.whatsappcleaner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.superstorm.cleanmaster.R;

public class CheckableImageView extends AppCompatImageView implements Checkable {
    /**
     * Starts unchecked, but the shown image is whatever the layout sets until setChecked is first
     * called.
     */
    public boolean checked = false;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;

        if (checked) {
            setImageResource(R.drawable.ic_menu_checked);
        } else {
            setImageResource(R.drawable.ic_similar_photo_unchecked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
