/*
 * Plays a looping two-phase guide animation. First an icon fades in beside a highlighted ripple
 * and drifts away. Then new content cross-fades over the old content while the icon slides across,
 * a toggle animates on and the new content fades out, after which the loop is posted again.
 * playEnterAnimation builds the first AnimatorSet, whose end listener builds the second, whose end
 * listener schedules the first again. animatorSet holds one set at a time, so cancelAnimations can
 * stop whichever phase is running. The nested listeners share the views and density set up by
 * initViews.
 */
package com.welvelix.common.animguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.runtimepermissionguide.ui.view.RippleView;
import com.welvelix.common.runtimepermissionguide.ui.view.ToggleView;

public class AnimGuideView extends RelativeLayout {
    public View oldContentView;
    public View newContentView;
    public ToggleView toggleView;
    public RippleView rippleView;
    public AnimatorSet animatorSet;
    public ImageView iconView;

    public float density;

    public boolean ready;

    public AnimGuideView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Posting defers the start to the view's message queue instead of running it inside the
     * caller. The restart at the end of each loop also comes through here.
     */
    public void scheduleEnterAnimation() {
        post(new PlayEnterRunnable());
    }

    public void setTexts(CharSequence desc, CharSequence oneWord, CharSequence twoWord) {
        TextView descView = (TextView) findViewById(R.id.tv_desc);
        TextView oneView = (TextView) findViewById(R.id.o_res_0x7f090576);
        TextView twoWordView = (TextView) findViewById(R.id.p_res_0x7f090577);

        descView.setText(desc);
        oneView.setText(oneWord);
        twoWordView.setText(twoWord);
    }

    /**
     * Listeners are removed before cancel because cancel reports onAnimationEnd, which would
     * otherwise start the second phase. Whichever phase set is running is held here.
     */
    public final void cancelAnimations() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    /**
     * Looks up every child the animations touch and records the display density that turns the dp
     * offsets into pixels. ready is set last, so playEnterAnimation does nothing until these
     * fields are filled.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.j_res_0x7f0c01fc, this);
        oldContentView = findViewById(R.id.t_res_0x7f0905d7);
        newContentView = findViewById(R.id.r_res_0x7f0905c0);
        toggleView = (ToggleView) findViewById(R.id.l_res_0x7f0903f1);
        rippleView = (RippleView) findViewById(R.id.j_res_0x7f090305);
        iconView = (ImageView) findViewById(R.id.f_res_0x7f0901df);

        density = getResources().getDisplayMetrics().density;

        ready = true;
    }

    public final void playEnterAnimation() {
        if (!ready) {
            return;
        }

        // Cancelling first means a second schedule call, or the restart, replaces the current loop
        // instead of running two loops over the same views.
        cancelAnimations();

        // The previous loop left oldContentView and the icon at alpha 0, so both are reset before
        // phase one. newContentView keeps the alpha 0 left by its final fade-out.
        oldContentView.setAlpha(1);

        iconView.setAlpha(0f);

        // icon 慢慢显示
        ValueAnimator iconShowAnimator = ValueAnimator.ofFloat(0f, 1f);
        iconShowAnimator.setDuration(400);
        iconShowAnimator.addUpdateListener(new IconAlphaUpdateListener());

        // 波纹高亮
        ValueAnimator hlShowAnimator = ValueAnimator.ofInt(0, 255);
        hlShowAnimator.setDuration(250);
        hlShowAnimator.addUpdateListener(new HighlightAlphaUpdateListener());
        hlShowAnimator.addListener(new RippleStartListener());

        // Icon 动画播放出去
        ValueAnimator iconMoveOutAnimator = ValueAnimator.ofFloat(0f, 1f);
        iconMoveOutAnimator.setDuration(1000);
        iconMoveOutAnimator.setInterpolator(new DecelerateInterpolator(2));
        iconMoveOutAnimator.addUpdateListener(new IconMoveUpdateListener());

        animatorSet = new AnimatorSet();
        // Phase one runs 250 ms of highlight, 400 ms of icon fade-in and 1000 ms of icon drift,
        // 1650 ms in all.
        animatorSet.playSequentially(hlShowAnimator, iconShowAnimator, iconMoveOutAnimator);
        animatorSet.addListener(new EnterSequenceListener());
        animatorSet.start();
    }

    public class IconAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (Float) animation.getAnimatedValue();
            iconView.setAlpha(fraction);
        }
    }

    public class HighlightAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            int alpha = (Integer) animation.getAnimatedValue();
            rippleView.setHlAlpha(alpha);
        }
    }

    /**
     * Marks the ripple highlighted as soon as the highlight animator starts. RippleEnableListener
     * clears it when phase two's content cross-fade ends.
     */
    public class RippleStartListener extends AnimatorListenerAdapter {
        @Override
        public final void onAnimationStart(Animator animation) {
            rippleView.highlighted = true;
        }
    }

    public class IconMoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        public float xDistance;
        public float yDistance;

