/*
 * An image view that acts as a Checkable by showing one of two drawables read from XML attributes.
 * setChecked and toggle both change the flag and then call updateImage, so after either call the
 * shown image matches the flag.
 */
package com.lorririx.boost.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import com.superstorm.cleanmaster.R;

public class CheckBox extends AppCompatImageView implements Checkable
{
    /**
     * Starts unchecked, but the constructor never calls updateImage, so neither check drawable is
     * applied until the first setChecked or toggle.
     */
    public boolean checked = false;
    public Drawable uncheckedDrawable;
    public Drawable checkedDrawable;
    
    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
    
    public final void updateImage() {
        if (this.checked) {
            this.setImageDrawable(this.checkedDrawable);
        }
        else {
            this.setImageDrawable(this.uncheckedDrawable);
        }
    }
    
    public final void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Indexes 0 and 1 are positions in the R.styleable.CheckBox array, so the order of
            // that styleable decides which drawable counts as checked; with null attrs both stay
            // null and updateImage clears the image.
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBox);
            final int checkedResId = 0;
            this.checkedDrawable = typedArray.getDrawable(checkedResId);
            final int uncheckedResId = 1;
            this.uncheckedDrawable = typedArray.getDrawable(uncheckedResId);
            typedArray.recycle();
        }
    }
    
    public boolean isChecked() {
        return this.checked;
    }
    
    public void setChecked(final boolean checked) {
        this.checked = checked;
        this.updateImage();
    }
    
    public void toggle() {
        // XOR with true flips the flag in either direction.
        this.checked ^= true;
        this.updateImage();
    }
}
