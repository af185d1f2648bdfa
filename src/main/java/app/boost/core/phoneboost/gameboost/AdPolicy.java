package app.boost.core.phoneboost.gameboost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import app.boost.config.LicenseController;
import app.boost.db.GameBoostAppCursor;
import app.boost.db.GameBoostAppDao;
import app.boost.model.GameBoostApp;

/**
 * Says whether the user is free of ads (only a pro licence removes them) and lists the installed
 * packages that a boost may stop; keeps the game-boost list (game_boost_app) for app/boost/task.
 */
public class AdPolicy {
    @SuppressLint("StaticFieldLeak")
    public static volatile AdPolicy instance;
    public final Context appContext;

    public AdPolicy(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static AdPolicy getInstance(Context context) {
        if (instance == null) {
            synchronized (AdPolicy.class) {
                if (instance == null) {
                    instance = new AdPolicy(context);
                }
            }
        }
        return instance;
    }

    public boolean isAdFree() {
        return LicenseController.isProLicensed(appContext);
    }

    /**
     * The installed packages: the apps that may be running when the running ones cannot be read
     * (no usage access). RunningAppDetector filters them.
     */
    public List<String> getPackageNames() {
        List<String> names = new ArrayList<>();
        for (ApplicationInfo info : appContext.getPackageManager().getInstalledApplications(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * The apps on the game-boost list, newest first, with their labels.
     */
    public List<GameBoostApp> getGameApps() {
        List<GameBoostApp> apps = new ArrayList<>();
        GameBoostAppCursor cursor = new GameBoostAppCursor(new GameBoostAppDao(appContext).queryApps());
        try {
            while (cursor.moveToNext()) {
                GameBoostApp app = cursor.getGameBoostApp();
                app.loadLabel(appContext);
                apps.add(app);
            }
        } finally {
            cursor.close();
        }
        return apps;
    }

    /**
     * The launchable apps other than this one, with their labels.
     */
    public List<GameBoostApp> getInstalledApps() {
        List<GameBoostApp> apps = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : appContext.getPackageManager().queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            GameBoostApp app = new GameBoostApp(pkg);
            if (!pkg.equals(appContext.getPackageName()) && !apps.contains(app)) {
                app.loadLabel(appContext);
                apps.add(app);
            }
        }
        return apps;
    }

    public boolean addApp(GameBoostApp app) {
        return new GameBoostAppDao(appContext).insertApp(app) != -1;
    }

    public boolean removeApp(GameBoostApp app) {
        return new GameBoostAppDao(appContext).deleteApp(app.getPackageName());
    }
}
