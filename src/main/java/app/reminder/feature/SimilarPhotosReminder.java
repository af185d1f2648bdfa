/*
 * Decides whether to show a similar-photos reminder and builds its notification content.
 * shouldRemind needs BaseReminder's interval check to pass, the install time to be at least
 * 300,000 ms past, and at least one day since the similar-photos page was last entered.
 * getRemindInterval returns one day.
 */
package app.reminder.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import com.superstorm.cleanmaster.R;

import app.boost.config.AppPrefs;
import app.boost.helper.ReminderPrefs;
import app.core.ThLogger;
import app.notification.model.NotificationContent;

public class SimilarPhotosReminder extends BaseReminder {

    public static final ThLogger LOG = ThLogger.forClass(SimilarPhotosReminder.class);

    public SimilarPhotosReminder(Context context) {
        super(context, 15);
    }

    @Override
    public NotificationContent buildNotification() {
        NotificationContent content = new NotificationContent(
                Html.fromHtml(context.getResources().getString(R.string.notification_title_similar_photos)),
                context.getString(R.string.notification_desc_similar_photos)
        );
        content.buttonText = context.getString(R.string.btn_notification_clean);
        content.iconResId = R.drawable.img_notification_similar_photos_logo;
        content.smallIconResId = R.drawable.ic_notification_similar_photos_small;
        content.action = "action_jump_feature_page_similar_photos";
        return content;
    }

    @Override
    public int getNotificationId() {
        return 230309;
    }

    @Override
    public long getLastRemindTime() {
        // Reads the private notification_reminder file directly and returns 0, meaning never
        // reminded, when the key or the preferences object is missing.
        SharedPreferences sp = context.getSharedPreferences("notification_reminder", Context.MODE_PRIVATE);
        if (sp == null) {
            return 0;
        }
        return sp.getLong("last_remind_similar_photos_time", 0);
    }

    @Override
    public void saveRemindTime(long time) {
        // Writes the same key through ReminderPrefs.PREFS's editor. apply() saves asynchronously,
        // and a null editor skips the save.
        SharedPreferences.Editor editor = ReminderPrefs.PREFS.getEditor(context);
        if (editor == null) {
            return;
        }
        editor.putLong("last_remind_similar_photos_time", time);
        editor.apply();
    }

    @Override
    public boolean shouldRemind() {
        if (!super.shouldRemind()) {
            LOG.trace("Shouldn't remind because of min remind interval of the remind of SimilarPhotos.");
            return false;
        }

        // 300,000 ms is five minutes after the recorded install time; any check before then
        // returns false.
        if (System.currentTimeMillis() - AppPrefs.getInstallTime(context) < 300000) {
            LOG.trace("Shouldn't remind because it is in 1 day after first install.");
            return false;
        }

        long now = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("similar_photo", Context.MODE_PRIVATE);
        // This is the time elapsed since the page was last entered. A stored 0 yields now itself,
        // far over a day, so a never-visited page does not block. For example, an entry 3 hours
        // ago gives 10,800,000, which is below 86,400,000, so there is no reminder. A future
        // timestamp gives a negative value, which also passes.
        long lastFullClean = now - (sp == null ? 0 : sp.getLong("last_entered_similar_photos_time", 0));
        if (lastFullClean > 0 && lastFullClean < 86400000L) {
            LOG.trace("Shouldn't remind because of min clean interval of the last entered SimilarPhotos.");
            return false;
        }

        return true;
    }

    @Override
    public long getRemindInterval() {
        // 1000 × 60 × 60 × 24 = 86,400,000 ms, which is one day.
        return 1000 * 60 * 60 * 24;
    }
}
