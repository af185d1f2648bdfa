/*
 * Full-screen transparent dialog that plays a Lottie swipe hint; a tap on its content or outside
 * it dismisses it, and dismissal stops the animation. initView runs from the constructor, so the
 * dialog is ready to show once built.
 */
package com.lorririx.boost.imgcompress.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.superstorm.cleanmaster.R;

import app.permission.util.DeviceUtils;
import app.permission.util.DialogUtil;

public class SlideGuideDialog extends Dialog {

    public Context context;
    public LottieAnimationView animationView;

    public SlideGuideDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
        initView();
    }

    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.img_slide_guide_dialog, null);
        animationView = (LottieAnimationView) view.findViewById(R.id.lottie);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        view.setOnClickListener(new GuideClickListener());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams params = window.getAttributes();
            // params.y shifts the window from its gravity position by the margin DeviceUtils
            // computes for this context.
            params.y = DeviceUtils.getBottomMargin(getContext());
            window.setAttributes(params);
        }
        // Stopping the animation in the dismiss listener covers every way out: a tap, an outside
        // touch, back, or an external dismiss.
        setOnDismissListener(new GuideDismissListener());
    }

    public class GuideClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DialogUtil.dismissDialogSafely(SlideGuideDialog.this);
        }
    }

    public class GuideDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // animationView is null only when the inflated layout has no view with the lottie id.
            if (animationView != null) {
                animationView.cancelAnimation();
            }
        }
    }
}
