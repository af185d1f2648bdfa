/*
 * Full-screen preview of one recycled photo, chosen by the UUID passed from the recycle-bin grid.
 * The UUID is resolved to a file through RecycleBinPaths, whose size is shown as text and whose
 * image is loaded with Glide into a zoomable PhotoView. Tapping the photo slides the title bar up
 * out of view or back down. The two flags make sure only one slide runs at a time and track which
 * way the next tap goes.
 */
package com.lorririx.boost.similarphoto.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

import java.io.File;

import app.foreground.FormatUtils;
import app.boost.config.RecycleBinPaths;

/**
 * 显示单照片回收站页面
 */

public class RecycledPhotoPreviewActivity extends FCBaseActivity {

    /**
     * Must match the extra key that PhotoRecycleBinActivity puts into the intent.
     */
    private static final String PHOTO_UUID = "recycled_photo_uuid";

    public String photoUuid;
    public ViewGroup titleBar;

    public boolean animating = false;
    public boolean titleBarShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full screen before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);

        setContentView(R.layout.activity_recycled_photo_preview);

        photoUuid = getIntent().getStringExtra(PHOTO_UUID);

        initViews();
    }

    public final void initViews() {
        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener());

        File photoFile = RecycleBinPaths.getSimilarPhotoFile(this, this.photoUuid);

        TextView sizeTextView = (TextView) findViewById(R.id.tv_size);
        // File.length returns 0 for a missing file, so a missing photo shows a zero size rather
        // than failing.
        sizeTextView.setText(FormatUtils.formatSize(photoFile.length()));

        PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
        photoView.setOnClickListener(new PhotoClickListener());

        GlideHelper.withFragmentActivity(this).load(photoFile).into(photoView);
    }

    public final void toggleTitleBar() {
        // Taps during a slide are ignored; the flag is cleared only when the animator's end
        // listener runs.
        if (animating) {
            return;
        }

        animating = true;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        if (titleBarShown) {
            // Moves the bar up by its own height so it sits just above the screen.
            animatorSet.playTogether(ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y, 0, -titleBar
                    .getHeight()));
            animatorSet.addListener(new HideAnimatorListener());
        } else {
            // With a single value, the animator starts from the current translation and returns
            // the bar to 0.
            animatorSet.playTogether(ObjectAnimator.ofFloat(titleBar, View.TRANSLATION_Y, 0));
            animatorSet.addListener(new ShowAnimatorListener());
        }

        animatorSet.start();
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class PhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            toggleTitleBar();
        }

    }

    public class HideAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The shown flag flips only when the animation ends, so the next tap chooses the right
            // direction.
            titleBarShown = false;
            animating = false;
        }
    }

    public class ShowAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            titleBarShown = true;
            animating = false;
        }
    }


}
