/*
 * Shows a deletion progress panel made of a Lottie animation chosen by dark mode, a circular arc,
 * a bar and a percent label, all driven by one progress value measured in degrees from 0 to 360.
 * showAndPlay starts a 3 s sweep from 0 to 180, and the end of that sweep starts a 20 s
 * decelerating spin from 181 to 300. startFinish cancels both and animates from the current value
 * to 360 over 2 s. When that ends, reset hides the view and OnDeleteFinishListener is notified.
 * ValueAnimator.cancel also fires onAnimationEnd, so the flags cancelled and suppressFinish keep a
 * cancel from triggering the next step.
 */
package com.lorririx.boost.imgcompress.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.superstorm.cleanmaster.R;

import app.permission.util.DeviceUtils;

public class FileDeleteView extends LinearLayout {
    public LottieAnimationView darkAnimationView;  // 暗黑模式
    public LottieAnimationView lightAnimationView; // 明亮模式
    public TextView progressText;
    public InstallCircleProgressView circleProgressView;
    public ProgressBar progressBar;  // 百分比进度
    public ValueAnimator sweepAnimator;
    public ValueAnimator spinAnimator;
    public ValueAnimator finishAnimator;
    /**
     * Arc angle in degrees, shared by all three animators. The bar and text show progress*100/360
     * percent.
     */
    public int progress;
    public OnDeleteFinishListener listener;
    public Context context;
    public boolean suppressFinish; // 完成动画被取消时不回调
    public boolean cancelled; // 扫描动画被取消时不再启动旋转

    public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // Integer division truncates, so 180 gives 50 percent and 181 also gives 50.
            progress = (Integer)animator.getAnimatedValue();
            circleProgressView.setmProgress(progress);
            progressBar.setProgress(progress * 100 / 360);
            progressText.setText(DeviceUtils.formatPercent(progress * 100 / 360));
        }
    }

    public class DeleteAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // reset sets suppressFinish before cancelling this animator, so the cancel-triggered
            // end does not call reset or the listener a second time.
            if (!suppressFinish) {
                reset();
                if (listener == null) {
                    return;
                }

                listener.onDeleteFinish();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }

    public class SpinUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            int value = (Integer)animator.getAnimatedValue();
            progress = value;
            FileDeleteView.this.circleProgressView.setmProgress(value);
            FileDeleteView.this.progressBar.setProgress(progress * 100 / 360);
            FileDeleteView.this.progressText.setText(DeviceUtils.formatPercent(progress * 100 / 360));
        }
    }

    public class SweepUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            int value = (Integer)animator.getAnimatedValue();
            progress = value;
            FileDeleteView.this.circleProgressView.setmProgress(value);
            FileDeleteView.this.progressBar.setProgress(progress * 100 / 360);
            FileDeleteView.this.progressText.setText(DeviceUtils.formatPercent(progress * 100 / 360));
        }
    }

    public class RestartAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // This runs both on natural completion and on cancel. Every cancel path sets cancelled
            // first, so only a sweep that finishes goes on to the spin.
            if (!cancelled) {
                FileDeleteView.this.startSpin();
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationStart(Animator animator) {
        }
    }

    public interface OnDeleteFinishListener {
        void onDeleteFinish();
    }

    public FileDeleteView(Context context) {
        this(context, (AttributeSet)null);
    }
    /**
     * 重置进度条状态
     */
    public void reset() {
        // The bar and text are forced to 100 percent before the view is hidden.
        progressBar.setProgress(100);
        progressText.setText(DeviceUtils.formatPercent(100));
        darkAnimationView.cancelAnimation();
        lightAnimationView.cancelAnimation();
        if (sweepAnimator != null) {
            cancelled = true;
            sweepAnimator.cancel();
        }

        if (spinAnimator != null) {
            spinAnimator.cancel();
        }

        if (finishAnimator != null) {
            suppressFinish = true;
            finishAnimator.cancel();
        }

        setVisibility(GONE);
    }

    public void loadAnimations() {
        lightAnimationView.setAnimation("install_loading.json");
        lightAnimationView.setImageAssetsFolder("launcher_install");
        darkAnimationView.setAnimation("install_loading_night.json");
        darkAnimationView.setImageAssetsFolder("launcher_install_night");
    }

    public void initView(Context context) {
        View.inflate(context, R.layout.delete_file_view, this);
        darkAnimationView = findViewById(R.id.animation_dark);
        lightAnimationView = findViewById(R.id.launcher_animation);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressBar);
        circleProgressView = findViewById(R.id.ll_circle);
        loadAnimations();
    }

    /**
     * One spin animator is reused, and its values are set again on every start. Starting at 181
     * continues one degree past the sweep's end at 180.
     */
    public final void startSpin() {
        if (spinAnimator == null) {
            spinAnimator = new ValueAnimator();
            spinAnimator.addUpdateListener(new SpinUpdateListener());
        }

        spinAnimator.setDuration(20000L);
        spinAnimator.setIntValues(181, 300);
        spinAnimator.setInterpolator(new DecelerateInterpolator());
        spinAnimator.start();
    }

    /**
     * 根据系统模式显示不同动画
     */
    public void showAndPlay() {
        // Both flags are cleared so that this round's sweep can chain into the spin and the finish
        // animation can report back.
        cancelled = false;
        suppressFinish = false;
        this.setVisibility(View.VISIBLE);

        if (DeviceUtils.isDarkMode(context)) {
            lightAnimationView.setVisibility(View.GONE);
            darkAnimationView.setVisibility(View.VISIBLE);
            darkAnimationView.playAnimation();
        } else {
            lightAnimationView.setVisibility(View.VISIBLE);
            darkAnimationView.setVisibility(View.GONE);
            lightAnimationView.playAnimation();
        }

        startSweep();
    }

    /**
     * 完成时执行此动画
     */
    public void startFinish() {
        if (sweepAnimator != null) {
            cancelled = true;
            sweepAnimator.cancel();
        }

        if (spinAnimator != null) {
            spinAnimator.cancel();
        }

        // A fresh animator starts from the current progress so the arc never jumps back. For
        // example, if the spin reached 240, the finish animates from 240 to 360 over 2 s.
        finishAnimator = new ValueAnimator();
        finishAnimator.setDuration(2000L);
        finishAnimator.setIntValues(progress, 360);
        finishAnimator.addListener(new DeleteAnimatorListener());
        finishAnimator.addUpdateListener(new ProgressUpdateListener());
        finishAnimator.start();
    }

    public void startSweep() {
        // Each call creates a new sweep animator with its own listeners, so a later cancel in
        // reset or startFinish affects only the latest sweep.
        sweepAnimator = new ValueAnimator();
        sweepAnimator.setDuration(3000L);
        sweepAnimator.setIntValues(0, 180);
        sweepAnimator.addListener(new RestartAnimatorListener());
        sweepAnimator.addUpdateListener(new SweepUpdateListener());
        sweepAnimator.start();
    }

    public void setListener(OnDeleteFinishListener listener) {
        this.listener = listener;
    }

    /**
     * The one-argument constructor also delegates here. initView must run before any other method,
     * because the view fields stay null until it does.
     */
    public FileDeleteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initView(context);
    }
}
