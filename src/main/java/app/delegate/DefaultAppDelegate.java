/*
 * AdAppDelegate, MainAppDelegate, StatsAppDelegate and VersionAppDelegate all extend it. Each
 * therefore receives every lifecycle call but reacts only to the ones it overrides, and the calls
 * it does not override return at once.
 */
package app.delegate;

import android.app.Application;

/**
 * Empty implementation of every lifecycle callback; subclasses override only what they need.
 */
public class DefaultAppDelegate implements AppLifecycleCallbacks {

    @Override
    public void onAppStarted(Application application) {

    }

    @Override
    public void onAppResumed(Application application) {

    }

    @Override
    public void onGtmRefreshed(Application application) {

    }

    @Override
    public void onRemoteConfigReady(Application application) {

    }

    @Override
    public void onUpgrade(Application application, int oldVersion, int newVersion) {

    }

    @Override
    public void onVersionCheck(Application application, int currentVersion) {

    }
}
