/*
 * Shows a slide-up prompt that suggests a memory boost and, unless the user acts first, opens
 * AutoBoostActivity when a five-second countdown ends. launchSuggestBoost puts the memory size and
 * mode into intent extras and places the running-app list in TempDataStore. onCreate reads the
 * extras, and initViews reads the list, fills either the app row or the memory text, and starts
 * the timer. The boost and close clicks and onDestroy share countDownTimer and counting, and each
 * cancels the timer so onFinish cannot open AutoBoostActivity afterwards. The screen finishes as
 * soon as it stops.
 */
package com.lorririx.boost.autoboost.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.ads.AdManager;
import app.tracker.core.EasyTracker;
import app.foreground.FormatUtils;
import app.common.core.util.TempDataStore;
import app.boost.adapter.AutoBoostAdapter;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.phoneboost.model.RunningApp;
import com.lorririx.boost.phoneboost.ui.activity.CleanMemoryActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import java.util.List;

public class SuggestBoostActivity extends FCBaseActivity implements View.OnClickListener {

    public static final ThLogger LOG = ThLogger.forClass(SuggestBoostActivity.class);

    /**
     * These key strings match SuggestInternalBoostActivity's, so both screens read and write the
     * same TempDataStore entry for the app list.
     */
    private static final String INTENT_EXTRA_KEY_MEMORY_SIZE = "remind_boost://memory";
    private static final String INTENT_EXTRA_KEY_IS_APP_MODE = "remind_boost://is_app_mode";
    private static final String INTENT_EXTRA_KEY_APPS = "remind_boost://apps";

    public long memorySize;
    public boolean isAppMode;
    /**
     * Comes from TempDataStore in initViews rather than from the intent; it may be null or empty,
     * and then the screen shows the memory text instead of the app row.
     */
    public List<RunningApp> runningApps;

    public Button boostButton;

    /**
     * Boost, close and onDestroy cancel it and set it to null; the scroll listener only cancels
     * it.
     */
    public CountDownTimer countDownTimer;

    /**
     * ScrollStateListener reads this flag before touching countDownTimer. It is cleared in each
     * place the timer is set to null, so the listener never reaches a null timer through it.
     */
    public volatile boolean counting = false;

