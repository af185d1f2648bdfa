/*
 * Formats timestamps and byte sizes for display, and holds two unrelated helpers, one for going to
 * the home screen and one for dismissing a dialog by tag. getDayStart and getWeekStart cache their
 * results in static fields. The relative formatters use those two values to choose between
 * "today", "yesterday", a weekday name or a relative span. formatDateTime uses a ladder of date
 * formats that depends on the year. All times are epoch milliseconds read through Calendar in the
 * default time zone.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.superstorm.cleanmaster.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UnknownFormatConversionException;

import app.core.ThLogger;
import app.foreground.AppUtils;
import app.foreground.DeviceLocale;
import app.ui.dialog.BaseDialogFragment;

public class TimeFormatter {

    public static final ThLogger LOG = ThLogger.forClass(TimeFormatter.class);

    /**
     * Zero means not yet computed; once set, each value is reused by every caller until the
     * current time leaves its day or week.
     */
    public static long cachedDayStart = 0L;
    public static long cachedWeekStart = 0L;

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed when context is not an activity. Launch failures
     * are reported, not thrown.
     */
    public static void goHome(Context context) {
        // The MAIN action with the HOME category resolves to the device's home screen.
        Intent localIntent = new Intent("android.intent.action.MAIN");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.addCategory("android.intent.category.HOME");
        try {
            context.startActivity(localIntent);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static long getWeekStart() {
        long now = System.currentTimeMillis();
        // The cache holds while now is within the seven days after the cached Sunday midnight.
        if (cachedWeekStart > 0L && now > cachedWeekStart && now < cachedWeekStart + 604800000L) {
            return cachedWeekStart;
        }

        long dayStart = getDayStart();
        Calendar calendar = Calendar.getInstance(DeviceLocale.getLocale());
        calendar.setTime(new Date(now));
        // Steps back from today's midnight to Sunday. On a Wednesday, DAY_OF_WEEK is 4 and SUNDAY
        // is 1, so 3 days are subtracted.
        cachedWeekStart = dayStart - (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) * 86400000L;
        return cachedWeekStart;
    }

    /**
     * Get today's start time
     */
    public static long getDayStart() {
        long now = System.currentTimeMillis();
        // reuse the cached value while it is still within the same day
        if (cachedDayStart > 0L && now > cachedDayStart && now < cachedDayStart + 86400000L) {
            return cachedDayStart;
        }
        Date date = new Date(now);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Zeroing the time fields of the default-zone calendar gives local midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cachedDayStart = cal.getTime().getTime();
        return cachedDayStart;
    }

    /**
     * Complete time format
     */
    public static String formatDateTime(Context context, long time) {
        String result = "";
        long now = System.currentTimeMillis();
        Date today = new Date(now);
        today.setTime(time);
        // This suffix is appended to every result: a leading space, then 24-hour hours and
        // minutes.
        SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm", Locale.US);
        String ampm = sdf.format(today);

        try {
            // Future times get a full medium date. Then come today, yesterday (from midnight minus
            // one day), a date without the year for the current year, and a medium date for older
            // years, in that order.
            if (now < time) {
                result = DateFormat.getDateInstance(DateFormat.MEDIUM, DeviceLocale.getLocale()).format(today) + ampm;
            } else if (time >= getDayStart()) {
                result = "" + context.getString(R.string.today) + ampm;
            } else if (time >= getDayStart() - 86400000L) {
                result = "" + context.getString(R.string.yesterday) + ampm;
            } else if (yearOf(now) == yearOf(time)) {
                // format with the app locale, then restore the default one
                Locale defaultLocale = Locale.getDefault();
                Locale.setDefault(DeviceLocale.getLocale());
                try {
                    result = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR) + ampm;
                } finally {
                    Locale.setDefault(defaultLocale);
                }
            } else {
                result = DateFormat.getDateInstance(DateFormat.MEDIUM, DeviceLocale.getLocale()).format(today) + ampm;
            }
        } catch (UnknownFormatConversionException e) {
            LOG.warn(e.getMessage());
            result = DateFormat.getDateInstance(DateFormat.MEDIUM, DeviceLocale.getLocale()).format(today) + ampm;
        }

        return result;
    }

    /**
     * Fuzzy time format
     */
    public static String formatRelativeTime(Context context, long time) {
        String result = "";
        long now = System.currentTimeMillis();
        long dt = Math.abs(now - time);
        Date today = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm", Locale.US);
        String ampm = sdf.format(today);

        try {
            // Future times get AppUtils.formatDate, under a minute ago gives the just-now string,
            // and under an hour gives a span rounded to minutes. Older times get today, yesterday,
            // the weekday name within this week, or else a span, each followed by the time suffix.
            if (now < time) {
                result = AppUtils.formatDate(time) + ampm;
            } else if (dt < 60000L) {
                result = context.getString(R.string.just_now);
            } else if (dt < 3600000L) {
                CharSequence r = DateUtils.getRelativeTimeSpanString(time, now, 60000L, DateUtils.FORMAT_ABBREV_RELATIVE);
                // If DateUtils returns null, only the time suffix is shown.
                result = r != null ? r.toString() : ampm;
            } else {
                long startOfDay = getDayStart();
                // These checks are strict, unlike formatDateTime's >=, so a time exactly at
                // midnight counts as yesterday here.
                if (time > startOfDay) {
                    result = context.getString(R.string.today) + ampm;
                } else if (time > startOfDay - 86400000L) {
                    result = "" + context.getString(R.string.yesterday) + ampm;
                } else if (time > getWeekStart()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", DeviceLocale.getLocale());
                    result = dateFormat.format(today) + ampm;
                } else {
                    CharSequence r = DateUtils.getRelativeTimeSpanString(time, now, 60000L, DateUtils.FORMAT_ABBREV_RELATIVE);
                    result = (r != null ? r.toString() : "") + ampm;
                }
            }
        } catch (UnknownFormatConversionException e) {
            result = AppUtils.formatDate(time) + ampm;
        }

        return result;
    }

    /**
     * Uses the same ladder as formatRelativeTime but adds no time suffix, and future times use
     * formatShortDate.
     */
    public static String formatRelativeDate(Context context, long time) {
        long now = System.currentTimeMillis();
        long dt = Math.abs(now - time);
        Date today = new Date(time);
        String result = "";

        try {
            if (now < time) {
                result = result + formatShortDate(time);
            } else if (dt < 60000L) {
                result = context.getString(R.string.just_now);
            } else if (dt < 3600000L) {
                CharSequence r = DateUtils.getRelativeTimeSpanString(time, now, 60000L, DateUtils.FORMAT_ABBREV_RELATIVE);
                result = r != null ? r.toString() : "";
            } else {
                long startOfDay = getDayStart();
                if (time > startOfDay) {
                    result = context.getString(R.string.today);
                } else if (time > startOfDay - 86400000L) {
                    result = context.getString(R.string.yesterday);
                } else if (time > getWeekStart()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", DeviceLocale.getLocale());
                    result = dateFormat.format(today);
                } else {
                    CharSequence r = DateUtils.getRelativeTimeSpanString(time, now, 60000L, DateUtils.FORMAT_ABBREV_RELATIVE);
                    // A null span keeps the empty string.
                    result = r != null ? r.toString() : result;
                }
            }
        } catch (UnknownFormatConversionException e) {
            result = formatShortDate(time);
        }

        return result;
    }

    /**
     * Read in the default time zone, so formatDateTime compares calendar years as the device sees
     * them.
     */
    private static int yearOf(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.YEAR);
    }

    public static String formatShortDate(long time) {
        Date date = new Date();
        date.setTime(time);
        // The pattern is fixed as month/day/year whatever the locale; the locale only affects the
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Convert file size to result string
     *
     * @param size      file bytes
     * @return pair of size number and size unit
     */
    public static Pair<String, String> formatFileSize(long size) {
        String number = "0";
        String unit = "KB";

        // Zero is reported as "0" KB, while 1 to 1023 bytes are shown as a plain count in B.
        if (size == 0) {
            return new Pair<>(number, unit);
        }
        if (size < 1024L) {
            number = String.valueOf(size);
            unit = "B";
            return new Pair<>(number, unit);
        }
        // The exponent of 1024 picks the unit. 5,000,000 bytes give log ratio 2.22, so digits is 2
        // and the unit is "MB", and 5,000,000 / 1024² = 4.768 is shown as "4.8".
        int digits = (int) (Math.log(size) / Math.log(1024));

        unit = "" +
                ("KMGTPE".charAt(digits - 1)) +
                ("B");
        String ret = String.format(Locale.US, "%.1f", size / Math.pow(1024, digits));
        return new Pair<>(ret, unit);
    }

    public static void dismissDialogByTag(FragmentActivity activity, String dialogTag) {
        // The fragment found by the tag is dismissed through BaseDialogFragment.dismissDialog when
        // it is one; otherwise dismiss() is called and any exception it throws is discarded.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
        if (fragment != null) {
            if (fragment instanceof BaseDialogFragment) {
                ((BaseDialogFragment) fragment).dismissDialog(activity);
            } else {
                try {
                    fragment.dismiss();
                } catch (Exception e) {

                }
            }
        }
    }
}
