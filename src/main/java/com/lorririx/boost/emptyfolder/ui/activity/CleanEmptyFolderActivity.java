/*
 * Runs the empty-folder clean result screen and its animations. It is entered either with a folder
 * list left in TempDataStore, which onCreate hands to the presenter, or with a nothing-to-clean
 * flag that jumps straight to the result. While cleaning, hideLoading plays an intro and then a
 * looping Lottie segment, and showProgress counts the cleaned number up over four seconds. When
 * the count ends, the loop is cancelled and showResult swaps in the completion view and scales the
 * ok icon in; after a further delay, the result ad is shown. Back presses are ignored while the
 * result animation runs.
 */
package com.lorririx.boost.emptyfolder.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorririx.boost.common.ui.activity.PerformCleanActivity;
import com.lorririx.boost.emptyfolder.ui.presenter.CleanEmptyFolderPresenter;
import com.superstorm.cleanmaster.R;

import java.util.List;

import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import app.core.ThLogger;
import app.emptyfolder.model.FolderEntry;
import app.emptyfolder.ui.clean.CleanRunnable;
import app.emptyfolder.ui.view.CleanedPathView;
import app.emptyfolder.ui.view.EmptyFolderCleanView;
import app.common.core.util.TempDataStore;
import app.tracker.core.EasyTracker;
import lib.common.base.ui.mvp.annotation.PresenterBinding;

@PresenterBinding(CleanEmptyFolderPresenter.class)
public class CleanEmptyFolderActivity extends PerformCleanActivity<CleanedPathView> implements EmptyFolderCleanView {
    public static final ThLogger LOG6 = ThLogger.forClass(CleanEmptyFolderActivity.class);

    public View resultView;
    public TextView cleanedCountView;
    public TextView titleView;
    public LottieAnimationView animationView;
    public View completeView;

    public boolean animating = false;
    public int cleanedCount;
    public AnimatorSet resultAnimatorSet;
    public AnimatorSet completeAnimatorSet;
    public ValueAnimator countAnimator;

    public ImageView okIcon;
    public ResultMessage taskResult;
    /**
     * Same tag text as the one EmptyFolderMainActivity preloads a native banner for; it is passed
     * with taskResult to the ad fragment.
     */
    public ResultTag taskResultKey = new ResultTag("NB_EmptyFolderTaskResult");

    /**
     * The list is passed through TempDataStore under a fixed key rather than in the Intent, and
     * onCreate reads the same key. Passing zero for both resources disables the transition
     * animation.
     */
    public static void startWithEmptyFolders(Activity activity, List<FolderEntry> entries) {
        Intent intent = new Intent(activity, CleanEmptyFolderActivity.class);
        TempDataStore.getInstance().put("empty_folder://empty_folders", entries);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Sets the extra that makes onCreate call showResult(true) without contacting the presenter.
     */
    public static void startWithNothingToClean(Activity activity) {
        Intent intent = new Intent(activity, CleanEmptyFolderActivity.class);
        intent.putExtra("no_need_to_clean_empty_folder", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Depends on showResult having set taskResult and okIcon; both are null before it runs.
     */
    @Override
    public void onResumeAfterAd() {
        showAdFragmentWithDelay(11, R.id.main, taskResult,
                taskResultKey, okIcon, 500);
    }

    @Override
    public void showProgress(int cleaned) {
        LOG6.trace("empty folders cleaned: " + cleaned);
        this.cleanedCount = cleaned;
        resultView.setVisibility(View.VISIBLE);

        // Animates the counter text from 0 to cleaned. With cleaned = 12 it steps through 0 to 12
        // over 4000 ms, slow at both ends, and CountAnimatorListener then pins the text to 12 and
        // shows the result.
        countAnimator = ValueAnimator.ofInt(0, cleaned);
        countAnimator.setDuration(4000);
        countAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                CleanEmptyFolderActivity.this.onCountAnimationUpdate(animation);
            }
        });
        countAnimator.addListener(new CountAnimatorListener(cleaned));
        countAnimator.start();

        EasyTracker.getInstance().sendEvent("clean_empty_folder", null);
    }

    public final void playCompleteAnimation() {
        // Play the intro frames once; the listener then loops the remaining segment
        animationView.setMinAndMaxFrame(0, 16);
        animationView.playAnimation();
        animationView.addAnimatorListener(new LoopAnimatorListener());
    }

    @Override
    public void hideLoading() {
        playCompleteAnimation();
    }

