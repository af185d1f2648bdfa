/*
 * Builds a confirmation dialog for deleting files that sits at the bottom of the screen. The
 * constructor picks a title string from a numeric type code, then setup inflates the layout,
 * labels both buttons and sizes the window. The confirm label joins the delete string with the
 * count in parentheses, as formatted by DeviceUtils. Callers attach one click listener to both
 * buttons through setClickListener, so that listener must tell the buttons apart by the clicked
 * view.
 */
package com.lorririx.boost.imgcompress.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import app.permission.util.DeviceUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class FileDeleteDialog extends Dialog {
    public TextView cancelButton;  // 取消按钮
    public TextView confirmButton; // 确定按钮
    public TextView titleView;
    public Context context;

    /**
     * context is stored before setup runs because both titleForType and setup read the field.
     */
    public FileDeleteDialog(Context context, int type, int count) {
        super(context, R.style.CommDialog);
        this.context = context;
        setup(titleForType(type), count);
    }

    /**
     * Both buttons get the same listener. A null argument leaves any earlier listeners in place
     * instead of clearing them.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            confirmButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }
    }

    public final void setup(String title, int num) {
        View view = LayoutInflater.from(context).inflate(R.layout.filedelete_dialog, null);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView, or
        // the framework throws.
        requestWindowFeature(1);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_ok);
        titleView = view.findViewById(R.id.tv_title);
        Window window = getWindow();
        cancelButton.setText(R.string.whitelist_clear_dialog_negative_button);
        NumberFormat.getInstance(new Locale(Locale.getDefault().getLanguage()));
        // With a count of 12 the label reads as the delete string followed by the formatted 12 in
        // parentheses.
        confirmButton.setText(context.getResources().getString(R.string.delete) + "(" + DeviceUtils.formatNumber(num) + ")");
        titleView.setText(title);
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the full width and
            // is only as tall as its content.
            window.setLayout(-1, -2);
            WindowManager.LayoutParams lp = window.getAttributes();
            // With BOTTOM gravity, lp.y moves the dialog up from the bottom edge by the margin
            // DeviceUtils returns.
            lp.y = DeviceUtils.getBottomMargin(this.getContext());
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
        }
    }

    /**
     * Codes 1001 to 1004 pick the image, video, audio and package titles. Any other value falls
     * back to the generic file title.
     */
    public final String titleForType(int type) {
        switch(type) {
            case 1001:
                return this.context.getResources().getString(R.string.deepclean_dialog_title_image);
            case 1002:
                return this.context.getResources().getString(R.string.deepclean_dialog_title_video);
            case 1003:
                return this.context.getResources().getString(R.string.deepclean_dialog_title_audio);
            case 1004:
                return this.context.getResources().getString(R.string.deepclean_dialog_title_package);
            default:
                return this.context.getResources().getString(R.string.deepclean_dialog_title_file);
        }
    }
}
