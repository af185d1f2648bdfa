/*
 * Receives push events and lets PushManager's handler decide whether this superclass also
 * processes each one. Each of the three callbacks reads the "push_id" extra, replaces a null or
 * empty id with "NONE", and calls the handler. The superclass method runs only when the handler
 * returns true. Receive also parses a JSON data extra: a missing extra stops processing entirely,
 * and a parse failure forces superclass handling.
 */
package com.welvelix.common.push.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ThLogger;
import app.push.PushManager;

public class ThPushBroadcastReceiver extends PushBroadcastReceiver {

    public static final ThLogger log = ThLogger.forTag("ThPushBroadcastReceiver");

    @Override
    public void onPushReceive(Context context, Intent intent) {
        log.trace("==> onPushReceive");

        // The JSON payload travels as a string extra; the id is optional.
        String pushData = intent.getStringExtra("com.welvelix.push.Data");
        String pushMessageId = intent.getStringExtra("push_id");
        // Without data, neither the handler nor the superclass sees this push.
        if (pushData == null) {
            log.error("Can not get push data from intent.");
            return;
        }

        log.trace("Received push data: " + pushData);
        log.trace("push message id: " + pushMessageId);

        // The handler always gets a non-empty id, "NONE" when the sender gave none.
        if (TextUtils.isEmpty(pushMessageId)) {
            pushMessageId = "NONE";
        }

        boolean shouldHandleReceiveInBaseClass;
        try {
            // A true return means the handler wants superclass processing as well.
            shouldHandleReceiveInBaseClass = PushManager.getInstance(context).getHandler()
                    .handleMessageWithJson(context, intent, pushMessageId, new JSONObject(pushData));
        } catch (JSONException e) {
            log.error("Unexpected JSONException when receiving push data: ", e);

            // If unexpected exception occurred, always allow base class to handle
            shouldHandleReceiveInBaseClass = true;
        }

        if (shouldHandleReceiveInBaseClass) {
            super.onPushReceive(context, intent);
        }
    }

    @Override
    public void onPushOpen(Context context, Intent intent) {
        log.trace("==> onPushOpen");

        String pushMessageId = intent.getStringExtra("push_id");
        log.trace("push message id: " + pushMessageId);

        if (TextUtils.isEmpty(pushMessageId)) {
            pushMessageId = "NONE";
        }

        // Unlike receive, open passes the raw intent without JSON parsing.
        if (PushManager.getInstance(context).getHandler().handleMessage(context, intent, pushMessageId)) {
            // Let base class to handle
            super.onPushOpen(context, intent);
        }
    }

    @Override
    public void onPushDismiss(Context context, Intent intent) {
        log.trace("==> onPushDismiss");

        String pushMessageId = intent.getStringExtra("push_id");
        log.trace("push message id: " + pushMessageId);

        if (TextUtils.isEmpty(pushMessageId)) {
            pushMessageId = "NONE";
        }

        // Dismiss goes through handleMessageIntent and, on true, follows the same superclass
        // handling as the other two callbacks.
        if (PushManager.getInstance(context).getHandler().handleMessageIntent(context, intent, pushMessageId)) {
            // Let base class to handle
            super.onPushDismiss(context, intent);
        }
    }
}
