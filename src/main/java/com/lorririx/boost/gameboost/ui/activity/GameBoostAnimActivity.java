package com.lorririx.boost.gameboost.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.gameboost.model.GameApp;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;

import app.core.TaskExecutor;
import app.core.ThLogger;
import app.ads.AdManager;
import app.boost.task.RemoveAppsTask;

/**
 * Plays a boost animation for about 2 seconds, then launches the game. Back on this screen, it
 * shows how many minutes the game ran.
 */
public class GameBoostAnimActivity extends FCBaseActivity {
    public static final ThLogger LOG = ThLogger.forClass(GameBoostAnimActivity.class);
    public GameApp gameApp;
    // UI Widgets.
    public TextView minValueText;
    public ImageView gameIcon, scanIcon;
    public View boostingView, guardedView;
    public TextView progressText;
    // Animations.
    public AnimatorSet shakeAnimator;
    public ObjectAnimator rotateAnimator;
    public ValueAnimator progressAnimator;
    public boolean gameLaunched = false;
    public Handler handler;
    public RemoveAppsTask removeTask;
    public long startTime;// ms


    public static void start(Context context, GameApp app) {
        Intent intent = new Intent(context, GameBoostAnimActivity.class);
        // Passed as a Parcelable, so package, activity and label arrive but the selected flag does
        // not.
        intent.putExtra("start_game_app", app);
        context.startActivity(intent);
    }

    public final void cancelAll() {
        cancelRotate();
        cancelShake();
        cancelProgress();
    }

    public final void cancelShake() {
        if (shakeAnimator != null) {
            // Listeners are removed before cancel(), because cancel() delivers onAnimationEnd to
            // them.
            shakeAnimator.removeAllListeners();
            shakeAnimator.cancel();
        }
    }

