/*
 * Decides whether to show a phone-boost reminder and builds its notification content. shouldRemind
 * first honours an always-remind preference, then checks BaseReminder's interval, the user's
 * enable switch, AppHibernateManager's boost-needed flag and a used-memory threshold.
 * buildNotification puts the current used-memory percentage into the title. The last remind time
 * is read and written through ReminderPrefs by getLastRemindTime and saveRemindTime.
 */
package app.reminder.feature;

import android.content.Context;
import android.text.Html;

import com.superstorm.cleanmaster.R;

import app.boost.config.AppPrefs;
import app.boost.helper.ReminderPrefs;
import app.core.ThLogger;
import app.notification.model.NotificationContent;
import app.boost.main.memory.AppHibernateManager;

public class PhoneBoostReminder extends BaseReminder {

    public static final ThLogger LOG = ThLogger.forClass(PhoneBoostReminder.class);

    protected PhoneBoostReminder(Context context) {
        super(context, 0);
    }

    @Override
    public NotificationContent buildNotification() {
        // The title string resource takes the used percentage as an argument, so 72 becomes "72%".
        // Html.fromHtml then turns any markup in that resource into styled text.
        NotificationContent content = new NotificationContent(
                Html.fromHtml(getContext().getString(R.string.title_notification_need_boost, AppHibernateManager.getInstance(getContext()).getBoostStatus().getUsedPercent() + "%")),
                getContext().getString(R.string.notification_desc_phone_boost)
        );
        content.buttonText = getContext().getString(R.string.btn_notification_boost);
        content.iconResId = R.drawable.img_notification_boost_logo;
        content.smallIconResId = R.drawable.ic_notification_boost_small;
        content.action = "action_jump_feature_page_phone_booster";
        return content;
    }

    @Override
    public int getNotificationId() {
        return 180814;
    }

    @Override
    public long getLastRemindTime() {
        return ReminderPrefs.getLastRemindPhoneBoostTime(getContext());
    }

    @Override
    public void saveRemindTime(long time) {
        ReminderPrefs.setLastRemindPhoneBoostTime(getContext(), time);
    }

    @Override
    public boolean shouldRemind() {
        // The always-remind preference short-circuits every later check, including the minimum
        // interval, so this returns true even right after a reminder.
        if (AppPrefs.isAlwaysRemindPhoneBoost(getContext())) {
            LOG.trace("Always remind phone boost");
            return true;
        }

        if (!super.shouldRemind()) {
            LOG.trace("Shouldn't remind because of min remind interval of the remind of PhoneBoost.");
            return false;
        }

        if (!ReminderPrefs.isPhoneBoostReminderEnabled(getContext())) {
            LOG.trace("Shouldn't remind because phone boost reminder is not enabled.");
            return false;
        }

        if (!AppHibernateManager.getInstance(getContext()).isBoostNeeded()) {
            LOG.trace("Shouldn't remind because phone doesn't need to boost.");
            return false;
        }

        // The threshold is inclusive: 59 percent suppresses the reminder, and 60 or more lets it
        // through. This is reached only after isBoostNeeded has already returned true.
        int percent = AppHibernateManager.getInstance(getContext()).getBoostStatus().getUsedPercent();
        if (percent < 60) {
            LOG.trace("Shouldn't remind because memory usage is under bottom threshold.");
            return false;
        }

        return true;
    }
}
