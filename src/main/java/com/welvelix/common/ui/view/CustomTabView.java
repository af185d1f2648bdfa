package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Content of one tab: an icon with a red dot and a bubble badge over it, and a title below.
 */
public class CustomTabView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final View redDotView;
    private final TextView bubbleView;

    public CustomTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new ImageView(context);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams((int) (24 * density), (int) (24 * density), Gravity.CENTER));
        redDotView = new View(context);
        redDotView.setBackground(roundShape(Color.RED));
        redDotView.setVisibility(GONE);
        iconFrame.addView(redDotView, new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.END));
        bubbleView = new TextView(context);
        bubbleView.setTextColor(Color.WHITE);
        bubbleView.setTextSize(10);
        bubbleView.setBackground(roundShape(Color.RED));
        bubbleView.setVisibility(GONE);
        iconFrame.addView(bubbleView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(12);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private static GradientDrawable roundShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(1000);
        shape.setColor(color);
        return shape;
    }

    public void setIcon(int iconResId) {
        iconView.setImageResource(iconResId);
    }

    public void setIconColorFilter(int color) {
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public void hideIcon() {
        iconView.setVisibility(GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    public void setBubbleText(String text) {
        bubbleView.setText(text);
        bubbleView.setVisibility(VISIBLE);
    }

    public void hideBubble() {
        bubbleView.setVisibility(GONE);
    }

    public void showRedDot() {
        redDotView.setVisibility(VISIBLE);
    }

    public void hideRedDot() {
        redDotView.setVisibility(GONE);
    }
}
