/*
 * Application base that sets up shared process state at startup and fans activity lifecycle events
 * out to a tracker and an optional subclass listener. attachBaseContext stores the locale from
 * getLocale and wraps the base context. onCreate then initializes AppContext, reapplies the
 * locale, gives secondary processes their own WebView data directory, and registers a dispatcher
 * whose listener is LifecycleCallbacks. Subclasses supply getLocale and may return a listener from
 * createLifecycleListener to receive each callback after the tracker.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatDelegate;

import app.tracker.core.EasyTracker;
import app.foreground.DeviceLocale;

import java.util.Locale;

public class ThinkApplication extends Application {
    public ActivityLifecycleDispatcher.ActivityLifecycleListener lifecycleListener;
    public final ActivityLifecycleDispatcher.ActivityLifecycleListener lifecycleCallbacks = new LifecycleCallbacks();

    /**
     * Finds this process's name by matching its pid among running app processes. Returns null if
     * the service is unavailable or no entry matches.
     */
    public final String getProcessName(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context context) {
        // A null locale leaves the default untouched. setDefaultLocale runs before wrapContext, so
        // the wrap happens with the chosen locale already stored.
        Locale locale = getLocale(context);
        if (locale != null) {
            DeviceLocale.setDefaultLocale(locale);
        }
        super.attachBaseContext(DeviceLocale.wrapContext(context));
    }

    public final void initWebViewSuffix() {
        try {
            // Android P and later require each process that uses WebView to have its own data
            // directory. The main process, whose name equals the package name, keeps the default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = getProcessName(this);
                if (!getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Throwable th) {
            // Any failure is printed and swallowed so startup continues.
            th.printStackTrace();
        }
    }

    // Subclasses are expected to override this.
    public Locale getLocale(Context context) {
        throw null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        DeviceLocale.applyLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that later startup code and callbacks can use AppContext's handler and
        // application.
        AppContext.init(this);
        DeviceLocale.applyLocale(this);
        initWebViewSuffix();
        // An empty builder installs a VM policy with no checks, replacing any VM-level StrictMode
        // detection.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // The subclass listener is stored before registration, so the first lifecycle callback
        // already sees it; null is allowed.
        lifecycleListener = createLifecycleListener();
        ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher();
        dispatcher.setListener(lifecycleCallbacks);
        registerActivityLifecycleCallbacks(dispatcher);

        // Forces the light theme for the whole app.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Hook for subclasses; the base returns null, so only the tracker receives events.
     */
    public ActivityLifecycleDispatcher.ActivityLifecycleListener createLifecycleListener() {
        return null;
    }

    /**
     * Notifies the tracker first, then the subclass listener; destroy events skip the tracker.
     * Each method reads the listener field once into a local, so a concurrent change cannot null
     * it between the check and the call.
     */
    public class LifecycleCallbacks implements ActivityLifecycleDispatcher.ActivityLifecycleListener {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            EasyTracker.getInstance().notifyActivityCreate(activity);
            ActivityLifecycleDispatcher.ActivityLifecycleListener listener = lifecycleListener;
            if (listener != null) {
                listener.onActivityCreated(activity, bundle);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityLifecycleDispatcher.ActivityLifecycleListener listener = lifecycleListener;
            if (listener != null) {
                listener.onActivityDestroyed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            EasyTracker.getInstance().notifyActivityPause(activity);
            ActivityLifecycleDispatcher.ActivityLifecycleListener listener = lifecycleListener;
            if (listener != null) {
                listener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            EasyTracker.getInstance().notifyActivityResume(activity);
            ActivityLifecycleDispatcher.ActivityLifecycleListener listener = lifecycleListener;
            if (listener != null) {
                listener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            EasyTracker.getInstance().notifyActivityStart(activity);
            ActivityLifecycleDispatcher.ActivityLifecycleListener listener = lifecycleListener;
            if (listener != null) {
                listener.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            EasyTracker.getInstance().notifyActivityStop(activity);
            ActivityLifecycleDispatcher.ActivityLifecycleListener listener = lifecycleListener;
            if (listener != null) {
                listener.onActivityStopped(activity);
            }
        }
    }
}
