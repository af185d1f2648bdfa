/*
 * Prompts the user to hibernate running apps, under notification id 180826. It reminds only when
 * the BaseReminder per-type interval has passed, the battery saver reminder is enabled in
 * ReminderPrefs, and at least one running app is found. Its last remind time is read from and
 * written to ReminderPrefs.
 */
package app.reminder.feature;

import android.content.Context;
import android.text.Html;

import com.superstorm.cleanmaster.R;

import app.boost.apps.AppScanManager;
import app.notification.model.NotificationContent;
import app.boost.helper.ReminderPrefs;
import app.core.ThLogger;

@SuppressWarnings("unused")
public class BatterySaverReminder extends BaseReminder {

    /**
     * The constructor is protected, so only code in this package or a subclass can create it.
     */
    protected BatterySaverReminder(Context context) {
        super(context, 0);
    }

    @Override
    public void saveRemindTime(long timestamp) {
        ReminderPrefs.setLastRemindBatterySaverTime(getContext(), timestamp);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean shouldRemind() {
        // The interval is checked first, so the enabled flag is read only once the interval has
        // passed.
        if (!super.shouldRemind()) {
            logger.trace("Shouldn't remind because of min remind interval of the remind of BatterySaver.");
            return false;
        }

        if (!ReminderPrefs.isBatterySaverReminderEnabled(getContext())) {
            logger.trace("Shouldn't remind because of BatterySaver remind is not enabled.");
            return false;
        }

        return true;
    }

    @Override
    public NotificationContent buildNotification() {
        // The title's plural form and number come from this count. Zero running apps gives null,
        // so sendReminder posts nothing and saves no time.
        int drainAppCount = AppScanManager.getInstance(getContext()).getRunningApps().size();
        if (drainAppCount <= 0) {
            logger.trace("No drain apps");
            return null;
        }

        NotificationContent content = new NotificationContent(
                Html.fromHtml(getContext().getResources().getQuantityString(
                        R.plurals.title_notification_need_hibernate,
                        drainAppCount, drainAppCount)),
                getContext().getString(R.string.notification_desc_battery_saver));
        content.buttonText = getContext().getString(R.string.btn_hibernate);
        content.iconResId = R.drawable.img_notification_battery_drain_logo;
        content.smallIconResId = R.drawable.ic_notification_battery_small;
        content.action = "action_jump_feature_page_battery_saver";
        return content;
    }

    @Override
    public long getLastRemindTime() {
        return ReminderPrefs.getLastRemindBatterySaverTime(getContext());
    }

    @Override
    public int getNotificationId() {
        return 180826;
    }

    public static final ThLogger logger = ThLogger.forClass(BatterySaverReminder.class);
}
