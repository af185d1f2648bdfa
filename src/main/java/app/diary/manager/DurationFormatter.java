/*
 * Turns a millisecond duration into a localized short string in the largest whole unit, truncating
 * rather than rounding.
 */
package app.diary.manager;

import android.content.Context;

import com.superstorm.cleanmaster.R;

public class DurationFormatter {
    /**
     * Both comparisons are strict, so exactly 60000 ms gives "60 secs" and 90000 ms gives 1 min.
     */
    public static String formatMinutesOrSeconds(Context context, long durationMs) {
        String text;
        if (durationMs > 60000) {
            long minutes = durationMs / 60000;
            text = context.getString(R.string.number_mins, new Object[]{Long.valueOf(minutes)});
        } else {
            long seconds = durationMs / 1000;
            text = context.getString(R.string.number_secs, new Object[]{Long.valueOf(seconds)});
        }
        return text;
    }

    /**
     * Exactly 3600000 ms gives 60 mins, and 5400000 ms (90 minutes) gives 1 hr.
     */
    public static String formatHoursMinutesOrSeconds(Context context, long durationMs) {
        if (durationMs > 3600000) {
            long hours = durationMs / 3600000;
            return context.getString(R.string.number_hrs, new Object[]{Long.valueOf(hours)});
        } else if (durationMs > 60000) {
            long minutes = durationMs / 60000;
            return context.getString(R.string.number_mins, new Object[]{Long.valueOf(minutes)});
        } else {
            long seconds = durationMs / 1000;
            return context.getString(R.string.number_secs, new Object[]{Long.valueOf(seconds)});
        }
    }
}
