package app.boost.core.phoneboost.zalmenia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import app.boost.config.LicenseController;

/**
 * Says whether the user is free of ads (only a pro licence removes them) and lists the installed
 * packages that a boost may stop.
 */
public class AdPolicy {
    @SuppressLint("StaticFieldLeak")
    public static AdPolicy instance;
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
}
