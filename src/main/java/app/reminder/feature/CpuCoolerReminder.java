/*
 * Prompts the user to cool the CPU, posting under id 180815. A reminder is due only after the
 * per-type interval has passed and when the CPU cooler reminder is enabled in ReminderPrefs.
 * CpuCoolerManager's getCoolDownRate(1) must also be at least 30. The content depends on no state,
 * so buildNotification never returns null.
 */
package app.reminder.feature;

import android.content.Context;
import android.text.Html;

import com.superstorm.cleanmaster.R;

import app.cpu.cooler.CpuCoolerManager;
import app.notification.model.NotificationContent;
import app.boost.helper.ReminderPrefs;
import app.core.ThLogger;

@SuppressWarnings("unused")
public class CpuCoolerReminder extends BaseReminder {

    protected CpuCoolerReminder(Context context) {
        super(context, 0);
    }

    @Override
    public void saveRemindTime(long timestamp) {
        ReminderPrefs.setLastRemindCpuCoolerTime(getContext(), timestamp);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean shouldRemind() {
        // The interval is checked first, so the preference and the cool-down rate are read only
        // after it has passed.
        if (!super.shouldRemind()) {
            logger.trace("Shouldn't remind because of min remind interval of the remind of CpuCooler.");
            return false;
        }

        if (!ReminderPrefs.isCpuCoolerReminderEnabled(getContext())) {
            logger.trace("Shouldn't remind because of CpuCooler remind is not enabled.");
            return false;
        }

        // A rate below 30 skips the reminder; exactly 30 passes.
        if (CpuCoolerManager.getInstance(getContext()).getCoolDownRate(1) < 30) {
            logger.trace("Shouldn't remind because of CpuCooler is under bottom line");
            return false;
        }

        return true;
    }

    @Override
    public NotificationContent buildNotification() {
        NotificationContent content = new NotificationContent(
                Html.fromHtml(getContext().getString(R.string.title_notification_need_cool)),
                getContext().getString(R.string.notification_desc_cpu_cooler));
        content.buttonText = getContext().getString(R.string.btn_notification_cool);
        content.iconResId = R.drawable.img_notification_cool_logo;
        content.smallIconResId = R.drawable.ic_notification_cpu_small;
        content.action = "action_jump_feature_page_cpu_cooler";
        return content;
    }

    @Override
    public long getLastRemindTime() {
        return ReminderPrefs.getLastRemindCpuCoolerTime(getContext());
    }

    @Override
    public int getNotificationId() {
        return 180815;
    }

    public static final ThLogger logger = ThLogger.forClass(CpuCoolerReminder.class);
}
