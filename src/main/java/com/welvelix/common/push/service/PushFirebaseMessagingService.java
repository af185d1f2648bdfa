/*
 * Handles Firebase Cloud Messaging callbacks. An incoming message's data map is split into a push
 * id, a schedule time, a channel and an optional JSON payload, and these are passed to
 * PushMessageHandler. A refreshed registration token is stored through PushManager before user
 * properties are updated.
 */
package com.welvelix.common.push.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import app.core.ThLogger;
import app.push.PushManager;
import app.common.core.push.PushMessageHandler;

public class PushFirebaseMessagingService extends FirebaseMessagingService {
    public static final ThLogger LOG = ThLogger.forTag("PushFirebaseMessagingService");

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        LOG.trace("PushFCM : onMessageReceived");

        Map<String, String> data = remoteMessage.getData();

        // Any of these keys may be absent, and its value is then null and is passed on as null.
        String pushId = data.get("push_id");
        String scheduleTime = data.get("time");
        String dataString = data.get("data");
        String channelName = data.get("channel");

        // Stays null when no "data" key was sent, so handlePush can receive a null payload. A
        // payload that fails to parse drops the whole push through the early return.
        JSONObject dataObject = null;
        try {
            if (dataString != null) {
                dataObject = new JSONObject(dataString);
            }
        } catch (JSONException e) {
            LOG.error("PushFCM : Ignoring push because of JSON exception while processing: " + dataString, e);
            return;
        }

        // The boolean result is only logged; nothing here retries or reports a failed push.
        boolean isSuccess = PushMessageHandler.getInstance(this).handlePush(pushId, scheduleTime, channelName, dataObject);
        if (isSuccess) {
            LOG.trace("handlePush success");
        } else {
            LOG.trace("handlePush failure");
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushManager pushManager = PushManager.getInstance(this);
        pushManager.setPushToken(token);
        pushManager.setUserProperties();
    }
}
