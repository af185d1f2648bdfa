package app.push;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Hooks a push receiver calls for incoming messages: raw with a source, parsed with a type and
 * JSON data, or as an intent with a type. Each returns a boolean to the receiver.
 */
public interface PushHandler {
    boolean handleMessage(Context context, Intent intent, String source);

    boolean handleMessageWithJson(Context context, Intent intent, String type, JSONObject data);

    boolean handleMessageIntent(Context context, Intent intent, String type);
}
