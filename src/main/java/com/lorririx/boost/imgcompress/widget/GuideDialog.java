/*
 * Shows a dialog with a fixed title and fixed button labels, plus content text supplied by the
 * caller. Clicking confirm or cancel is passed first to ButtonListener and then to the matching
 * single-purpose listener, each only if it is set. show registers dismissCallback with
 * CallbackRegistry and dismiss unregisters it, so the registration brackets the time the dialog is
 * on screen.
 */
package com.lorririx.boost.imgcompress.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

import app.permission.util.CallbackRegistry;
import app.permission.util.DialogUtil;

public class GuideDialog extends Dialog {
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView titleView;
    public TextView contentView;
    public OnConfirmListener confirmListener;
    public OnCancelListener cancelListener;
    public ButtonListener buttonListener;
    public Context context;

    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The combined ButtonListener always hears the click before the single-purpose
            // listener.
            if (buttonListener != null) {
                buttonListener.onConfirm();
            }

            if (confirmListener != null) {
                confirmListener.onConfirm();
            }

        }
    }

    public class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Cancel follows the same order as confirm: the combined listener first, then
            // cancelListener.
            if (buttonListener != null) {
                buttonListener.onCancel();
            }

            if (cancelListener != null) {
                cancelListener.onCancel();
            }

        }
    }

    /**
     * This class overrides nothing. Its instance only serves as the object passed to register and
     * unregister.
     */
    public class PlaceholderCallback implements CallbackRegistry.Callback {
        public PlaceholderCallback() {
        }
    }

    public GuideDialog(Context context, String content) {
        super(context, R.style.CommDialog);
        this.context = context;
        initView(content);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The dialog is dismissed first and the callback unregistered afterwards.
        CallbackRegistry.unregister(this.dismissCallback);
    }

    @Override
    public void show() {
        // The callback is registered before the dialog appears.
        CallbackRegistry.register(this.dismissCallback);
        super.show();
    }
    /**
     * A field initializer runs before the constructor body, so this is set before initView runs.
     */
    public CallbackRegistry.Callback dismissCallback = new PlaceholderCallback();

    /**
     * 初始化对话框视图
     */
    public final void initView(String content) {
        // 填充视图
        View view = LayoutInflater.from(context).inflate(R.layout.comm_dialog, null);
        // This request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(view);

        cancelButton = view.findViewById(R.id.btn_cancel);
        confirmButton = view.findViewById(R.id.btn_ok);
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        // Both buttons are made visible here and relabelled, whatever the layout's defaults are.
        cancelButton.setText(R.string.mistake_touch_dialog_btn_cancle);
        confirmButton.setText(R.string.go_setting);
        titleView.setText(R.string.notify_guide);
        contentView.setText(content);
        DialogUtil.adjustDialogLayout(this);

        // 设置按钮监听
        confirmButton.setOnClickListener(new ConfirmClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());
    }

    /**
     * Each setter replaces the earlier listener. Passing null silences that channel, because the
     * click handlers check for null.
     */
    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void setCancelListener(OnCancelListener onCancelListener) {
        this.cancelListener = onCancelListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnCancelListener {
        void onCancel();
    }
    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }
}
