package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.superstorm.cleanmaster.R;

import java.util.Locale;

import app.boost.config.AppPrefs;
import app.core.AppContext;
import app.tracker.core.EasyTracker;

/**
 * Facts about this app and its install: version, build type, region, and the counters that
 * decide when to offer sharing and rating.
 */
public class AppInfoUtils {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Result pages shown between two share offers. */
    private static final int SHARE_INTERVAL = 5;
    /** Result pages shown between two rating prompts. */
    private static final int RATE_INTERVAL = 3;

    public static String getPackageName() {
        return AppContext.getContext().getPackageName();
    }

    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : null;
    }

    private static PackageInfo getPackageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A debug (debuggable) build; false until the application context is set.
     */
    public static boolean isDebug() {
        Context context = AppContext.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAndroidNougatOrBelow() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1;
    }

    /**
     * Upper-case country code: the developer's fake region when set, else the SIM's, the
     * network's, then the locale's country.
     */
    public static String getRegionCode(Context context) {
        String region = AppPrefs.getFakeRegion(context);
        if (TextUtils.isEmpty(region)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                region = tm.getSimCountryIso();
                if (TextUtils.isEmpty(region)) {
                    region = tm.getNetworkCountryIso();
                }
            }
        }
        if (TextUtils.isEmpty(region)) {
            region = Locale.getDefault().getCountry();
        }
        return region.toUpperCase(Locale.US);
    }

    public static boolean isChinaRegion(Context context) {
        return "CN".equals(getRegionCode(context));
    }

    /**
     * Analytics bucket for a count: "0", "1", "2~5", "6~10", "11~20", "21~50", "51~100", ">100".
     */
    public static String formatCountRange(int count) {
        if (count <= 1) {
            return String.valueOf(Math.max(count, 0));
        }
        int[] bounds = {5, 10, 20, 50, 100};
        int low = 2;
        for (int bound : bounds) {
            if (count <= bound) {
                return low + "~" + bound;
            }
            low = bound + 1;
        }
        return ">100";
    }

    /**
     * Reports the day-1 retention event once, when the app is opened on the day after install.
     */
    public static void handleRetention(Context context) {
        if (!AppPrefs.isNeedReportRetentionDay1(context)) {
            return;
        }
        long installTime = AppPrefs.getInstallTime(context);
        if (installTime <= 0) {
            return;
        }
        long days = (System.currentTimeMillis() - installTime) / DAY_MS;
        if (days == 1) {
            EasyTracker.getInstance().sendEvent("retention_day_1", null);
        }
        if (days >= 1) {
            AppPrefs.setNeedReportRetentionDay1(context, false);
        }
    }

    /**
     * Whether enough result pages were shown since the last share offer.
     */
    public static boolean shouldShowShare(Context context) {
        return AppPrefs.getTaskResultShowTimes(context) - AppPrefs.getOperationCountWhenShowShare(context) >= SHARE_INTERVAL;
    }

    /**
     * Whether the rating prompt is due: not turned off, and enough result pages were shown since
     * the last one.
     */
    public static boolean shouldShowAnimation(Context context) {
        return !AppPrefs.isRateNeverShow(context)
                && AppPrefs.getTaskResultShowTimes(context) - AppPrefs.getOperationCountWhenShowRateDialog(context) >= RATE_INTERVAL;
    }

    /**
     * Opens the user's mail app with a feedback mail naming the app, its version and the device.
     */
    public static void sendFeedbackEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + getAppVersionName());
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
