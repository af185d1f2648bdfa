/*
 * Posts an optimization reminder as a custom-layout notification that opens LandingActivity when
 * tapped. showReminderNotification reads the importance setting from remote config once, then
 * calls createReminderChannel so that the channel the builder names exists before notify runs.
 * Only one of the two reminder channels is kept at a time, because creating one deletes the other.
 * Title, text, logo and button label come from the NotificationContent, and an empty title or text
 * hides its view instead of leaving a blank row.
 */
package app.boost.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.notification.model.NotificationContent;

import com.lorririx.boost.main.ui.activity.LandingActivity;
import com.superstorm.cleanmaster.R;

import java.util.Random;

public class NotificationGenerator {
    public static final ThLogger LOG = ThLogger.forTag("NotificationGenerator");

    /**
     * On API 26 and above, creates the channel for the chosen importance and deletes the other
     * one, so a change in the setting replaces the channel rather than leaving both in the system
     * settings. Below API 26 channels do not exist and the method returns at once; it also returns
     * silently when the notification service is unavailable.
     */
    public static void createReminderChannel(Context context, boolean isHighImportance) {
        LOG.trace("==> createRemindNotificationChannel, important: " + isHighImportance);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) (context.getApplicationContext()).getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        NotificationChannel channel;
        if (isHighImportance) {
            channel = new NotificationChannel("optimization_reminder_important",
                    context.getString(R.string.channel_name_optimize_reminder),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.deleteNotificationChannel("optimization_reminder");
        } else {
            channel = new NotificationChannel("optimization_reminder",
                    context.getString(R.string.channel_name_optimize_reminder),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.deleteNotificationChannel("optimization_reminder_important");
        }
        notificationManager.createNotificationChannel(channel);
    }

    public static boolean showReminderNotification(Context context,
                                                   NotificationContent notificationContent,
                                                   int id) {
        // Read once and used for the channel, the builder's channel ID and the priority, so all
        // three agree for this notification.
        boolean isHighImportance = RemoteConfig.isLiveNotificationRemindImportanceHigh(context);

        // Create NotificationChannel first.
        createReminderChannel(context, isHighImportance);

        // Create RemoteViews.
        RemoteViews contentView = new RemoteViews(
                context.getApplicationContext().getPackageName(), R.layout.notification_reminder);

        // Create notification pending intent.
        Intent notificationIntent =
                new Intent(context.getApplicationContext(), LandingActivity.class);
        notificationIntent.setAction(notificationContent.action);
        notificationIntent.putExtra("source", "Notification");
        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        int pendingFlag =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? 0 : PendingIntent.FLAG_IMMUTABLE;
        pendingFlag |= PendingIntent.FLAG_UPDATE_CURRENT;
        // A random request code makes each reminder's PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not rewrite the extras of another reminder that is still shown
        // with the same action.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                new Random().nextInt(),
                notificationIntent, pendingFlag);

        NotificationCompat.Builder builder;
        if (isHighImportance) {
            builder = new NotificationCompat.Builder(context.getApplicationContext(),
                    "optimization_reminder_important");
        } else {
            builder = new NotificationCompat.Builder(context.getApplicationContext(),
                    "optimization_reminder");
        }
        // An empty or null title hides the title view; the text view below follows the same rule.
        if (!TextUtils.isEmpty(notificationContent.title)) {
            contentView.setTextViewText(R.id.tv_title, notificationContent.title);
        } else {
            contentView.setViewVisibility(R.id.tv_title, View.GONE);
        }
        if (!TextUtils.isEmpty(notificationContent.text)) {
            contentView.setTextViewText(R.id.Q, notificationContent.text);
        } else {
            contentView.setViewVisibility(R.id.Q, View.GONE);
        }
        // A bitmap takes precedence over iconResId for the logo; iconResId is used only when the
        // bitmap is null.
        if (notificationContent.bitmap != null) {
            contentView.setImageViewBitmap(R.id.iv_logo, notificationContent.bitmap);
        } else {
            contentView.setImageViewResource(R.id.iv_logo, notificationContent.iconResId);
        }
        contentView.setTextViewText(R.id.btn_action, notificationContent.buttonText);

        builder.setContentTitle(notificationContent.title);
        builder.setContentText(notificationContent.text);
        builder.setCustomContentView(contentView);
        builder.setContentTitle(notificationContent.title);
        builder.setContentText(notificationContent.text);
        builder.setSmallIcon(notificationContent.smallIconResId);
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        // Priority drives heads-up behaviour before API 26, where there are no channels, and here
        // it mirrors the channel importance.
        if (isHighImportance) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        } else {
            builder.setPriority(Notification.PRIORITY_LOW);
        }
        // -1 is NotificationCompat.VISIBILITY_SECRET, so the notification is not shown on a secure
        // lock screen.
        builder.setVisibility(-1);
        builder.setWhen(System.currentTimeMillis());

        NotificationManager notificationManager = (NotificationManager)
                context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // If the service is missing, the method returns false without posting.
        if (notificationManager == null) {
            return false;
        }
        // Posting with an id that is already showing replaces that notification rather than adding
        // a second one.
        notificationManager.notify(id, builder.build());
        return true;
    }
}
