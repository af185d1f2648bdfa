/*
 * Plays a full-screen hint that slides a PermissionEnableGuideView up from below, starts the
 * view's own animation once it is in place, and on the first touch slides it back down and closes.
 * initViews posts the show animation. When that animation ends, ShowAnimatorListener posts a
 * PermissionGuideTask that holds the listener, and showGuideView starts the view unless the
 * activity is finishing. Every touch-down runs hideGuide, whose listener finishes the activity
 * when the slide ends.
 */
package com.lorririx.boost.notificationclean.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.notificationclean.ui.view.PermissionEnableGuideView;
import com.superstorm.cleanmaster.R;

import notification.clean.task.PermissionGuideTask;

public class PermissionEnableGuideActivity extends FCBaseActivity {

    public Handler handler;
    public PermissionEnableGuideView guideView;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PermissionEnableGuideActivity.class);
        activity.startActivity(intent);
        // Passing 0 and 0 turns off the window transition, so only the view's own slide is seen.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_enable_guide);
        handler = new Handler();
        initViews();
    }

    /**
     * Animates translationY from the view's height down to 0 over one second, which moves it up
     * from just below its laid-out position.
     */
    public final void showGuideAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                guideView,
                View.TRANSLATION_Y,
                guideView.getHeight(),
                0.0f
        );
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        guideView.setVisibility(View.INVISIBLE);
        animator.addListener(new ShowAnimatorListener());
        animator.start();
        guideView.setVisibility(View.VISIBLE);
    }

    public final void hideGuide() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                guideView,
                View.TRANSLATION_Y,
                0.0f,
                guideView.getHeight()
        );
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new FinishAnimatorListener());
        animator.start();
    }

    public final void initViews() {
        guideView = findViewById(R.id.v_guide_enable_permission);
        guideView.setText(getString(R.string.desc_tutorial_open, getString(R.string.app_name_big_case)));
        // Posted rather than called directly, so that it runs after layout; before layout
        // getHeight() is 0 and the slide would have no distance.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showGuideAnimation();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch is still passed on after the hide animation starts, and every touch-down
        // starts another hide animation.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideGuide();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        // Stops the guide view's own animation before the activity is destroyed.
        guideView.stop();
        super.onDestroy();
    }

    public class FinishAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            finish();
        }
    }

    public class ShowAnimatorListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            handler.post(new PermissionGuideTask(this));
        }

        public void showGuideView() {
            if (!isFinishing()) {
                guideView.start();
            }
        }
    }
}
