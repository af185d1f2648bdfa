/*
 * Shows one recycled photo full screen, found by the uuid extra that FileRecycleBinActivity sends.
 * initViews loads the bin file through Glide into a zoomable PhotoView and shows its size. Tapping
 * the photo slides the title bar up out of view or back down over 300 ms. The animating flag drops
 * taps while a slide runs, and the end listeners update titleBarVisible only once the slide
 * finishes.
 */
package com.lorririx.boost.whatsappcleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.lorririx.boost.common.glide.GlideHelper;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

import app.boost.config.RecycleBinPaths;
import app.foreground.FormatUtils;

import java.io.File;

public class RecycledFilePreviewActivity extends FCBaseActivity {
    public boolean animating = false;
    public boolean titleBarVisible = true;
    public ViewGroup titleBar;
    public String photoUuid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.activity_recycled_photo_preview);

        // The key must match the extra written by FileRecycleBinActivity.
        photoUuid = getIntent().getStringExtra("recycled_photo_uuid");
        initViews();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.iv_back).setOnClickListener(new RecycledFilePreviewActivity.BackClickListener());

        File photoFile = RecycleBinPaths.getWhatsappBinFile(this, photoUuid);

        TextView sizeView = findViewById(R.id.tv_size);
        // File.length returns 0 for a missing file, so the size then reads as zero.
        sizeView.setText(FormatUtils.formatSize(photoFile.length()));

        PhotoView photoView = findViewById(R.id.photo_view);
        photoView.setOnClickListener(new PhotoClickListener());

        GlideHelper.withFragmentActivity(this)
                .load(photoFile)
                .into(photoView);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public final void toggleTitleBar() {
        // Taps during a running slide are ignored, so two animations never fight over the bar.
        if (animating) {
            return;
        }

        animating = true;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        if (titleBarVisible) {
            // Slides from its resting place up by its own height, read at tap time; a 56 px bar
            // ends at -56.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(
                            titleBar,
                            View.TRANSLATION_Y,
                            0,
                            -titleBar.getHeight()
                    )
            );

            animatorSet.addListener(new SlideOutListener());

        } else {
            // A single target value animates from the current offset back to 0.
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(
                            titleBar,
                            View.TRANSLATION_Y,
                            0
                    )
            );
            animatorSet.addListener(new SlideInListener());
        }

        animatorSet.start();
    }

    public class PhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleTitleBar();
        }
    }

    public class SlideInListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The state changes only when the slide ends, which is when animating is cleared.
            titleBarVisible = true;
            animating = false;
        }
    }

    public class SlideOutListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Marks the bar hidden so the next tap slides it back in.
            titleBarVisible = false;
            animating = false;
        }
    }
}
