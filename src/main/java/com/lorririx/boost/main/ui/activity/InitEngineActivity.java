/*
 * Runs a scripted device-check screen ahead of the main screen. On create it requests an
 * interstitial ad, starts a six-second progress animation on the start button and schedules one
 * info row per second: device, memory, resolution, temperature, storage, then an engine row. The
 * engine row is marked done 2.2 s after it appears, which fills the button and sets readyToUse.
 * The start button and back key do nothing until that flag is set. After that they open
 * MainActivity, show the interstitial if it loaded, and finish. onDestroy cancels every animation
 * and pending post, so no delayed step can touch a destroyed screen.
 */
package com.lorririx.boost.main.ui.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.lorririx.boost.main.ui.view.CircularWaveView;
import com.lorririx.boost.main.ui.view.InitEngineProgressButton;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;

import app.boost.core.cpucooler.business.FahrenheitConverter;
import app.boost.core.deviceinfo.util.DeviceInfo;
import app.cleaner.core.device.info.ScreenInfo;
import app.device.info.StorageUtils;
import app.boost.main.memory.AppHibernateManager;
import app.notification.model.ActionItem;
import app.initengine.adapter.InitEngineAdapter;
import app.ui.listener.InitEngineTouchListener;
import app.boost.config.AppPrefs;
import app.ads.AdManager;
import lib.shared.base.market.view.model.MarketViewModel;
import app.foreground.DeviceLocale;

@SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
public class InitEngineActivity extends FCBaseActivity<MarketViewModel> {
    // Rows are appended here in reveal order and handed to the adapter in initViews; each add is
    // followed by notifyDataSetChanged so the new row is drawn.
    public final List<ActionItem> infoItems = new ArrayList<>();
    public InitEngineProgressButton startButton;
    // Bound to the main looper, so every delayed reveal step runs on the UI thread and may touch
    // views directly.
    public final Handler handler = new Handler(Looper.getMainLooper());
    public InitEngineAdapter adapter;
    public RecyclerView recyclerView;
    // Set only in markEngineItemDone; until then onStartClick and onBackPressed return without
    // doing anything.
    public boolean readyToUse;
    public CircularWaveView waveView;
    public ValueAnimator progressAnimator;
    public LottieAnimationView animationView;

