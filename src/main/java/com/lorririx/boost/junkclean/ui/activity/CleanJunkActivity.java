/*
 * Runs the junk-clean screen: a countdown of the selected junk size over a background that shifts
 * from the memory-mode color to the warning color and then to the safe color, ending in a result
 * title and a check icon that scales in. Launchers either store a JunkSelection in TempDataStore
 * and pass its total size, or pass the no_need_to_clean_junk flag. onCreate then either shows the
 * result at once or hands the selection to the bound CleanJunkPresenter. The JunkScanView callback
 * showScanStart plays the 2.5 s clean animation, and showTotalSize marks cleaning as finished. The
 * done animation starts only after both have happened, in either order, and then showResult builds
 * the ResultMessage used when the result fragment is shown.
 */
package com.lorririx.boost.junkclean.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.lorririx.boost.common.ui.activity.PerformCleanActivity;
import com.lorririx.boost.common.ui.view.ColorfulBgView;
import com.lorririx.boost.junkclean.ui.presenter.CleanJunkPresenter;
import com.lorririx.boost.junkclean.ui.view.JunkCleaningView;
import com.superstorm.cleanmaster.R;

import app.boost.config.MemoryColorManager;
import app.boost.helper.ReminderManager;
import app.card.model.ResultMessage;
import app.card.model.ResultTag;
import app.core.ThLogger;
import app.foreground.FormatUtils;
import app.common.core.util.TempDataStore;
import app.junk.dialog.click.CleanJunkRunnable;
import app.junk.model.JunkSelection;
import app.junkclean.JunkCleanPrefs;
import app.junkclean.view.JunkItemSelectView;
import app.junkclean.view.JunkScanView;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.tracker.core.EasyTracker;
import app.util.TimeFormatter;

/**
 * 清理垃圾
 */
