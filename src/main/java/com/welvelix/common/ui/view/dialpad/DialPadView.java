package com.welvelix.common.ui.view.dialpad;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.view.style.PlaceholderStyle;

/**
 * PIN pad of four rows: the digits 1 to 9, then a custom left key, 0 and a custom right key.
 * A pressed key reports its code (the digit itself, or the custom key's code) to the listener.
 */
public class DialPadView extends LinearLayout {
    private OnDialPadListener listener;
    private boolean tactileFeedbackEnabled;

    public interface OnDialPadListener {
        void onKeyPressed(int keyCode);
    }

    /**
     * One key: a digit, an icon with its own code, or a blank space.
     */
    public static class KeyItem {
        public final String text;
        public final int iconResId;
        public final boolean clickable;
        public final int code;

        public KeyItem(String text, int iconResId, boolean clickable, int code) {
            this.text = text;
            this.iconResId = iconResId;
            this.clickable = clickable;
            this.code = code;
        }

        public static KeyItem blank() {
            return new KeyItem(null, 0, false, -1);
        }

        public static KeyItem ofIcon(int iconResId, boolean clickable, int code) {
            return new KeyItem(null, iconResId, clickable, code);
        }
    }

    public DialPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Lays out the keys; with randomKeys the ten digits are shuffled over the digit places.
     */
    public void setup(PlaceholderStyle style, KeyItem leftKey, KeyItem rightKey, boolean randomKeys) {
        removeAllViews();
        List<Integer> digits = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            digits.add(i);
        }
        digits.add(0);
        if (randomKeys) {
            Collections.shuffle(digits);
        }
        List<KeyItem> keys = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            keys.add(new KeyItem(String.valueOf(digits.get(i)), 0, true, digits.get(i)));
        }
        keys.add(leftKey);
        keys.add(new KeyItem(String.valueOf(digits.get(9)), 0, true, digits.get(9)));
        keys.add(rightKey);
        for (int row = 0; row < 4; row++) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            for (int column = 0; column < 3; column++) {
                rowLayout.addView(createKeyView(style, keys.get(row * 3 + column)),
                        new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(rowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private View createKeyView(PlaceholderStyle style, KeyItem key) {
        View keyView;
        if (key.text != null) {
            TextView textView = new TextView(getContext());
            textView.setText(key.text);
            textView.setTextSize(28);
            textView.setTextColor(style.textColor);
            textView.setTypeface(Typeface.create(style.fontFamily, Typeface.NORMAL));
            textView.setGravity(Gravity.CENTER);
            keyView = textView;
        } else {
            ImageView imageView = new ImageView(getContext());
            if (key.iconResId != 0) {
                imageView.setImageResource(key.iconResId);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            keyView = imageView;
        }
        if (key.clickable) {
            keyView.setBackgroundResource(style.iconResId);
            keyView.setOnClickListener(new KeyClickListener(key.code));
        }
        return keyView;
    }

    public void setOnDialPadListener(OnDialPadListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public class KeyClickListener implements View.OnClickListener {
        private final int code;

        public KeyClickListener(int code) {
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            if (tactileFeedbackEnabled) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            if (listener != null) {
                listener.onKeyPressed(code);
            }
        }
    }
}
