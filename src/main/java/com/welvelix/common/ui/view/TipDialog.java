package com.welvelix.common.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip shown in a popup below an anchor view; a touch outside it closes it.
 */
public class TipDialog {
    private final Builder builder;
    private PopupWindow popupWindow;

    public interface OnDismissListener {
        void onDismiss(TipDialog tipDialog);
    }

    public TipDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * Renders the tip text's HTML markup (such as bold parts).
     */
    @SuppressWarnings("deprecation")
    public static CharSequence highlight(String text) {
        return Html.fromHtml(text);
    }

    public void show(Activity activity) {
        View content = builder.contentView;
        if (content == null) {
            TextView textView = new TextView(activity);
            textView.setText(highlight(builder.text));
            content = textView;
        }
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(builder.backgroundColor));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        popupWindow.showAsDropDown(builder.anchorView);
    }

    public void dismiss(Activity activity) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss(TipDialog.this);
            }
        }
    }

    public static class Builder {
        public final Context context;
        public View anchorView;
        public String text;
        public int backgroundColor;
        public View contentView;
        public OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public TipDialog build() {
            return new TipDialog(this);
        }
    }
}
