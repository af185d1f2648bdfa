package app.delegate;

import android.app.Application;

/**
 * Application lifecycle callbacks handled by the app delegates.
 */
public interface AppLifecycleCallbacks {
    /**
     * Called when the app starts.
     */
    void onAppStarted(Application application);

    /**
     * Called when the app is resumed.
     */
    void onAppResumed(Application application);

    /**
     * Called when the GTM config is refreshed.
     */
    void onGtmRefreshed(Application application);

    /**
     * Called when the remote config is ready.
     */
    void onRemoteConfigReady(Application application);

    /**
     * Called when the app is upgraded.
     * @param oldVersion the previous version code
     * @param newVersion the new version code
     */
    void onUpgrade(Application application, int oldVersion, int newVersion);

    /**
     * Called when the app checks its version.
     * @param currentVersion the current version code
     */
    void onVersionCheck(Application application, int currentVersion);
}
