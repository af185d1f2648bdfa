/*
 * Runs a looping demo in which a hand image fades in and moves toward a toggle, then the toggle
 * slides on while a guide panel fades in and out. startAnimation posts playAnimation to the view's
 * message queue, and playAnimation chains a ripple highlight, a hand fade-in and a hand move. When
 * that set ends, ContentRevealListener builds a second chain of guide fade-in, hand path, toggle
 * slide and guide fade-out. When the second set ends it calls startAnimation again, so the cycle
 * repeats until cancelAnimation or reset. Both sets are stored in animatorSet, the handle that
 * cancelAnimation stops.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;

public class RuntimePermissionGuideView extends RelativeLayout {

    public ToggleView toggle;

    public ImageView hand;

    public RippleView ripple;

    public View mainView;

    public View guideView;

    /**
     * Set true only at the end of init; while it is false, playAnimation does nothing.
     */
    public boolean ready;

    /**
     * Pixels per dp, used by the updaters to turn their dp offsets into pixels.
     */
    public float density;

    public AnimatorSet animatorSet;

    public RuntimePermissionGuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    /**
     * Clearing ready before cancelling keeps any PlayRunnable already queued from starting a new
     * cycle.
     */
    public void reset() {
        ready = false;
        cancelAnimation();
    }

    public void startAnimation() {
        // Posting defers playAnimation to the message queue instead of running it inside the
        // caller, which includes the end callback of the previous set.
        post(new PlayRunnable());
    }

    public final void cancelAnimation() {
        if (animatorSet != null) {
            // Listeners are removed first because AnimatorSet.cancel also reports onAnimationEnd,
            // which would otherwise run ContentRevealListener or StartAnimationListener and start
            // the next stage.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.k_res_0x7f0c0203, this);
        mainView = findViewById(R.id.t_res_0x7f0905d7);
        guideView = findViewById(R.id.r_res_0x7f0905c0);
        toggle = (ToggleView)findViewById(R.id.l_res_0x7f0903f1);
        ripple = (RippleView)findViewById(R.id.j_res_0x7f090305);
        hand = (ImageView)findViewById(R.id.f_res_0x7f0901df);
        // Read here so the updaters' initializer blocks, which run when playAnimation and
        // ContentRevealListener create them, can convert dp to pixels.
        density = getResources().getDisplayMetrics().density;
        ready = true;
    }

    public void setTexts(String txt1, String txt2) {
        TextView instruction = (TextView) findViewById(R.id.tv_desc);
        instruction.setText(txt1);
        TextView language = (TextView) findViewById(R.id.n_res_0x7f090549);
        language.setText(txt2);
    }

    public final void playAnimation() {

        if (ready) {
            // Stops any set still running so two chains never drive the same views at once.
            cancelAnimation();

            // Restores the state the previous loop left behind: the guide fade-in dropped mainView
            // toward 0 and the toggle stage faded the hand out.
            mainView.setAlpha(1);
            hand.setAlpha(0);

            ValueAnimator handShowAnimator = ValueAnimator.ofFloat(0, 1f);
            handShowAnimator.setDuration(400);
            handShowAnimator.addUpdateListener(new RuntimePermissionGuideView.HandAlphaUpdater());

            ValueAnimator rippleAnimator = ValueAnimator.ofInt(0, 255);
            rippleAnimator.setDuration(250);
            rippleAnimator.addUpdateListener(new RuntimePermissionGuideView.RippleAlphaUpdater());
            rippleAnimator.addListener(new RuntimePermissionGuideView.RippleStartListener());

            ValueAnimator handTranslateAnimator = ValueAnimator.ofFloat(0, 1f);
            handTranslateAnimator.setDuration(1000);
            handTranslateAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            handTranslateAnimator.addUpdateListener(new RuntimePermissionGuideView.HandTranslateUpdater());

            animatorSet = new AnimatorSet();
            // Runs ripple highlight 250 ms, hand fade-in 400 ms, then hand move 1000 ms, about
            // 1.65 s before the second stage begins.
            animatorSet.playSequentially(rippleAnimator, handShowAnimator, handTranslateAnimator);
            animatorSet.addListener(new RuntimePermissionGuideView.ContentRevealListener());
            animatorSet.start();
        }
    }

    /**
     * Builds and starts the second stage once the first set ends: the guide fades in while the
     * ripple grows, the hand follows a path to the toggle, the toggle slides on, then the guide
     * fades out.
     */
    public class ContentRevealListener extends AnimatorListenerAdapter {

        @Override
        public final void onAnimationEnd(Animator animator) {
            guideView.setVisibility(View.VISIBLE);
            guideView.bringToFront();
            guideView.setTranslationY(0f);
            // Returns the toggle to its grey, inactive look so each loop shows the switch turning
            // on again.
            toggle.reset();
            // From here on RippleView draws its circle, sized and faded by GuideAlphaUpdater.
            ripple.rippling = true;

            ValueAnimator guideShowAnimator = ValueAnimator.ofFloat(0, 1f);
            guideShowAnimator.setDuration(400);
            guideShowAnimator.setInterpolator(new AccelerateInterpolator());
            guideShowAnimator.addUpdateListener(new GuideAlphaUpdater());
            guideShowAnimator.addListener(new RippleStopListener());

            ValueAnimator handPathAnimator = ValueAnimator.ofFloat(0, 1f);
            handPathAnimator.setDuration(1100);
            handPathAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            handPathAnimator.addUpdateListener(new HandPathUpdater());

            ValueAnimator toggleAnimator = ValueAnimator.ofFloat(0, 1f);
            toggleAnimator.setDuration(500);
            toggleAnimator.setInterpolator(new AccelerateInterpolator());
            toggleAnimator.addUpdateListener(new ToggleProgressUpdater());
            toggleAnimator.addListener(new ToggleOnListener());

            // Fades guideView from alpha 1 to 0, starting 150 ms after the toggle stage ends.
            final ObjectAnimator showContentAnimator = ObjectAnimator.ofFloat(guideView,
                    View.ALPHA, 1f, 0f);
            showContentAnimator.setDuration(500);
            showContentAnimator.setStartDelay(150);

            // Stored in animatorSet so cancelAnimation can stop this stage too; the four parts run
            // one after another for 400 + 1100 + 500 + 150 + 500 = 2650 ms.
            AnimatorSet set = animatorSet = new AnimatorSet();
            set.playSequentially(guideShowAnimator, handPathAnimator, toggleAnimator, showContentAnimator);
            // Loop the whole guide animation
            set.addListener(new StartAnimationListener());
            set.start();
        }

        public class StartAnimationListener extends AnimatorListenerAdapter {
            @Override
            public final void onAnimationEnd(Animator animation) {
                startAnimation();
            }
        }

        public class ToggleOnListener extends AnimatorListenerAdapter {
            @Override
            public final void onAnimationStart(Animator animation) {
                // activate marks the toggle active with progress 0, which switches its paints to
                // the styled colors and turns on its glow.
                toggle.activate();
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Setting checked stops the toggle's glow; the hand goes back to zero translation
                // while it is already faded out by ToggleProgressUpdater.
                toggle.checked = true;
                hand.setTranslationX(0f);
                hand.setTranslationY(0f);
                guideView.setVisibility(View.VISIBLE);
            }
        }

        public class ToggleProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                toggle.setProgress(fraction);
                // The hand fades out as the thumb slides, reaching alpha 0 when progress reaches
                // 1.
                hand.setAlpha(1 - fraction);
            }
        }

        /**
         * Continues from where HandTranslateUpdater stopped, (-60, -40) dp, and ends at (16, -160)
         * dp; at density 2 the hand moves from (-120, -80) to (32, -320) pixels.
         */
        public class HandPathUpdater implements ValueAnimator.AnimatorUpdateListener {

            public float offsetX;

            public float offsetY;

            public float travelX;

            public float travelY;

            {
                travelX = 76 * density;
                travelY = -120 * density;
                offsetX = -60 * density;
                offsetY = -40 * density;
            }

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                hand.setTranslationX(fraction * travelX + offsetX);
                hand.setTranslationY(fraction * travelY + offsetY);
            }
        }

        public class RippleStopListener extends AnimatorListenerAdapter {

            @Override
            public final void onAnimationEnd(Animator animation) {
                // Turns the outline off once the guide is fully shown; the ripple circle keeps
                // drawing.
                ripple.highlighted = false;
            }
        }

        public class GuideAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float guideAlpha = (float) animation.getAnimatedValue();
                guideView.setAlpha(guideAlpha);
                // One value drives three effects: guide alpha, ripple radius and fade, and the
                // inverse fade of mainView; at 0.5 both panels are half transparent and the ripple
                // is at half its maximum radius.
                ripple.setFraction(guideAlpha);
                mainView.setAlpha(1 - guideAlpha);
            }
        }
    }

    /**
     * Moves the hand from zero translation to (-60, -40) dp, following the decelerating fraction.
     */
    public class HandTranslateUpdater implements ValueAnimator.AnimatorUpdateListener {

        public float offsetY;

        public float offsetX;

        {
            offsetX = -60 * density;
            offsetY = -40 * density;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            hand.setTranslationX(fraction * offsetX);
            hand.setTranslationY(fraction * offsetY);
        }
    }

    public class RippleAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            // The 0 to 255 value from ofInt goes straight into RippleView's outline alpha byte.
            ripple.setHlAlpha((int) animation.getAnimatedValue());
        }
    }

    public class HandAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            hand.setAlpha((float) animation.getAnimatedValue());
        }
    }

    public class PlayRunnable implements Runnable {

        @Override
        public void run() {
            playAnimation();
        }
    }

    public class RippleStartListener extends AnimatorListenerAdapter {
        @Override
        public final void onAnimationStart(Animator animation) {
            // Turns the outline on as the ripple animator starts, so its alpha ramp from 0 shows
            // from the first frame.
            ripple.highlighted = true;
        }
    }
}
