package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SquaredFrameLayout.java - A FrameLayout that knows its aspect ratio.
 */
public class SquaredFrameLayout extends AspectRatioFrameLayout {
    public SquaredFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
