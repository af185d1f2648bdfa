package app.reminder.feature;

import android.content.Context;
import android.text.Html;

import com.superstorm.cleanmaster.R;

import app.junkclean.JunkCleanPrefs;
import app.notification.model.NotificationContent;
import app.boost.helper.ReminderPrefs;
import app.boost.config.AppPrefs;
import app.core.ThLogger;

/**
 * Type 0. ReminderManager prefers it whenever several types qualify. Its gap comes from the user's
 * frequency level.
 */
@SuppressWarnings("unused")
public class JunkCleanReminder extends BaseReminder {

    public JunkCleanReminder(Context context) {
        super(context, 0);
    }

    @Override
    public void saveRemindTime(long timestamp) {
        ReminderPrefs.setLastRemindJunkCleanTime(getContext(), timestamp);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            logger.trace("Shouldn't remind because of min remind interval of the remind of JunkClean.");
            return false;
        }

        // 安装后1天内，不弹
        long firstInstallTime = AppPrefs.getInstallTime(getContext());
        // A negative difference, where the install time is after now, also suppresses the
        // reminder.
        if (System.currentTimeMillis() - firstInstallTime < 86400000L) {
            logger.trace("Shouldn't remind because it is in 1 day after first install.");
            return false;
        }

        // 近1天内清理过，不弹
        long sinceLastClean = System.currentTimeMillis() - JunkCleanPrefs.getLastJunkCleanTime(getContext());
        // Never cleaned, stored as 0, does not block. A clean time after now does not block
        // either.
        if (sinceLastClean > 0 && sinceLastClean < 86400000L) {
            logger.trace("Shouldn't remind because of min clean interval of the last JunkClean.");
            return false;
        }

        return true;
    }

    @Override
    public NotificationContent buildNotification() {
        long now = System.currentTimeMillis();
        long lastCleanTime = JunkCleanPrefs.getLastJunkCleanTime(getContext());
        // If the user never cleaned, days are counted from install instead.
        if (lastCleanTime == 0) {
            lastCleanTime = AppPrefs.getInstallTime(getContext());
        }
        // Counts whole days rounded down, with a minimum of 1. A clean 3.5 days ago gives 3. A
        // clean 10 hours ago, or a time after now, gives 1.
        int cleanDays = (int) ((now - lastCleanTime) / 86400000L);
        if (cleanDays <= 0) {
            cleanDays = 1;
        }

        NotificationContent content = new NotificationContent(
                Html.fromHtml(getContext().getResources().getQuantityString(
                        R.plurals.title_notification_need_clean, cleanDays, cleanDays)),
                getContext().getString(R.string.notification_desc_junk_clean));
        content.buttonText = getContext().getString(R.string.btn_notification_clean);
        content.iconResId = R.drawable.img_notification_clean_logo;
        content.smallIconResId = R.drawable.ic_notification_junk_clean_small;
        content.action = "action_jump_feature_page_junk_clean";
        return content;
    }

    @Override
    public long getLastRemindTime() {
        return ReminderPrefs.getLastRemindJunkCleanTime(getContext());
    }

    @Override
    public long getRemindInterval() {
        // Levels 0, 1 and 2 map to 1, 3 and 7 days. Any other level returns -1, which
        // BaseReminder.shouldRemind treats as off.
        int levelIndex = ReminderPrefs.getJunkCleanReminderFrequency(getContext());
        if (levelIndex == 0) {
            return 86400000L;
        } else if (levelIndex == 1) {
            return 259200000L;
        } else if (levelIndex == 2) {
            return 604800000L;
        } else {
            return -1;
        }
    }

    @Override
    public int getNotificationId() {
        return 180813;
    }

    public static final ThLogger logger = ThLogger.forClass(JunkCleanReminder.class);
}
