package app.common.core.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import app.core.ThLogger;

import com.welvelix.common.push.receiver.PushBroadcastReceiver;

/**
 * Hands each push message from Firebase Messaging to the app's push receiver as a broadcast.
 */
public class PushMessageHandler {
    public static final ThLogger log = ThLogger.forTag("PushMessageHandler");
    @SuppressLint("StaticFieldLeak")
    public static PushMessageHandler instance;
    public final Context context;

    public PushMessageHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushMessageHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageHandler(context);
        }
        return instance;
    }

    /**
     * A message without data has nothing to show and fails.
     */
    public boolean handlePush(String pushId, String scheduleTime, String channel, JSONObject data) {
        log.trace("handlePush, id: " + pushId + ", time: " + scheduleTime + ", channel: " + channel);
        if (data == null) {
            return false;
        }
        Intent intent = new Intent(PushBroadcastReceiver.ACTION_PUSH_RECEIVE)
                .setPackage(context.getPackageName())
                .putExtra(PushBroadcastReceiver.KEY_PUSH_ID, pushId)
                .putExtra(PushBroadcastReceiver.KEY_PUSH_DATA, data.toString());
        context.sendBroadcast(intent);
        return true;
    }
}
