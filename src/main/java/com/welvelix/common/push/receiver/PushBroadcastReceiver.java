package com.welvelix.common.push.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.superstorm.cleanmaster.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ThLogger;
import app.push.AppInfo;
import app.push.NotificationHelper;

/**
 * Receives the app's push broadcasts: a received push is shown as a notification, opening it
 * starts the app, dismissing it does nothing more.
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final ThLogger log = ThLogger.forTag("PushBroadcastReceiver");
    public static final String ACTION_PUSH_RECEIVE = "com.welvelix.push.intent.RECEIVE";
    public static final String ACTION_PUSH_OPEN = "com.welvelix.push.intent.OPEN";
    public static final String ACTION_PUSH_DISMISS = "com.welvelix.push.intent.DISMISS";
    public static final String KEY_PUSH_DATA = "com.welvelix.push.Data";
    public static final String KEY_PUSH_ID = "push_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_RECEIVE.equals(action)) {
            onPushReceive(context, intent);
        } else if (ACTION_PUSH_OPEN.equals(action)) {
            onPushOpen(context, intent);
        } else if (ACTION_PUSH_DISMISS.equals(action)) {
            onPushDismiss(context, intent);
        }
    }

    /**
     * Posts a notification with the push's "title" (the app name when absent) and "alert" text.
     */
    public void onPushReceive(Context context, Intent intent) {
        JSONObject data;
        try {
            data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
        } catch (JSONException | NullPointerException e) {
            log.error("Invalid push data", e);
            return;
        }
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder("push", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(context.getString(R.string.push_channel_name)).build());
        Notification notification = new NotificationCompat.Builder(context, "push")
                .setSmallIcon(AppInfo.getIconResource(context))
                .setContentTitle(data.optString("title", AppInfo.getAppLabel(context)))
                .setContentText(data.optString("alert"))
                .setAutoCancel(true)
                .setContentIntent(pushIntent(context, intent, ACTION_PUSH_OPEN))
                .setDeleteIntent(pushIntent(context, intent, ACTION_PUSH_DISMISS))
                .build();
        NotificationHelper.getInstance().showNotification(context, notification);
    }

    public void onPushOpen(Context context, Intent intent) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            log.error("No launch activity");
            return;
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }

    public void onPushDismiss(Context context, Intent intent) {
        log.trace("Push dismissed");
    }

    public final PendingIntent pushIntent(Context context, Intent pushIntent, String action) {
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtras(pushIntent);
        return PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
