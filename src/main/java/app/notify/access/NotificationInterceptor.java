/*
 * Decides whether a posted status-bar notification should be intercepted, and records intercepted
 * notifications in the notification database. shouldIntercept first filters out unclearable and
 * foreground-service notifications. It then reads the package's intercept_type from the
 * clean-config table, creating a config through NotificationManagerHelper when none exists.
 * storeNotification keeps one row per package and notification id, either updating the newest
 * matching row or inserting a new one. Both methods swallow any Throwable and fall back to 0 or
 * false.
 */
package app.notify.access;

import android.app.Notification;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import app.core.ThLogger;
import app.notify.clean.core.NotificationManagerHelper;
import app.notify.db.CleanConfigCursor;
import app.notify.db.CleanConfigDao;
import app.notify.db.NotificationInfoCursor;
import app.notify.db.NotificationInfoDao;
import app.notify.model.NotificationCleanConfig;
import app.notify.model.NotificationInfo;

public class NotificationInterceptor {

    public static final ThLogger log = ThLogger.forTag(NotificationInterceptor.class.getSimpleName());

    // Updates the stored row for this package's notification id, or inserts a new one
    public static int storeNotification(Context context, String pkg, int id, String title, String des, long time) {
        log.trace("==> storeJunkNotification");
        NotificationInfoDao dao = new NotificationInfoDao(context);
        try {
            NotificationInfo info;
            // Only the newest row for this id and package is read, so the same id from another
            // package gets its own row.
            try (NotificationInfoCursor c = new NotificationInfoCursor(dao.queryInfoById(id, pkg))) {
                if (c.moveToFirst()) {
                    info = c.toObject();
                } else {
                    info = null;
                }
            }
            if (info != null) {
                info.setTitle(title);
                info.setDes(des);
                info.setTime(time);
                dao.updateInfo(info);
                log.trace("update info");
            } else {
                info = new NotificationInfo(pkg);
                info.setNotificationId(id);
                info.setTitle(title);
                info.setDes(des);
                info.setTime(time);
                dao.addInfo(info);
                log.trace("insert new info");
            }
            // Equals the id argument in both branches, since the row was looked up by that id.
            return info.getNotificationId();
        } catch (Throwable ignore) {
        }
        // Reached only when a Throwable was swallowed above.
        return 0;
    }

    public static boolean shouldIntercept(Context context, StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        // A notification whose flags include the FLAG_FOREGROUND_SERVICE bit, or one the user
        // cannot clear, is never intercepted, and the config table is not read.
        if (!sbn.isClearable() || n == null || (n.flags & Notification.FLAG_FOREGROUND_SERVICE) == Notification.FLAG_FOREGROUND_SERVICE) {
            log.trace("No intercept due to unclearable or foreground");
            return false;
        }

        String pkg = sbn.getPackageName();
        try {
            boolean shouldIntercept;
            try (CleanConfigCursor c = new CleanConfigCursor(new CleanConfigDao(context).queryConfig(pkg))) {
                if (c.moveToFirst()) {
                    // Any stored value other than 1, not only 0, counts as allow.
                    if (c.getInterceptType() == 1) {
                        log.trace("Intercept due to InterceptType: 1 in db");
                        // Returning from inside the try-with-resources still closes the cursor.
                        return true;
                    } else {
                        log.trace("No Intercept due to InterceptType: 0 in db");
                        return false;
                    }
                } else {
                    log.trace("No info in db");
                    // With no row yet, a config is created for the package and its intercept type
                    // decides; a null result means allow.
                    NotificationCleanConfig config = NotificationManagerHelper.getInstance(context).addConfig(pkg);
                    shouldIntercept = config != null && config.getInterceptType() == 1;
                }
            }
            return shouldIntercept;
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Null in gives null out instead of throwing.
     */
    public static String charSequenceToString(CharSequence c) {
        return c == null ? null : c.toString();
    }
}
