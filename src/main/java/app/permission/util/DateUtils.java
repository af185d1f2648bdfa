/*
 * Reports whether a millisecond timestamp falls on today's date by comparing yyyyMMdd strings in
 * the default time zone, so 00:01 and 23:59 of the same day match.
 */
package app.permission.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static boolean isSameDay(long input) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String inputDateString = dateFormat.format(new Date(input));
        return inputDateString.equals(dateFormat.format(new Date()));
    }
}
