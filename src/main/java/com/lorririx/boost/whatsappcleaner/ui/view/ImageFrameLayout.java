/*
 * Compound view that inflates the list_item_image layout into itself and exposes its image, play
 * icon, dimming mask and size label, with setters that return the view so calls can be chained.
 * initViews runs from the three-argument constructor, so all four fields are set before any setter
 * can be called.
 */
package com.lorririx.boost.whatsappcleaner.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class ImageFrameLayout extends FrameLayout {
    public ImageView imageView;
    public ImageView playIcon;
    public View maskView;
    public TextView sizeText;

    public ImageFrameLayout(Context context, AttributeSet attrs) {
        // Delegates with a default style attribute of 0.
        this(context, attrs, 0);
    }

    public ImageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Passing this as the root attaches the inflated children directly to this layout, and the
        // returned view is this layout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.list_item_image, this);
        imageView = rootView.findViewById(R.id.iv_image);
        playIcon = rootView.findViewById(R.id.iv_play);
        maskView = rootView.findViewById(R.id.fl_mask);
        sizeText = rootView.findViewById(R.id.tv_size);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageFrameLayout setSizeText(String text) {
        sizeText.setText(text);
        return this;
    }

    public ImageFrameLayout setPlayIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden icon also gives up its space.
        playIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ImageFrameLayout setInfoVisible(boolean visible) {
        // The size label and the mask are always shown or hidden together.
        int visibility = visible ? VISIBLE : GONE;
        sizeText.setVisibility(visibility);
        maskView.setVisibility(visibility);
        return this;
    }
}
