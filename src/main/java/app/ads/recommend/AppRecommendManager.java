/*
 * Singleton holding app recommendation preferences, with a call that resets the stored refresh
 * state.
 */
package app.ads.recommend;

import android.content.Context;

import app.core.ThLogger;
import app.core.ConfigStore;

public class AppRecommendManager {

    static {
        ThLogger.forTag("ThinkAdController");
    }

    public static final String versionTag = null;

    public ConfigStore recommendPrefs = new ConfigStore("AppRecommend");

    public static volatile AppRecommendManager instance;

    public Context context;

    public AppRecommendManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context from the first caller; contexts passed on later calls are
     * ignored.
     */
    public static AppRecommendManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppRecommendManager.class) {
                if (instance == null) {
                    instance = new AppRecommendManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void resetRefreshState() {
        // The timestamp is reset to zero and the version tag to versionTag, which is the null
        // constant.
        recommendPrefs.putLong(context, "RefreshedTimeStamp", 0L);
        recommendPrefs.putString(context, "VersionTag", versionTag);
    }

}
