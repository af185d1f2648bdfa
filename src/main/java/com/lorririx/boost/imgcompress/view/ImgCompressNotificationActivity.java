/*
 * Shows a dialog pinned to the top of the screen that previews three images from the
 * "threeFilesPath" extra, and finishes at once when fewer than three arrive. Tapping the clean-up
 * button or any preview opens ImgCompressMainActivity with utm_source "notification"; the no and
 * close buttons only dismiss. Every dismissal finishes the activity through
 * FinishOnDismissListener, and onStop also finishes it so it never stays in the background. Each
 * time the dialog is shown, the stored ImgCmpSp state gets a new start time and its mode goes up
 * by one.
 */
package com.lorririx.boost.imgcompress.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.imgcompress.bean.ImgCmpSp;
import com.superstorm.cleanmaster.R;

import app.permission.util.ActivityLauncher;
import app.permission.util.DialogUtil;
import app.permission.util.DensityUtil;

import java.util.ArrayList;

/**
 * 图片压缩通知栏
 */
public class ImgCompressNotificationActivity extends FCBaseActivity implements View.OnClickListener{
    public Dialog dialog;
    public ArrayList<String> imagePaths;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut_create_layout_transparent);
        imagePaths = getIntent().getStringArrayListExtra("threeFilesPath");
        // initViews reads indices 0, 1 and 2, so three paths are required; any paths after the
        // third are ignored.
        if (imagePaths==null || imagePaths.size()<3){
            finish();
        }else {
            showDialog();
            // 保存状态
            ImgCmpSp imgCmpSp = ImgCmpSp.load();
            // Without stored state, nothing is saved, but the dialog has already been shown.
            if (imgCmpSp==null) return;
            imgCmpSp.startTime = System.currentTimeMillis();
            // The stored count goes up by one each time this runs; a saved mode of 2 becomes 3.
            imgCmpSp.mode+=1;
            ImgCmpSp.save(imgCmpSp);
        }
    }



    public final void showDialog(){
        // The dialog is built once and reused on later calls.
        if (dialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_image_compress_notification, null);
            initViews(view);


            dialog = new Dialog(this, R.style.clean_app_notification_dialog_style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touching outside or pressing back cancels the dialog, which dismisses it and so
            // finishes the activity.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setContentView(view);

            // If the window is null, the dialog keeps its default position and size.
            Window window = dialog.getWindow();
            if (window != null){
                window.setGravity(Gravity.TOP);


                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

            }

            dialog.setOnDismissListener(new FinishOnDismissListener());
        }
        DialogUtil.showDialogSafely(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog window from outliving the activity.
        DialogUtil.dismissDialogSafely(dialog);
    }

    public final void initViews(View view){
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        ImageView ivIconLeft = view.findViewById(R.id.iv_icon_left);
        ImageView ivIconRight = view.findViewById(R.id.iv_icon_right);
        TextView tvDesc = view.findViewById(R.id.tv_desc);

        TextView tvCleanUp = view.findViewById(R.id.tv_clean_up);
        TextView tvNo = view.findViewById(R.id.tv_no);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        tvCleanUp.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        ivIcon.setOnClickListener(this);
        ivIconLeft.setOnClickListener(this);
        ivIconRight.setOnClickListener(this);


        // Each preview is clipped to corners with an 8dp radius.
        ivIcon.setOutlineProvider(new RoundOutlineProvider(DensityUtil.dpToPx(this,8)));
        ivIcon.setClipToOutline(true);
        ivIconLeft.setOutlineProvider(new RoundOutlineProvider(DensityUtil.dpToPx(this,8)));
        ivIconLeft.setClipToOutline(true);
        ivIconRight.setOutlineProvider(new RoundOutlineProvider(DensityUtil.dpToPx(this,8)));
        ivIconRight.setClipToOutline(true);

        // The first path goes to the left view, the second to the center and the third to the
        // right.
        Glide.with(this).load(imagePaths.get(0)).centerCrop().into(ivIconLeft);
        Glide.with(this).load(imagePaths.get(1)).centerCrop().into(ivIcon);
        Glide.with(this).load(imagePaths.get(2)).centerCrop().into(ivIconRight);
    }

    @Override
    public void onClick(View v) {
        // Four views open the compress screen: the clean-up button and all three previews.
        if (v.getId() == R.id.tv_clean_up || v.getId() == R.id.iv_icon || v.getId() == R.id.iv_icon_left || v.getId() == R.id.iv_icon_right){

            Intent intent = new Intent();
            intent.setClassName(this,ImgCompressMainActivity.class.getName());
            intent.putExtra("utm_source","notification");
            intent.putExtra("extraSource", "app_img_compress");
            intent.putExtra("back_action","backhome");

            ActivityLauncher.start(this, intent);
            // Dismissing after the launch triggers FinishOnDismissListener, so this activity
            // closes behind the new one.
            DialogUtil.dismissDialogSafely(dialog);

        }else if (v.getId() == R.id.tv_no){
            DialogUtil.dismissDialogSafely(dialog);
        }else if (v.getId() == R.id.iv_close){
            DialogUtil.dismissDialogSafely(dialog);
        }
    }

    public class FinishOnDismissListener implements DialogInterface.OnDismissListener{
        @Override
        public void onDismiss(DialogInterface dialog) {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop keeps this transparent activity from being resumed later without its
        // dialog.
        finish();
    }
}
