/*
 * Handles the app's own startup and config events. At start it saves the application context,
 * makes sure a per-user random number exists, registers an activity lifecycle dispatcher and
 * registers UpdateImageLoader as the update controller's host. A version check records the install
 * time and flags the init-engine screen. A GTM refresh copies the auto-boost interval from remote
 * config into AutoBoostPrefs.
 */
package app.delegate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvelix.common.appupdate.UpdateController;

import java.util.Random;

import app.boost.config.AppPrefs;
import app.boost.config.RemoteConfig;
import app.device.AppInfoUtils;
import app.core.ActivityLifecycleDispatcher;
import app.core.ThLogger;
import app.autoboost.prefs.AutoBoostPrefs;

public class MainAppDelegate extends DefaultAppDelegate {
    private static final ThLogger logger = ThLogger.forClass(MainAppDelegate.class);

    /**
     * Created together with the delegate but handed to UpdateController only in onAppStarted.
     */
    public UpdateController.UpdateHost updateListener = new UpdateImageLoader();
    public Context appContext;

    @Override
    public void onAppStarted(Application application) {
        appContext = application.getApplicationContext();
        initRandomValue(application);
        // 初始化ActivityCallback使用的回调
        ActivityLifecycleDispatcher dispatcher = new ActivityLifecycleDispatcher();
        dispatcher.setListener(new ActivityCallbacks());
        application.registerActivityLifecycleCallbacks(dispatcher);

        // Update
        UpdateController.getInstance().setUpdateHost(updateListener);
    }

    @Override
    public void onVersionCheck(Application application, int currentVersion) {
        // This install time is what AdAppDelegate's 24-hour interstitial window and
        // StatsAppDelegate's report setup read back.
        AppPrefs.setInstallTime(application, System.currentTimeMillis());
        // A fresh install shows the init engine screen once, after the first landing.
        AppPrefs.setShouldShowInitEngine(application, true);
    }

    @Override
    public void onRemoteConfigReady(Application application) {
    }

    @Override
    public void onGtmRefreshed(Application application) {
        AutoBoostPrefs.setInterval(application, RemoteConfig.getAutoBoostShowInterval(application));
    }

    /**
     * A negative stored value is taken as not yet set, and only then is a number from 0 to 99
     * drawn and saved. Any stored value of 0 or more is kept, so the number stays fixed across
     * launches.
     */
    public final void initRandomValue(Application application) {
        int rand = AppPrefs.getUserRandomNumber(application);
        if (rand < 0) {
            AppPrefs.setUserRandomNumber(application, new Random().nextInt(100) );
        }
    }

    public class ActivityCallbacks extends ActivityLifecycleDispatcher.ActivityLifecycleAdapter {
        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

    }

    public class UpdateImageLoader implements UpdateController.UpdateHost {
        @Override
        public int getVersionCode() {
            return AppInfoUtils.getAppVersionCode();
        }

        /**
         * Uses appContext, which is assigned only in onAppStarted, so image loads need that call
         * to have run first.
         */
        @Override
        public void loadImage(String url, ImageView imageView) {
            Glide.with(appContext).load(url).into(imageView);
        }
    }
}