        {
            // These are initialised per listener instance from density, so the drift ends at (-60
            // dp, -40 dp). At density 3 the icon finishes 180 px left and 120 px up.
            xDistance = -60 * density;
            yDistance = -40 * density;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            float fraction = animation.getAnimatedFraction();
            iconView.setTranslationX(xDistance * fraction);
            iconView.setTranslationY(yDistance * fraction);
        }
    }

    /**
     * Builds and starts phase two when phase one ends, and stores the new set in animatorSet so
     * cancelAnimations can reach it.
     */
    public class EnterSequenceListener extends AnimatorListenerAdapter {
        @Override
        public final void onAnimationEnd(Animator animation) {
            // newContentView is made visible, brought above the old content and has its vertical
            // offset cleared before the cross-fade drives its alpha up from 0.
            newContentView.setVisibility(VISIBLE);
            newContentView.bringToFront();
            newContentView.setTranslationY(0);

            toggleView.reset();

            rippleView.rippling = true;

            // 内容进入动画
            ValueAnimator contentEnterAnimator = ValueAnimator.ofFloat(0f, 1f);
            contentEnterAnimator.setDuration(400);
            contentEnterAnimator.setInterpolator(new AccelerateInterpolator());
            contentEnterAnimator.addUpdateListener(new ContentFadeUpdateListener());
            contentEnterAnimator.addListener(new RippleEnableListener());

            // Icon 动画播放进来
            ValueAnimator iconEnterAnimator = ValueAnimator.ofFloat(0f, 1f);
            iconEnterAnimator.setDuration(1100);
            iconEnterAnimator.setInterpolator(new DecelerateInterpolator(2));
            iconEnterAnimator.addUpdateListener(new IconTranslateUpdateListener());

            // Icon 淡出，Toggle 淡入
            ValueAnimator iconFadeAnimator = ValueAnimator.ofFloat(0f, 1f);
            iconFadeAnimator.setDuration(500);
            iconFadeAnimator.setInterpolator(new AccelerateInterpolator());
            iconFadeAnimator.addUpdateListener(new IconFadeUpdateListener());
            iconFadeAnimator.addListener(new ToggleStartListener());

            // 内容淡出
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(newContentView, View.ALPHA, 1.0f, 0.0f);
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.setStartDelay(150);

            AnimatorSet seqAnimatorSet = new AnimatorSet();
            // Phase two lasts 400 + 1100 + 500 ms, plus a 150 ms delay and a 500 ms fade-out, 2650
            // ms in all. RestartListener then posts phase one again.
            seqAnimatorSet.playSequentially(contentEnterAnimator, iconEnterAnimator, iconFadeAnimator, fadeOutAnimator);
            seqAnimatorSet.addListener(new RestartListener());
            animatorSet = seqAnimatorSet;
            seqAnimatorSet.start();
        }

        public class ContentFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // One value drives three things: the new content fades in, the old content fades
                // out by the complement, and the ripple follows the same fraction. At 0.25 the new
                // content is at alpha 0.25 and the old at 0.75.
                final float fraction = (Float) animation.getAnimatedValue();
                newContentView.setAlpha(fraction);
                rippleView.setFraction(fraction);
                oldContentView.setAlpha(1 - fraction);
            }
        }

        public class RippleEnableListener extends AnimatorListenerAdapter {
            @Override
            public final void onAnimationEnd(Animator animation) {
                rippleView.highlighted = false;
            }
        }

        public class IconTranslateUpdateListener implements ValueAnimator.AnimatorUpdateListener {

            public float xScale;
            public float yScale;
            public float xOffset;
            public float yOffset;

            {
                // At fraction 0 the icon sits at (xOffset, yOffset), the (-60 dp, -40 dp) where
                // phase one left it, so there is no jump. At fraction 1 it reaches (16 dp, -160
                // dp), which is (32 px, -320 px) at density 2.
                xScale = 76 * density;
                yScale = -120 * density;
                xOffset = -60 * density;
                yOffset = -40 * density;
            }

            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                iconView.setTranslationX(fraction * xScale + xOffset);
                iconView.setTranslationY(fraction * yScale + yOffset);
            }
        }

        public class IconFadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // The toggle's progress rises as the icon's alpha falls over the same fraction, so
                // at 0.5 both are half way.
                final float fraction = animation.getAnimatedFraction();
                toggleView.setProgress(fraction);
                iconView.setAlpha(1 - fraction);
            }
        }

        public class ToggleStartListener extends AnimatorListenerAdapter {
            @Override
            public final void onAnimationStart(Animator animation) {
                toggleView.activate();
            }

            @Override
            public final void onAnimationEnd(Animator animation) {
                // At the end the toggle is marked checked and the now transparent icon returns to
                // its layout position. Phase one's drift starts from translation 0, so it begins
                // from there.
                toggleView.checked = true;
                iconView.setTranslationX(0f);
                iconView.setTranslationY(0f);
                newContentView.setVisibility(VISIBLE);
            }
        }

        public class RestartListener extends AnimatorListenerAdapter {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // The restart goes through scheduleEnterAnimation, so playEnterAnimation runs from
                // the queue after this end callback returns, not from inside the set's own
                // listener.
                scheduleEnterAnimation();
            }
        }
    }

    public class PlayEnterRunnable implements Runnable {
        @Override
        public void run() {
            playEnterAnimation();
        }
    }
}