    public final void cancelRotate() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllListeners();
            rotateAnimator.cancel();
        }
    }

    public final void cancelProgress() {
        if (progressAnimator != null) {
            // Dropping AnimationEndListener before cancel() keeps a cancelled progress run from
            // launching the game.
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
        }
    }

    /**
     * Icon shake animation
     */
    public final void startShake() {
        shakeAnimator = new AnimatorSet();
        // Translation keyframes in pixels. The set's 500 ms duration applies to each child, and
        // both children repeat forever until cancelShake().
        ObjectAnimator shakeX = ObjectAnimator.ofFloat(gameIcon, View.TRANSLATION_X,
                0.0f, 8.0f, -8.0f, 4.0f, -3f, 4.0f);
        shakeX.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator shakeY = ObjectAnimator.ofFloat(gameIcon, View.TRANSLATION_Y,
                0.0f, 8.0f, 4.0f, -6.0f, 5.0f, -4.0f);
        shakeY.setRepeatCount(ValueAnimator.INFINITE);

        shakeAnimator.playTogether(shakeX, shakeY);
        shakeAnimator.setDuration(500);
        shakeAnimator.start();
    }

    /**
     * Scan icon rotate animation
     */
    public final void startRotate() {
        // Cancels the previous rotation so a restart from onNewIntent() does not leave two
        // animators on the same view.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ObjectAnimator.ofFloat(scanIcon, View.ROTATION, 0f, 360f);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.start();
    }

    /**
     * Progress animation
     */
    public final void startProgress() {
        // Runs from 0 to 1 over 2000 ms. The update listener turns this into a percentage and icon
        // alpha, and the end listener launches the game.
        progressAnimator = ValueAnimator.ofFloat(0,1);
        progressAnimator.addUpdateListener(new ProgressUpdateListener());
        progressAnimator.addListener(new AnimationEndListener());
        progressAnimator.setDuration(2000);
        progressAnimator.start();
    }

    public final void startAnimations(){
        boostingView.setVisibility(View.VISIBLE);
        guardedView.setVisibility(View.GONE);
        startRotate();
        startShake();
        startProgress();
    }

    public final void removeShortcut(GameApp app){
        ArrayList<GameApp> apps = new ArrayList<GameApp>();
        apps.add(app);
        removeTask = new RemoveAppsTask(this, apps);
        removeTask.setListener(new RemoveCompleteCallback(this, app));
        // Runs in the background; completion is only logged.
        TaskExecutor.executeAsync(removeTask, new Void[0]);
    }

    public class RemoveCompleteCallback implements RemoveAppsTask.RemoveAppsListener {
        public final GameApp app;
        public RemoveCompleteCallback(GameBoostAnimActivity aActivity, GameApp app) {
            this.app = app;
        }

        @Override
        public void onAppsRemoved() {
            LOG.trace("==> onRemoveComplete " + app.getPackageName());
        }
    }

    public final void initViews(){
        findViewById(R.id.b_res_0x7f090096).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });
        minValueText = (TextView) findViewById(R.id.tv_min_value);
        boostingView = findViewById(R.id.v_boosting);
        guardedView = findViewById(R.id.v_guarded_state);
        scanIcon = (ImageView) findViewById(R.id.iv_scan);
        gameIcon = (ImageView) findViewById(R.id.c_res_0x7f0901af);
        progressText = (TextView) findViewById(R.id.Y);
        // Load game icon
        Glide.with(this).load(gameApp).into(gameIcon);
    }

    @Override
    public void finish() {
        // Shows the same interstitial placement that GameBoostMainActivity loads, on every exit
        // path that goes through finish().
        AdManager.getInstance().showInterstitial(this, "I_ZalmeNiaMainEnter");
        super.finish();
    }

    public class AnimationEndListener extends AnimatorListenerAdapter {
        public class ShowToastRunnable implements Runnable {
            @Override
            public void run() {
                Toast.makeText(GameBoostAnimActivity.this, getString(R.string.toast_game_is_optimized, gameApp.getLabel(GameBoostAnimActivity.this)), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // No game launch once the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            cancelShake();
            cancelRotate();
            scanIcon.setVisibility(View.GONE);
            // The cancelled shake can stop at any offset, so the icon is put back to rest.
            gameIcon.setTranslationX(0);
            gameIcon.setTranslationY(0);
            if (gameApp == null) {
                finish();
                return;
            }

            // Try to launch the game, show game is optimized toast later
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(gameApp.getPackageName(), gameApp.getActivityName()));
            // Required to launch another app's activity into its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
                // The toast is delayed 500 ms so it shows after the game has come up.
                handler.postDelayed(new ShowToastRunnable(), 500);
                gameLaunched = true;
                // Read in onResume() to show how many minutes the game ran.
                startTime = System.currentTimeMillis();
            } catch (Exception e) {
                // Any failure to start the game removes its shortcut.
                removeShortcut(gameApp);
                LOG.error("Failed to open game, e: ", e);
            }
        }
    }

    public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            // Example: a value of 0.5 shows "50%" and alpha (int)(0.5*255) = 127.
            int percent = (int) (value * 100);
            progressText.setText(String.valueOf(percent) + "%");
            gameIcon.setImageAlpha((int) (animation.getAnimatedFraction()*255));
        }
    }

    public void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelAll();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost_anim);
        gameApp = getIntent().getParcelableExtra("start_game_app");
        // Nothing to boost without the extra, so the screen closes at once.
        if (gameApp == null) {
            finish();
            return;
        }
        initViews();
        // Created on the main thread, so the delayed toast runs there.
        handler = new Handler();
        startAnimations();
    }

    @Override
    public void onDestroy() {
        cancelAll();
        if(removeTask != null){
            // Cancels the task and drops its listener so no callback reaches the destroyed
            // activity.
            removeTask.cancel(true);
            removeTask.setListener(null);
            removeTask = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        gameApp = getIntent().getParcelableExtra(("start_game_app"));
        if (gameApp != null) {
            // Reset so onResume() shows the boosting view rather than the guarded state for the
            // new run.
            gameLaunched = false;
            startAnimations();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gameLaunched) {
            boostingView.setVisibility(View.GONE);
            guardedView.setVisibility(View.VISIBLE);
            // Integer minutes, at least 1. Example: 150000 ms gives 2, and 30000 ms gives 0, which
            // is raised to 1.
            int min = (int) ((System.currentTimeMillis() - startTime) / 60000); // ms -> m
            min = min < 1 ? 1 : min;
            minValueText.setText(String.valueOf(min));
        }
    }
}
