/*
 * Records the moment of first start in the "protecttime" preferences and turns it into a count of
 * days. initFirstStartTime stores whatever getNetworkTime returns, which is -1 after a failed
 * lookup. getFirstStartedTime maps any stored value that is not positive to -1, so a failed lookup
 * reads back the same as no value.
 */
package app.advanced.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;

public class ProtectTimeUtils {

    /**
     * Returns the system time on newer platforms; on older ones asks an SNTP server through the
     * hidden SntpClient class. Returns -1 when that request fails.
     */
    public static long getNetworkTime() {
        // Above API 27 (O_MR1) it uses the device clock directly and makes no network request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            return System.currentTimeMillis();
        }

        long now = -1L;
        try {
            Class<?> clazz = Class.forName("android.net.SntpClient");
            Object instance = clazz.newInstance();

            // The second argument is a 30000 ms timeout; invoke wraps any failure inside the call
            // as InvocationTargetException, which the catch handles.
            Boolean success = (Boolean) clazz.getDeclaredMethod("requestTime", String.class, int.class)
                    .invoke(instance, "pool.ntp.org", 30000);

            if (success) {
                now = (Long) clazz.getDeclaredMethod("getNtpTime").invoke(instance);
            }
        } catch (ClassNotFoundException
                | NoSuchMethodException
                | IllegalAccessException
                | InvocationTargetException
                | InstantiationException e) {
            // Ignored.
        }
        // Stays -1 when the request reports failure or any reflective step throws.
        return now;
    }

    public static void saveFirstStartedTime(Context context, long time) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("protecttime",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putLong("FIRST_STARTED_TIME", time).apply();
    }

    public static long getFirstStartedTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("protecttime",
                Context.MODE_PRIVATE);
        long result = sharedPreferences.getLong("FIRST_STARTED_TIME", -1L);
        // A stored 0, or the -1 from a failed lookup, both read back as -1.
        return result > 0 ? result : -1L;
    }

    /**
     * Days since the first start, at least 1, or -1 when no start time is stored.
     */
    public static int getDaysSinceFirstStart(Context context) {
        long firstStartTime = getFirstStartedTime(context);
        if (firstStartTime < 0) {
            return (int) firstStartTime;
        }
        // One day is 86,400,000 ms and the division truncates. For example, 36 hours gives 1; 10
        // hours gives 0, which is raised to 1; and if the clock now reads earlier than the stored
        // time, the negative result is also raised to 1.
        return Math.max((int) ((System.currentTimeMillis() - firstStartTime) / (1000L * 3600L * 24L)), 1);
    }

    public static void initFirstStartTime(Context context) {
        saveFirstStartedTime(context, getNetworkTime());
    }
}