    public final void showResult(boolean nothingToClean) {
        animationView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the counter's space in the layout while the completion
        // view takes over.
        resultView.setVisibility(View.INVISIBLE);
        completeView.setVisibility(View.VISIBLE);

        // The two branches differ only in text. nothingToClean uses the fixed message; otherwise
        // the count stored by showProgress is formatted into both the title and the ad result
        // message.
        if (nothingToClean) {
            titleView.setText(R.string.text_msg_all_empty_folders_cleaned);
            taskResult = new ResultMessage(getString(R.string.title_empty_folder_cleaner), getString(R.string.text_msg_all_empty_folders_cleaned));
        } else {
            titleView.setText(getString(R.string.text_msg_empty_folders_cleaned, cleanedCount));
            taskResult = new ResultMessage(getString(R.string.title_empty_folder_cleaner),
                    getString(R.string.text_task_result_empty_folders_cleaned, cleanedCount));
        }
        // okIcon is looked up here, not in findViews. onResumeAfterAd depends on this assignment.
        okIcon = findViewById(R.id.iv_ok);
        okIcon.setVisibility(View.VISIBLE);

        // Scales the ok icon from 0 to 1 on both axes over 500 ms; ResultAnimatorListener blocks
        // back presses from the moment it starts.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                CleanEmptyFolderActivity.this.onOkIconAnimationUpdate(animation);
            }
        });
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new ResultAnimatorListener());
        animator.start();
    }

    public void onCountAnimationUpdate(ValueAnimator animation) {
        // ofInt produces Integer values, hence the cast.
        int value = (Integer)animation.getAnimatedValue();
        cleanedCountView.setText(String.valueOf(value));
    }

    public void onOkIconAnimationUpdate(ValueAnimator animation) {
        float value = (Float)animation.getAnimatedValue();
        okIcon.setScaleX(value);
        okIcon.setScaleY(value);
    }

    public final void findViews() {
        this.resultView = findViewById(R.id.v_result);
        this.cleanedCountView = findViewById(R.id.tv_cleaned_count);
        this.animationView = findViewById(R.id.i_res_0x7f09026b);
        this.titleView = this.findViewById(R.id.tv_title);
        this.completeView = this.findViewById(R.id.v_complete);
    }

    @Override
    public void onBackPressed() {
        if (!this.animating) {
            super.onBackPressed();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_empty_folder);

        this.findViews();
        this.loadAdPresenter("I_EmptyFolderTaskResult");

        // A recreated activity only restores its views; it does not read the folder list again or
        // restart the cleaning or the result.
        if (savedInstanceState != null) {
            return;
        }

        Intent intent = this.getIntent();
        if (intent.getBooleanExtra("no_need_to_clean_empty_folder", false)) {
            this.showResult(true);
        } else {
            // Reads the list that startWithEmptyFolders stored and gives it to the presenter
            // unchecked.
            List paths = (List) TempDataStore.getInstance().get("empty_folder://empty_folders");
            (this.getPresenter()).showPaths((List<FolderEntry>) paths);
        }
    }

    @Override
    public void onDestroy() {
        if (this.resultAnimatorSet != null) {
            this.resultAnimatorSet.removeAllListeners();
            this.resultAnimatorSet.cancel();
            this.resultAnimatorSet = null;
        }

        if (this.completeAnimatorSet != null) {
            this.completeAnimatorSet.removeAllListeners();
            this.completeAnimatorSet.cancel();
            this.completeAnimatorSet = null;
        }

        // Listeners are removed before cancel because cancel also calls onAnimationEnd. That would
        // otherwise run CountAnimatorListener and call showResult on an activity being destroyed.
        if (this.countAnimator != null) {
            this.countAnimator.removeAllUpdateListeners();
            this.countAnimator.removeAllListeners();
            this.countAnimator.cancel();
            this.countAnimator = null;
        }

        super.onDestroy();
    }

    public class CountAnimatorListener extends AnimatorListenerAdapter {
        public final int count;

        public CountAnimatorListener(int count) {
            this.count = count;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Stops the looping completion animation, which otherwise repeats forever, before
            // showResult hides it.
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
            }

            cleanedCountView.setText(String.valueOf(count));
            showResult(false);
        }
    }

    public class LoopAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Removing this listener first limits it to one run; otherwise every later end of the
            // animation would reset the frames and start the loop again. A repeat count of -1
            // loops frames 16 to 76 without end.
            animationView.removeAllAnimatorListeners();
            animationView.setMinAndMaxFrame(16, 76);
            animationView.setRepeatCount(-1);
            animationView.playAnimation();
        }
    }

    public class ResultAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Waits another 500 ms after the scale-in ends, then runs a CleanRunnable holding this
            // listener on the current thread's looper.
            Handler handler = new Handler();
            handler.postDelayed(new CleanRunnable(this), 500);
        }

        /**
         * Re-enables back, then shows the result ad fragment directly, unless the activity is
         * finishing or showInterstitialAfterResult returns true.
         */
        public void onResultDelayDone() {
            animating = false;
            if (!isFinishing() && !showInterstitialAfterResult()) {
                onResumeAfterAd();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }
    }
}
