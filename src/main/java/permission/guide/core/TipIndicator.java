/*
 * Shows one small clickable overlay view pinned to the right edge of the screen and removes it on
 * click, after three minutes, on a home key press or when the screen turns off. All state lives in
 * static fields shared by these paths: the view, the timer and its hide task, and the two
 * broadcast receivers. showTip sets them up and hideTip tears each piece down.
 */
package permission.guide.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.superstorm.cleanmaster.R;

import java.util.Timer;
import java.util.TimerTask;

import app.core.ThLogger;

public class TipIndicator {

    public static final ThLogger logger = ThLogger.forTag("TipIndicator");
    public static HomeKeyReceiver homeKeyReceiver;
    public static ScreenOffReceiver screenOffReceiver;
    public static Timer timer;
    public static TimerTask hideTask;

    @SuppressLint("StaticFieldLeak")
    public static View tipView;

    /**
     * Computed once when the class loads, which also triggers the provider choice in
     * PermissionManager if that has not happened yet.
     */
    public static int tipWindowType = PermissionManager.getProvider().getOverlayWindowType();

    /**
     * IllegalArgumentException from a receiver that is not registered is logged, and each field is
     * cleared either way.
     */
    public static void unregisterReceivers(Context context) {
        if (homeKeyReceiver != null) {
            try {
                context.unregisterReceiver(homeKeyReceiver);
            } catch (IllegalArgumentException e) {
                logger.error(e);
            }
            homeKeyReceiver = null;
        }

        if (screenOffReceiver != null) {
            try {
                context.unregisterReceiver(screenOffReceiver);
            } catch (IllegalArgumentException e) {
                logger.error(e);
            }
            screenOffReceiver = null;
        }
    }

    /**
     * start count down
     */
    public static void startCountDown(Context context) {
        // The timer is reused across calls and any earlier hide task is cancelled, so only the
        // latest 180000 ms (three minute) deadline applies. If scheduling throws, for example on a
        // cancelled timer, the tip is hidden at once.
        if (timer == null) {
            timer = new Timer();
        }
        try {
            if (hideTask != null) {
                hideTask.cancel();
            }
            hideTask = new HideTipTask(context);
            timer.schedule(hideTask, 180000L);
        } catch (Exception e) {
            hideTip(context);
            logger.error("TipIndicator startCountDown failed", e);
        }
    }

    public interface TipClickCallback {
        void onTipClick(Context context, TipTarget tipTarget);
    }

    public static class TipClickListener implements View.OnClickListener {

        public final Context context;
        public final TipClickCallback callback;
        public final TipTarget tipTarget;

        public TipClickListener(Context context, TipClickCallback tipCenterCallback, TipTarget tipTarget) {
            this.context = context;
            this.callback = tipCenterCallback;
            this.tipTarget = tipTarget;
        }

        @Override
        public void onClick(View v) {
            // hideTip runs before the callback, so a callback that shows a new tip is not blocked
            // by the existing-view check in showTip.
            hideTip(context);
            callback.onTipClick(context, tipTarget);
        }
    }

    /**
     * Carries the type id handed back to the click callback, plus a title the constructor leaves
     * unset.
     */
    public static class TipTarget {
        public int type;
        public String title;

        public TipTarget(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Only one tip exists at a time: a non-null tipView makes later calls return before inflating
     * anything.
     */
    public static void showTip(Context context, TipTarget tipTarget, final TipClickCallback callback) {

        // make sure the context is a application context
        context = context.getApplicationContext();

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }

        if (tipView != null) {
            // already exists
            return;
        }

        // get tip view
        tipView = View.inflate(context, R.layout.l_res_0x7f0c020b, null);
        tipView.setOnClickListener(new TipClickListener(context, callback, tipTarget));

        WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL keep key input and touches outside the view going to
        // the window underneath.
        layoutParam.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParam.format = PixelFormat.TRANSLUCENT;
        layoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // Overlay type chosen per API level by the provider; adding such a window needs the
        // overlay permission, and a failure is caught below.
        layoutParam.type = tipWindowType;
        try {
            windowManager.addView(tipView, layoutParam);
        } catch (Exception e) {
            // Clearing tipView after a failed add keeps the next showTip from returning early.
            tipView = null;
            logger.error("TipIndicator show tip dot failed", e);
        }
        // count down
        startCountDown(context);

        // register receivers
        registerReceivers(context);
    }

    /**
     * CLOSE_SYSTEM_DIALOGS is the broadcast that carries the home-key reason checked in
     * HomeKeyReceiver.
     */
    public static void registerReceivers(Context context) {
        homeKeyReceiver = new HomeKeyReceiver();
        context.registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        screenOffReceiver = new ScreenOffReceiver();
        context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void hideTip(Context context) {
        // A null context does nothing, leaving receivers, view and timer in place.
        if (context != null) {
            context = context.getApplicationContext();
            unregisterReceivers(context);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (tipView != null && windowManager != null) {
                try {
                    windowManager.removeView(tipView);
                } catch (IllegalArgumentException e) {
                    logger.error(e);
                }
            }
            // tipView is cleared even if removeView failed, so the next showTip can add a fresh
            // view.
            tipView = null;
            clearCountDown();
        }
    }

    /**
     * clear count down
     */
    public static void clearCountDown() {
        // Cancelling the timer discards every task still scheduled on it, so the hide task needs
        // no separate cancel; startCountDown creates a new timer next time.
        try {
            if (hideTask != null) {
                hideTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            logger.error("TipIndicator clearCountDown failed", e);
        }
    }

    /**
     * Runs on the Timer's background thread and hides the tip when the deadline passes.
     */
    public static class HideTipTask extends TimerTask {

        public final Context context;

        public HideTipTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            hideTip(context);
        }
    }

    public static class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a close-dialogs broadcast whose reason extra is exactly homekey hides the tip;
            // other reasons are ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equalsIgnoreCase(intent.getAction())) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey")) {
                        hideTip(context);
                    }
                }
            }
        }
    }

    public static class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides on every screen-off broadcast regardless of extras.
            hideTip(context);
        }
    }
}
