/*
 * Suggests turning on App Lock, posting under id 180827 at most every four days. It stops once App
 * Lock is enabled, or after five successful reminders counted in ReminderPrefs by sendReminder. It
 * builds nothing when LockManager recommends no apps.
 */
package app.reminder.feature;

import android.content.Context;
import android.text.Html;

import com.superstorm.cleanmaster.R;

import app.lock.apps.LockManager;
import app.lock.settings.AppLockSettings;
import app.notification.model.NotificationContent;
import app.boost.helper.ReminderPrefs;
import app.core.ThLogger;

@SuppressWarnings("unused")
public class AppLockReminder extends BaseReminder {

    public AppLockReminder(Context context) {
        super(context, 4);
    }

    @Override
    public boolean sendReminder() {
        // The counter rises only after the base class has posted and saved the time, so a null
        // notification or a failed post does not use up an allowed reminder.
        boolean success = super.sendReminder();
        if (success) {
            long remindAppLockTimes = ReminderPrefs.getRemindAppLockTimes(getContext());
            ReminderPrefs.setRemindAppLockTimes(getContext(), remindAppLockTimes + 1);
        }
        return success;
    }

    @Override
    public void saveRemindTime(long timestamp) {
        ReminderPrefs.setLastRemindAppLockTime(getContext(), timestamp);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            logger.trace("Shouldn't remind because of min remind interval of the remind of AppLock.");
            return false;
        }
        if (AppLockSettings.isLockEnabled(getContext())) {
            // 如果已经启用了AppLock，则不需要推荐了
            logger.trace("Shouldn't remind because AppLock is already enabled.");
            return false;
        }
        // Counts 0 through 4 pass, so at most five reminders are sent; after the fifth the stored
        // count is 5.
        if (ReminderPrefs.getRemindAppLockTimes(getContext()) > 4) {
            // 如果用户已经被提醒过多次，则停止提醒
            logger.trace("Shouldn't remind because remind times is reach the max times.");
            return false;
        }
        return true;
    }

    @Override
    public NotificationContent buildNotification() {
        LockManager mgr = LockManager.getInstance(getContext());
        String[] recommendedApps = mgr.getRecommendedLockApps();
        // Returning null makes BaseReminder.sendReminder return false without saving a time.
        if (recommendedApps == null || recommendedApps.length <= 0) {
            logger.trace("No recommend apps for applock.");
            return null;
        }

        // Both the plural form and the number in the title come from the count of recommended
        // apps; for example, 3 apps selects the form for 3.
        NotificationContent content = new NotificationContent(
                Html.fromHtml(getContext().getResources().getQuantityString(
                        R.plurals.title_notification_applock,
                        recommendedApps.length, recommendedApps.length)),
                getContext().getString(R.string.notification_desc_applock));
        content.buttonText = getContext().getString(R.string.protect);
        content.iconResId = R.drawable.ic_notification_applock;
        content.smallIconResId = R.drawable.ic_notification_applock_small;
        content.action = "action_jump_feature_page_applock";
        return content;
    }

    @Override
    public long getLastRemindTime() {
        return ReminderPrefs.getLastRemindAppLockTime(getContext());
    }

    @Override
    public int getNotificationId() {
        return 180827;
    }

    @Override
    public long getRemindInterval() {
        // 4 天
        return 345600000L;
    }

    public static final ThLogger logger = ThLogger.forClass(AppLockReminder.class);
}