    public void addDeviceInfo() {
        infoItems.add(new ActionItem(getString(R.string.device), DeviceInfo.getManufacturer() + " " + DeviceInfo.getModel(), false));
        adapter.notifyDataSetChanged();
        // Scrolls to the last index (item count minus one), so the newest row stays in view; the
        // other add methods use the same pattern.
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    public void onAnimationProgress(ValueAnimator valueAnimator) {
        Float f = (Float) valueAnimator.getAnimatedValue();
        // The animation runs 0..5400 over 6000 ms, so the button stops at 90 until the engine step completes.
        startButton.setProgress((int) (f * 100.0F / 6000.0F));
    }

    public final void initViews() {
        waveView = findViewById(R.id.cwv);
        recyclerView = findViewById(R.id.rv_optimize_info);
        adapter = new InitEngineAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setItems(infoItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setOnTouchListener(InitEngineTouchListener.INSTANCE);
        animationView = findViewById(R.id.i_res_0x7f09026b);
        // Limits playback to frames 0 to 80 until addEngineItem widens the range to 0 to 100.
        animationView.setMinAndMaxFrame(0, 80);
        startButton = (InitEngineProgressButton) findViewById(R.id.btn_start);
    }

    // Every delay counts from this single call, so rows appear at 1, 2, 3, 4 and 5 s. The engine
    // row appears at 6 s, the moment the progress animation reaches its cap.
    public final void scheduleInfoReveal() {
        postDelayedTask(new Runnable() {
            public final void run() {
                addDeviceInfo();
            }
        }, 1000);

        postDelayedTask(new Runnable() {
            public final void run() {
                addMemoryInfo();
            }
        }, 2000);

        postDelayedTask(new Runnable() {
            public final void run() {
                addResolutionInfo();
            }
        }, 3000);

        postDelayedTask(new Runnable() {
            public final void run() {
                addTemperatureInfo();
            }
        }, 4000);

        postDelayedTask(new Runnable() {
            public final void run() {
                addStorageInfo();
            }
        }, 5000);

        postDelayedTask(new Runnable() {
            public final void run() {
                addEngineItem();
            }
        }, 6000);
    }

    public final void startProgressAnimation() {
        // Ends at 5400 rather than 6000, so the button is capped at 90 until markEngineItemDone
        // sets it to 100.
        progressAnimator = ValueAnimator.ofFloat(0f, 5400f);
        progressAnimator.setDuration(6000L).setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                onAnimationProgress(valueAnimator);
            }

        });
        progressAnimator.start();
    }

    public final void postDelayedTask(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public final void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void addEngineItem() {
        // Kept final so the delayed lambda below can change this same row object later.
        final ActionItem actionItem = new ActionItem(getString(R.string.text_init_engine), "");
        infoItems.add(actionItem);
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        // Repeat count 0 plays the widened frame range once instead of looping.
        animationView.setRepeatCount(0);
        animationView.setMinAndMaxFrame(0, 100);
        // Fires about 8.2 s after onCreate (6000 ms plus 2200 ms).
        postDelayedTask(() -> markEngineItemDone(actionItem), 2200);
    }

    public void markEngineItemDone(ActionItem actionItem) {
        // Changes the existing row in place instead of adding a new one, so the data-set refresh
        // redraws it with the done label.
        actionItem.label = getString(R.string.done);
        actionItem.enabled = false;
        adapter.notifyDataSetChanged();
        // Jumps from the 90 where the animation stopped to full.
        startButton.setProgress(100);
        startButton.setText(R.string.start_to_use);
        readyToUse = true;
    }

    public void addStorageInfo() {
        // The %d conversion requires an integral value; "%%" prints a literal percent sign, so 42
        // becomes "42%".
        String formattedPercent = String.format(DeviceLocale.getLocale(), "%d%%", StorageUtils.getPrimaryStorageUsedPercent());
        infoItems.add(new ActionItem(getString(R.string.text_title_storage_used), formattedPercent, false));
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    public void addTemperatureInfo() {
        int unit = AppPrefs.getTemperatureUnit(this);
        // Unit 1 selects the degree-Celsius sign (U+2103); any other value selects degree
        // Fahrenheit (U+2109).
        String unitLabel = (unit == 1) ? "\u2103" : "\u2109";
        float temp = FahrenheitConverter.getConverter(this).convert(unit);
        infoItems.add(new ActionItem(
            getString(R.string.text_cpu_temperature),
            (int) temp + unitLabel,
                false
        ));
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    public void addResolutionInfo() {
        infoItems.add(new ActionItem(getString(R.string.text_screen_resolution), ScreenInfo.getResolution(this), false));
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    public void addMemoryInfo() {
        String formattedPercent = String.format(DeviceLocale.getLocale(), "%d%%", AppHibernateManager.getInstance(this).getBoostStatus().getUsedPercent());
        infoItems.add(new ActionItem(getString(R.string.title_memory_usage), formattedPercent, false));
        adapter.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    public void onStartClick(View view) {
        // Taps made before the engine step completes are ignored.
        if (!readyToUse) return;
        if (AdManager.getInstance().isInterstitialAdLoaded(this, "I_InitEngine")) {
            // Both branches start MainActivity and then finish, so this screen cannot be returned
            // to; the only difference is the ad call made in between.
            openMainScreen();
            AdManager.getInstance().showInterstitial(this, "I_InitEngine");
            finish();
        } else {
            openMainScreen();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed until ready. super.onBackPressed is never called, so the screen is
        // closed by the explicit finish calls.
        if (!readyToUse) return;
        if (AdManager.getInstance().isInterstitialAdLoaded(this, "I_InitEngine")) {
            openMainScreen();
            AdManager.getInstance().showInterstitial(this, "I_InitEngine");
            finish();
        } else {
            openMainScreen();
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_engine);
        // Requested as soon as the screen opens, so the load has the whole scripted sequence to
        // complete before isInterstitialAdLoaded is checked.
        AdManager.getInstance().loadInterstitialAd(this, "I_InitEngine");
        initViews();
        startButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onStartClick(view);
            }
        });
        // The animation and the reveal schedule start together; both are keyed to the same 6 s
        // mark.
        startProgressAnimation();
        scheduleInfoReveal();
    }

    @Override
    public void onDestroy() {
        waveView.setShouldAnimate(false);
        if (progressAnimator != null) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        animationView.cancelAnimation();
        // A null token removes every pending runnable, including any queued markEngineItemDone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Consumes every touch so the info list cannot be scrolled by the user.
    public static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

}
