package app.boost.core.phoneboost.zalmenia;

import android.annotation.SuppressLint;
import android.content.Context;

import app.boost.config.LicenseController;

/**
 * Says whether the user is free of ads: only a pro licence removes them.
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
}
