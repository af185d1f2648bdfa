/*
 * Prompts a big files clean at most once a day, but not within five minutes of install or within a
 * day of the feature's last clean. Its last remind time is written through ReminderPrefs.PREFS
 * under "last_remind_big_files_time". It is read back from the "notification_reminder" preferences
 * under the same key.
 */
package app.reminder.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import com.superstorm.cleanmaster.R;

import app.boost.main.bigfiles.BigFilesCleanManager;
import app.notification.model.NotificationContent;
import app.boost.helper.ReminderPrefs;
import app.boost.config.AppPrefs;
import app.core.ThLogger;

@SuppressWarnings("unused")
public class BigFilesReminder extends BaseReminder {

    public BigFilesReminder(Context context) {
        super(context, 14);
    }

    @Override
    public void saveRemindTime(long timestamp) {
        // A null editor skips the write, so the next shouldRemind still sees the old time.
        SharedPreferences.Editor prefs = ReminderPrefs.PREFS.getEditor(context);
        if (prefs == null) {
            return;
        }
        prefs.putLong("last_remind_big_files_time", timestamp);
        prefs.apply();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            logger.trace("Shouldn't remind because of min remind interval of the remind of BigFiles.");
            return false;
        }

        // 安装后5分钟内，不弹
        long firstInstallTime = AppPrefs.getInstallTime(context);
        // 300000 ms is five minutes from the stored install time.
        if (System.currentTimeMillis() - firstInstallTime < 300000L) {
            logger.trace("Shouldn't remind because it is in 1 day after first install.");
            return false;
        }

        // 近1天内有大文件入口使用，不弹
        long sinceLastClean = System.currentTimeMillis() - BigFilesCleanManager.getLastCleanTime(context);
        // A gap of zero or less, meaning a last clean time now or in the future, does not block.
        // Example: a clean 2 h ago gives 7200000, under 86400000, so there is no reminder.
        if (sinceLastClean > 0 && sinceLastClean < 86400000L) {
            logger.trace("Shouldn't remind because of min clean interval of the last entered BigFiles.");
            return false;
        }

        return true;
    }

    @Override
    public NotificationContent buildNotification() {
        NotificationContent content = new NotificationContent(
                Html.fromHtml(context.getResources().getString(R.string.notification_title_big_files)),
                context.getString(R.string.notification_desc_big_files));
        content.buttonText = context.getString(R.string.btn_notification_clean);
        content.iconResId = R.drawable.img_notification_big_files_logo;
        content.smallIconResId = R.drawable.ic_notification_big_files_small;
        content.action = "action_jump_feature_page_big_files";
        return content;
    }

    @Override
    public long getLastRemindTime() {
        SharedPreferences prefs = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        if (prefs == null) {
            return 0;
        }

        // A missing value reads as 0, so the base interval check passes on the first run.
        return prefs.getLong("last_remind_big_files_time", 0);
    }

    @Override
    public int getNotificationId() {
        return 230308;
    }

    /**
     * A fixed one-day interval replaces the remote per-type value.
     */
    @Override
    public long getRemindInterval() {
        return 86400000L;
    }

    public static final ThLogger logger = ThLogger.forClass(BigFilesReminder.class);
}
