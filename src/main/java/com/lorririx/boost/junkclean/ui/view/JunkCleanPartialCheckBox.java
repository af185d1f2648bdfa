package com.lorririx.boost.junkclean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import com.welvelix.common.ui.view.PartialCheckBox;

/**
 * Adapts the partial check box to Checkable. Only state 1 reads as checked, so any other state
 * reports false.
 */
public class JunkCleanPartialCheckBox extends PartialCheckBox implements  Checkable {
    public JunkCleanPartialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        // check state 1 means checked
        return this.getCheckState() == 1;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            this.setCheckState(1);
        } else {
            // Unchecking always writes state 2. setChecked never produces any state other than 1
            // or 2.
            this.setCheckState(2);
        }
    }

    @Override
    public void toggle() {
        this.setChecked(!this.isChecked());
    }
}