    /**
     * Only the size and mode travel as extras; the list is stored under INTENT_EXTRA_KEY_APPS for
     * initViews to fetch. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    public static void launchSuggestBoost(Context context, long memorySize, boolean isAppMode,
                                          List<RunningApp> runningApps) {
        Intent intent = new Intent(context, SuggestBoostActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_EXTRA_KEY_MEMORY_SIZE, memorySize);
        intent.putExtra(INTENT_EXTRA_KEY_IS_APP_MODE, isAppMode);

        TempDataStore.getInstance().put(INTENT_EXTRA_KEY_APPS, runningApps);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_auto_boost_suggest);
        Intent intent = getIntent();
        // Without an intent there is nothing to show, so the screen closes before any view work.
        if (intent == null) {
            finish();
            return;
        }

        // Missing extras fall back to 0 bytes and memory mode; a size of 0 makes initViews show
        // the memory text rather than the app row.
        this.memorySize = intent.getLongExtra(INTENT_EXTRA_KEY_MEMORY_SIZE, 0);
        this.isAppMode = intent.getBooleanExtra(INTENT_EXTRA_KEY_IS_APP_MODE, false);

        initViews();

        // A non-null bundle means the activity is being recreated from saved state, so the banner
        // preload runs only on first creation.
        if (bundle == null) {
            AdManager.getInstance().preloadNativeBanner(this, "NB_TorreNor");
        }
    }

    public final void initViews() {
        boostButton = findViewById(R.id.btn_boost);
        ImageView closeButton = findViewById(R.id.btn_close);
        TextView tvDescAsk = (TextView) findViewById(R.id.tv_desc_ask_optimize);
        TextView tvDescAskO = (TextView) findViewById(R.id.tv_desc_ask_optimize_o);
        ThinkRecyclerView rvOptimizeApps = (ThinkRecyclerView) findViewById(R.id.rv_optimize_apps);


        boostButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        rvOptimizeApps.setHasFixedSize(true);

        LinearLayoutManager appLayoutManager = new LinearLayoutManager(this);
        appLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOptimizeApps.setLayoutManager(appLayoutManager);
        AutoBoostAdapter adapter = new AutoBoostAdapter(this);
        rvOptimizeApps.setAdapter(adapter);
        rvOptimizeApps.addOnScrollListener(new ScrollStateListener());

        // Unchecked cast of whatever launchSuggestBoost stored; the app row is used only when the
        // size is positive and the list has entries.
        runningApps = (List<RunningApp>) TempDataStore.getInstance().get(INTENT_EXTRA_KEY_APPS);
        boolean isShowApps = false;
        if (memorySize > 0 && runningApps != null && !runningApps.isEmpty()) {
            isShowApps = true;
        }

        // Boosts automatically when the countdown ends
        countDownTimer = new BoostCountDownTimer(5050, 1000);

        if (isShowApps) {
            tvDescAsk.setVisibility(View.VISIBLE);
            tvDescAskO.setVisibility(View.GONE);

            // The timer runs 5050 ms with 1000 ms ticks. The first onTick sees about 5050, and
            // 5050 / 1000 = 5, so the button counts 5, 4, 3, 2, 1 before onFinish. A value just
            // under 5000 would show 4 first.
            countDownTimer.start();
            counting = true;

            // The count is formatted into the string, and the text is then copied into a builder
            // so spans can be added. The spans cover as many leading characters as the count has
            // digits; for example, 12 apps gives length 2.
            tvDescAsk.setText(getString(R.string.desc_apps_slow_down, runningApps.size()));
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xffef6c60);
            SpannableStringBuilder span = new SpannableStringBuilder(tvDescAsk.getText()
                    .toString());
            int length = String.valueOf(runningApps.size()).length();
            span.setSpan(greenSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(20, true), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvDescAsk.setText(span);

            // Hands the list to the adapter and redraws the horizontal row.
            adapter.setApps(runningApps);
            adapter.notifyDataSetChanged();
        } else {
            // Memory-only layout: the app row is hidden and the formatted size is highlighted
            // instead, with the same countdown.
            rvOptimizeApps.setVisibility(View.GONE);
            tvDescAsk.setVisibility(View.GONE);
            tvDescAskO.setVisibility(View.VISIBLE);

            countDownTimer.start();
            counting = true;

            String memoryStr=FormatUtils.formatSize(memorySize);
            tvDescAskO.setText(getString(R.string.desc_boost_memory,memoryStr));
            ForegroundColorSpan greenSpan = new ForegroundColorSpan(0xffef6c60);
            SpannableStringBuilder span = new SpannableStringBuilder(tvDescAskO.getText()
                    .toString());
            // The span length is the formatted size's length; for example, a 6-character size
            // string styles characters 0 to 5 in colour, at 21 dp and bold.
            int length = memoryStr.length();
            span.setSpan(greenSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(21, true), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new StyleSpan(Typeface.BOLD),0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvDescAskO.setText(span);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start and slides the dialog up into place.
        showDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Whenever the screen stops being visible it closes, and onDestroy then cancels the timer.
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops a pending onFinish from opening AutoBoostActivity after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        counting = false;

        super.onDestroy();
    }

    public final void showDialog() {
        LOG.debug("==> showDialog");
        View dialogRlayout = findViewById(R.id.rl_dialog);

        // The animation starts with the view shifted down by its full height and moves it linearly
        // to 0 over one second.
        float f = (float) dialogRlayout.getHeight();
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dialogRlayout, View.TRANSLATION_Y,
                f, 0.0f);
        ofFloat.setDuration(1000L);
        ofFloat.setInterpolator(new LinearInterpolator());
        ofFloat.start();
    }


    /**
     * Shared by the boost button and the timer's onFinish; it closes this prompt after starting
     * AutoBoostActivity.
     */
    public void openAutoBoost(boolean isAppMode, List<RunningApp> runningApps) {
        LOG.debug("==> openAutoBoost");

        AutoBoostActivity.start(this, isAppMode, runningApps);
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the closing screen has no exit animation; every close path
        // here goes through finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The timer is cancelled first so it cannot launch AutoBoostActivity again after this
        // click has chosen a screen. RemoteConfig then chooses between CleanMemoryActivity and
        // AutoBoostActivity.
        if (id == R.id.btn_boost) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            counting = false;

            if (RemoteConfig.isInternalBoostWhenClickAutoBoost(this)) {
                startActivity(new Intent(this, CleanMemoryActivity.class));
                finish();
            } else {
                openAutoBoost(isAppMode, runningApps);
            }

            EasyTracker.getInstance().sendEvent("click_boost_in_auto_boost", null);
        } else if (id == R.id.btn_close) {
            // Close also stops the timer, so the countdown cannot boost after the prompt is
            // dismissed.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            counting = false;

            finish();
        }
    }

    /**
     * Any scroll state change while counting stops the countdown and replaces the number with a
     * static button label. counting stays true, so later state changes repeat the cancel and set
     * the same text.
     */
    public class ScrollStateListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int i) {
            if (counting) {
                countDownTimer.cancel();

                if (isAppMode) {
                    boostButton.setText(R.string.boost);
                } else {
                    boostButton.setText(getString(R.string.btn_boost_size, FormatUtils.formatSize(memorySize)));
                }
            }
        }
    }

    /**
     * Rewrites the button each second with the whole seconds left, using integer division (3050 ms
     * gives 3), and boosts when the time runs out.
     */
    public class BoostCountDownTimer extends CountDownTimer {

        public BoostCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LOG.debug("==> onTick, " + millisUntilFinished);

            if(isAppMode){
                boostButton.setText(getString(R.string.btn_boost_count_down, millisUntilFinished / 1000));
            }else{
                boostButton.setText(getString(R.string.btn_boost_size_count_down,
                        FormatUtils.formatSize(memorySize),millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            LOG.debug("==> Count down finished");
            // Reached only if nothing cancelled the timer; it opens AutoBoostActivity with the
            // stored mode and list.
            openAutoBoost(isAppMode, runningApps);
        }
    }
}
