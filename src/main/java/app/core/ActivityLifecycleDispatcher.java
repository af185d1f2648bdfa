/*
 * Registered as an application-wide activity lifecycle callback, it forwards each activity
 * lifecycle event to one optional listener and also reports resume and pause to the shared
 * ForegroundTracker. The listener can be null or replaced at any time, and each callback checks it
 * before forwarding. Resume and pause update the tracker before the listener runs, and the tracker
 * is updated even with no listener. Save-instance-state events are not forwarded.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.lifecycle.ForegroundTracker;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Fetched once when the dispatcher is constructed, so every resume and pause goes to that
     * single tracker instance.
     */
    public ForegroundTracker tracker = ForegroundTracker.getInstance();
    /**
     * Null means lifecycle events are still seen but only the tracker hears about resume and
     * pause.
     */
    public ActivityLifecycleListener listener;


    public void setListener(ActivityLifecycleListener listener) {
        this.listener = listener;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (listener != null) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (listener != null) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The tracker call runs before the null check, so pauses are counted whether or not a
        // listener is set.
        tracker.onActivityPaused();

        if (listener != null) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        tracker.onActivityResumed(activity);

        if (listener != null) {
            listener.onActivityResumed(activity);
        }
    }


    @Override
    public void onActivityStarted(Activity activity) {
        if (listener != null) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (listener != null) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    /**
     * Mirrors the callbacks the dispatcher forwards, without the save-instance-state callback.
     */
    public interface ActivityLifecycleListener {
        void onActivityCreated(Activity activity, Bundle savedInstanceState);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    /**
     * Gives empty bodies for created, started, stopped and destroyed, so a concrete subclass must
     * still implement resumed and paused itself.
     */
    public abstract static class ActivityLifecycleAdapter implements ActivityLifecycleListener {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

}