@PresenterBinding(CleanJunkPresenter.class)
public class CleanJunkActivity extends PerformCleanActivity<JunkItemSelectView>
        implements JunkScanView {
    public static final ThLogger LOG7 = ThLogger.forClass(CleanJunkActivity.class);

    public ColorfulBgView bgView;
    public TextView sizeText;
    public TextView sizeUnitText;
    public JunkCleaningView junkCleaningView;
    public TextView titleText;

    public ImageView okIcon;

    /**
     * Passed with resultInfo and okIcon to showAdFragmentWithDelay in onResumeAfterAd.
     */
    public final ResultTag taskResultStore = new ResultTag("NB_MireRiaTaskResult");
    public ResultMessage resultInfo;

    /**
     * Total bytes to clean, read from the junk_size extra; it stays 0 when the screen is launched
     * by startWithoutClean.
     */
    public long junkSize;
    /**
     * junkCleaned and animationsDone are each set by their own event. Whichever event arrives
     * second starts the done animation, so the order of the two does not matter.
     */
    public boolean junkCleaned = false;
    public boolean animationsDone = false;
    /**
     * True while the check icon scales in; onBackPressed ignores back presses during that time.
     */
    public boolean animating = false;

    public AnimatorSet cleanAnimatorSet;
    public AnimatorSet doneAnimatorSet;

    public static void startWithSelectedItems(Activity activity, JunkSelection junkSelection) {
        Intent intent = new Intent(activity, CleanJunkActivity.class);
        // The selection travels through TempDataStore under this key instead of the intent, and
        // onCreate reads it back with the same key, so the two strings must match.
        TempDataStore.getInstance().put("junk_clean://selected_junk_items", junkSelection);
        intent.putExtra("junk_size", junkSelection.getTotalSize());
        activity.startActivity(intent);
        // Passing 0 for both resources turns off the window transition.
        activity.overridePendingTransition(0, 0);
    }

    public static void startWithoutClean(Activity activity) {
        Intent intent = new Intent(activity, CleanJunkActivity.class);
        intent.putExtra("no_need_to_clean_junk", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void showScanStart() {
        startCleanAnimation();
    }

    @Override
    public void onResumeAfterAd() {
        // Relies on showResult having run first, since only showResult sets resultInfo and okIcon.
        showAdFragmentWithDelay(1, R.id.main, resultInfo, taskResultStore, okIcon, 500);
    }

    public final void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(color);
        }
    }

    public class ResetAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The 500 ms delay leaves the finished check icon on screen before the runnable built
            // from this listener runs.
            new Handler().postDelayed(new CleanJunkRunnable(this), 500);
        }

        public void resetState() {
            animating = false;
            // The result fragment is shown directly only while the activity is not finishing and
            // showInterstitialAfterResult returns false.
            if (!isFinishing() && !showInterstitialAfterResult()) {
                onResumeAfterAd();
            }
        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }
    }

    public final void startCleanAnimation() {
        junkCleaningView.startAnimation();

        // The size counts down from 100% to 20% of junkSize here, and startDoneAnimation finishes
        // it from 20% to 0, so the display holds at 20% until cleaning is reported. Example:
        // junkSize 1,000,000 at value 0.5 passes 500,000 to formatFileSize, whose pair fills the
        // number and unit views.
        ValueAnimator cleanAnimator = ValueAnimator.ofFloat(1, 0.2f);
        cleanAnimator.setInterpolator(new LinearInterpolator());
        cleanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                float remainSize = junkSize * percent;
                Pair<String, String> pair = TimeFormatter.formatFileSize((long) remainSize);
                sizeText.setText(pair.first);
                sizeUnitText.setText(pair.second);
            }
        });
        // ArgbEvaluator blends each color channel, so the status bar and the background move
        // together from the memory-mode color to the warning color.
        ValueAnimator statusColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                MemoryColorManager.getInstance(this).getColorsForMemoryMode().middleColor,
                MemoryColorManager.getInstance(this).getWarningColors().middleColor);
        statusColorAnimator.setInterpolator(new LinearInterpolator());
        statusColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                setStatusBarColor(color);
                bgView.setColors(color, color);
            }
        });
        // Listeners are removed before cancel because cancel also delivers onAnimationEnd. Without
        // this, an old set would mark animationsDone and could start the done animation.
        if (cleanAnimatorSet != null) {
            cleanAnimatorSet.removeAllListeners();
            cleanAnimatorSet.cancel();
        }
        cleanAnimatorSet = new AnimatorSet();
        cleanAnimatorSet.playTogether(cleanAnimator, statusColorAnimator);
        // The set's duration applies to both children, keeping the size and color animations in
        // step over 2500 ms.
        cleanAnimatorSet.setDuration(2500);
        cleanAnimatorSet.addListener(new CleanFinishListener());
        cleanAnimatorSet.start();
    }

    public final void startDoneAnimation() {

        // Picks up where the clean animation stopped, going from 20% down to 0 over one second
        // while the color moves from warning to safe.
        ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0.2f, 0f);
        sizeAnimator.setInterpolator(new LinearInterpolator());
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                float remainSize = junkSize * percent;
                Pair<String, String> pair = TimeFormatter.formatFileSize((long) remainSize);
                sizeText.setText(pair.first);
                sizeUnitText.setText(pair.second);
            }
        });
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                MemoryColorManager.getInstance(this).getWarningColors().middleColor,
                MemoryColorManager.getInstance(this).getSafeColors().middleColor);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                setStatusBarColor(color);
                bgView.setColors(color, color);
            }
        });
        if (doneAnimatorSet != null) {
            doneAnimatorSet.removeAllListeners();
            doneAnimatorSet.cancel();
        }
        doneAnimatorSet = new AnimatorSet();
        doneAnimatorSet.playTogether(sizeAnimator, colorAnimator);
        doneAnimatorSet.setDuration(1000L);
        // When this set ends, ShowResultListener calls showResult(false).
        doneAnimatorSet.addListener(new ShowResultListener());
        doneAnimatorSet.start();

    }

    /**
     * noJunkCleaned is true on the startWithoutClean path. The title then says junk is already
     * cleaned, and the background jumps straight to a fixed resource color instead of animating.
     */
    public final void showResult(boolean noJunkCleaned) {

        junkCleaningView.stop();

        junkCleaningView.setVisibility(View.GONE);
        sizeText.setVisibility(View.GONE);
        sizeUnitText.setVisibility(View.GONE);

        JunkCleanPrefs.isJunkCleanDue(this, System.currentTimeMillis());

        // One formatted string feeds both the title and the ResultMessage text in the cleaned
        // case.
        String cleaned = getString(R.string.text_junk_cleaned_size, FormatUtils.formatSize(junkSize));
        if (noJunkCleaned) {
            titleText.setText(R.string.text_junk_is_cleaned);
            int color = ContextCompat.getColor(this,
                    R.color.d_res_0x7f060179);
            setStatusBarColor(color);
            bgView.setColors(color, color);
        } else {
            titleText.setText(cleaned);
        }

        if (noJunkCleaned) {
            resultInfo = new ResultMessage(getString(R.string.title_junk_clean), getString(R.string.text_junk_is_cleaned));
        } else {
            resultInfo = new ResultMessage(getString(R.string.title_junk_clean), cleaned);
        }
        // okIcon is looked up only here, so onResumeAfterAd and any other use of it require
        // showResult to have run first.
        okIcon = findViewById(R.id.iv_ok);
        okIcon.setVisibility(View.VISIBLE);

        ValueAnimator okScaleAnimator = ValueAnimator.ofFloat(0f, 1f);
        okScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                okIcon.setScaleX(scale);
                okIcon.setScaleY(scale);
            }
        });
        okScaleAnimator.setDuration(500);
        okScaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // This listener sets animating when the scale starts, blocking back presses, and posts the
        // follow-up step when it ends.
        okScaleAnimator.addListener(new ResetAnimatorListener());
        okScaleAnimator.start();
    }

    public class CleanFinishListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            animationsDone = true;
            // If showTotalSize has not arrived yet, it starts the done animation itself when it
            // does.
            if (junkCleaned) {
                startDoneAnimation();
            }
        }
    }

    public class ShowResultListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            showResult(false);
        }
    }

    @Override
    public void onBackPressed() {
        if (!animating) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clean_junk);
        initViews();

        junkSize = getIntent().getLongExtra("junk_size", 0);
        loadAdPresenter("I_MireRiaTaskResult");

        // When the activity is recreated from saved state, neither branch runs, so the clean flow
        // is not restarted.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra("no_need_to_clean_junk", false)) {
                showResult(true);
            } else {
                // Reads back the selection stored by startWithSelectedItems under the same key.
                JunkSelection junkSelection = (JunkSelection) TempDataStore.getInstance()
                        .get("junk_clean://selected_junk_items");
                getPresenter().onItemSelected(junkSelection);
            }
        }
        ReminderManager.getInstance(this).dismissCompletedNotification(0);
    }

    @Override
    public void onDestroy() {
        // The view or the animator sets can still be null if the activity is destroyed before they
        // were created, hence the checks.
        if (junkCleaningView != null) {
            junkCleaningView.stop();
        }

        // Listeners are removed before cancel so that no end callback starts the done animation or
        // showResult on a destroyed activity. The fields are then cleared.
        if (cleanAnimatorSet != null) {
            cleanAnimatorSet.removeAllListeners();
            cleanAnimatorSet.cancel();
            cleanAnimatorSet = null;
        }

        if (doneAnimatorSet != null) {
            doneAnimatorSet.removeAllListeners();
            doneAnimatorSet.cancel();
            doneAnimatorSet = null;
        }

        super.onDestroy();
    }

    public final void initViews() {
        bgView = (ColorfulBgView) findViewById(R.id.bg_colorful);
        // The screen starts in the memory-mode color, which is also the start value of the clean
        // animation, so there is no color jump when that animation begins.
        MemoryColorManager.ColorScheme colorScheme =
                MemoryColorManager.getInstance(this).getColorsForMemoryMode();
        setStatusBarColor(colorScheme.middleColor);
        bgView.setColors(colorScheme.middleColor, colorScheme.middleColor);

        junkCleaningView = (JunkCleaningView) findViewById(R.id.junk_cleaning);
        sizeText = findViewById(R.id.tv_size);
        sizeUnitText = findViewById(R.id.tv_size_unit);
        titleText = findViewById(R.id.tv_title);
    }

    @Override
    public void showTotalSize(long totalSize) {
        // Marks cleaning as finished. If the clean animation has already ended, the done animation
        // starts here; otherwise CleanFinishListener starts it.
        junkCleaned = true;
        LOG7.trace("junk cleaned: " + totalSize);

        if (animationsDone) {
            startDoneAnimation();
        }
        EasyTracker.getInstance().sendEvent("clean_junk", null);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
