package app.diary.manager;

import android.content.Context;

import com.superstorm.cleanmaster.R;

public class DurationFormatter {
    /**
     * Shows whole minutes above one minute, otherwise whole seconds. Division truncates, so 119999
     * ms gives 1 min and exactly 60000 ms gives 60 secs.
     */
    public static String formatMinutesOrSeconds(Context context, long j) {
        String str;
        if (j > 60000) {
            long j2 = j / 60000;
            str = context.getString(R.string.number_mins, new Object[]{Long.valueOf(j2)});
        } else {
            long j3 = j / 1000;
            str = context.getString(R.string.number_secs, new Object[]{Long.valueOf(j3)});
        }
        return str;
    }

    public static String formatHoursMinutesOrSeconds(Context context, long j) {
        // Same rule with hours added on top, so 5400000 ms (1.5 h) shows 1 hr.
        if (j > 3600000) {
            long j2 = j / 3600000;
            return context.getString(R.string.number_hrs, new Object[]{Long.valueOf(j2)});
        } else if (j > 60000) {
            long j3 = j / 60000;
            return context.getString(R.string.number_mins, new Object[]{Long.valueOf(j3)});
        } else {
            long j4 = j / 1000;
            return context.getString(R.string.number_secs, new Object[]{Long.valueOf(j4)});
        }
    }
}
