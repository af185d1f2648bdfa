/*
 * Turns activity pause and resume events into background and foreground callbacks for one
 * listener. A pause marks the app as background at once and reports it only when the state
 * actually changes. A resume schedules a DelayedCheck one second later that reports foreground if
 * no pause came in between, and each pause or resume cancels any pending check, so only the latest
 * resume can fire. The Handler binds to the looper of the thread that first calls getInstance,
 * which must have one.
 */
package app.lifecycle;

import android.app.Activity;
import android.os.Handler;

import app.foreground.AppUtils;

public class ForegroundTracker {


    public interface ForegroundListener {

        void onBackground();

        void onForeground(Class<? extends Activity> activityClass, boolean notExiting);
    }

    public boolean inBackground = false;

    public boolean isResumed = true;

    public ForegroundListener listener;

    public Handler handler = new Handler();

    public Runnable pendingCheck;

    public static volatile ForegroundTracker instance;

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            synchronized (ForegroundTracker.class) {
                if (instance == null) {
                    instance = new ForegroundTracker();
                }
            }
        }
        return instance;
    }

    public void onActivityPaused() {
        isResumed = false;
        // True when the app was in the foreground, so repeated pauses report onBackground only
        // once.
        boolean wasBackground = !inBackground;
        inBackground = true;

        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }

        if (wasBackground && listener != null) {
            listener.onBackground();
        }
    }

    public void onActivityResumed(Activity activity) {
        isResumed = true;
        if (pendingCheck != null) {
            handler.removeCallbacks(pendingCheck);
        }
        // notExiting is the inverse of the screen-on check taken at resume time.
        boolean notExiting = !AppUtils.isScreenOn(activity);
        Class<? extends Activity> activityClass = activity.getClass();
        // Example: a pause at 0 s fires onBackground; a resume at 0.2 s posts the check for 1.2 s,
        // which fires onForeground unless a later pause cancelled it.
        handler.postDelayed(pendingCheck = new DelayedCheck(activityClass, notExiting), 1000);
    }

    public class DelayedCheck implements Runnable {

        public final Class activityClass;

        public final boolean notExiting;

        public DelayedCheck(Class activityClass, boolean notExiting) {
            this.activityClass = activityClass;
            this.notExiting = notExiting;
        }

        @Override
        public void run() {
            // Both flags must still hold when the delay ends. Clearing inBackground means a
            // repeated check reports nothing.
            if (inBackground && isResumed) {
                inBackground = false;
                if (listener != null) {
                    listener.onForeground(activityClass, notExiting);
                }
            }
        }
    }
}
