/*
 * Runs a looping animation in which an icon slides right while a toggle fills and becomes checked.
 * start posts startAnimation to the view's queue, and startAnimation plays a 700 ms slide and a
 * toggle-progress animation together. When the set ends, a handler restarts it after 1000 ms,
 * repeating until stop. The ready flag is set in initViews and cleared by stop, and it gates every
 * new run. cancelAnimations strips listeners before cancelling, so a cancelled run neither
 * restarts nor marks the toggle checked.
 */
package com.lorririx.boost.notificationclean.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

public class PermissionEnableGuideView extends RelativeLayout {
    public TextView descriptionView;
    /**
     * Display density, used to turn the 30 dp slide distance into pixels.
     */
    public float density;
    public ImageView iconView;
    public AnimatorSet animatorSet;
    public ValueAnimator progressAnimator;
    public ObjectAnimator translateAnimator;
    public ToggleView toggleView;
    /**
     * Created on the thread that runs the constructor; it schedules the delayed restarts.
     */
    public Handler handler;
    /**
     * Cleared by stop and set true only in initViews, so after stop neither start nor an already
     * queued restart runs a new animation.
     */
    public boolean ready;

    public class AnimationEndListener extends AnimatorListenerAdapter {

        public class RestartAnimationTask implements Runnable {
            @Override
            public void run() {
                PermissionEnableGuideView.this.start();
            }
        }

        // Replays the guide animation after a short pause
        @Override
        public void onAnimationEnd(Animator animation) {
            PermissionEnableGuideView.this.handler.postDelayed(new RestartAnimationTask(), 1000);
        }
    }

    public class StartAnimationTask implements Runnable {
        @Override
        public void run() {
            PermissionEnableGuideView.this.startAnimation();
        }
    }

    public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // The fraction is already shaped by the AccelerateInterpolator, so the toggle fills
            // from 0 to 1, slowly at first and then quickly.
            PermissionEnableGuideView.this.toggleView.setProgress(animation.getAnimatedFraction());
        }
    }

    public class ToggleAnimationListener extends AnimatorListenerAdapter {
        @Override
        public final void onAnimationEnd(Animator animation) {
            // Reached only when the progress animator ends on its own, because cancelAnimations
            // removes this listener before cancelling.
            PermissionEnableGuideView.this.toggleView.checked = true;
        }

        @Override
        public final void onAnimationStart(Animator animation) {
            PermissionEnableGuideView.this.toggleView.activate();
        }
    }

    public PermissionEnableGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void stop() {
        this.ready = false;
        cancelAnimations();
    }

    public void start() {
        // Posting runs startAnimation later on the UI thread rather than inside the caller.
        post(new StartAnimationTask());
    }

    public final void cancelAnimations() {
        if (this.translateAnimator != null) {
            this.translateAnimator.cancel();
            this.translateAnimator = null;
        }
        if (this.progressAnimator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise set the toggle checked.
            this.progressAnimator.removeAllUpdateListeners();
            this.progressAnimator.removeAllListeners();
            this.progressAnimator.cancel();
            this.progressAnimator = null;
        }
        if (this.animatorSet != null) {
            // The same applies to the set: its end listener would otherwise schedule a restart
            // after a cancel.
            this.animatorSet.removeAllListeners();
            this.animatorSet.cancel();
            this.animatorSet = null;
        }
    }

    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_tutorial_open_noti_access, this);
        this.descriptionView = (TextView) findViewById(R.id.tv_desc);
        this.iconView = (ImageView) findViewById(R.id.f_res_0x7f0901df);
        this.toggleView = (ToggleView) findViewById(R.id.btn_toggle);
        this.density = getResources().getDisplayMetrics().density;
        this.handler = new Handler();
        this.ready = true;
    }

    public final void startAnimation() {
        if (this.ready) {
            // Clearing the previous run first keeps two sets from driving the same views at once.
            cancelAnimations();
            this.iconView.setTranslationX(0.0f);
            this.iconView.setTranslationY(0.0f);
            this.toggleView.reset();
            // Slides the icon 30 dp to the right, for example 60 px at density 2.0, slowing toward
            // the end.
            this.translateAnimator = ObjectAnimator.ofFloat(this.iconView, View.TRANSLATION_X, 0.0f, this.density * 30.0f);
            this.translateAnimator.setDuration(700);
            this.translateAnimator.setInterpolator(new DecelerateInterpolator());
            this.progressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            this.progressAnimator.setDuration(700);
            this.progressAnimator.setInterpolator(new AccelerateInterpolator());
            this.progressAnimator.addUpdateListener(new ProgressUpdateListener());
            this.progressAnimator.addListener(new ToggleAnimationListener());
            this.animatorSet = new AnimatorSet();
            // Both children last 700 ms, so the set finishes, and its end listener fires, after
            // 700 ms.
            this.animatorSet.playTogether(new Animator[]{this.translateAnimator, this.progressAnimator});
            this.animatorSet.addListener(new AnimationEndListener());
            this.animatorSet.start();
        }
    }

    public void setText(String text) {
        this.descriptionView.setText(text);
    }
}
