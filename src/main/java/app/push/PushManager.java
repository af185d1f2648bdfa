/*
 * Holds push state for the app: the Firebase token, the active PushHandler and topic
 * subscriptions. Subscribe and unsubscribe calls go to FirebaseMessaging asynchronously and only
 * log their outcome. setUserProperties gives the token to EasyTracker as a common parameter once
 * both the token and the tracker flag are set, then does nothing on later calls.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONObject;

import app.core.ThLogger;
import app.tracker.core.EasyTracker;

public class PushManager {
    public static final ThLogger logger = ThLogger.forTag("PushManager");
    public static volatile PushManager instance;

    public String pushToken = null;
    public PushHandler handler;
    /**
     * Becomes true once the token has been given to EasyTracker; this class never resets it.
     */
    public boolean hasSetPushToken = false;
    /**
     * The caller sets this once EasyTracker is usable; setUserProperties waits for it.
     */
    public boolean easyTrackReady = false;

    /**
     * Double-checked locking on the volatile field. Only the first caller's context reaches the
     * constructor; later contexts are ignored.
     */
    public static PushManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager(context);
                }
            }
        }
        return instance;
    }

    public PushManager(Context context) {
        final Context appContext = context.getApplicationContext();
        // Every new instance starts with DefaultPushHandler as its handler.
        handler = new DefaultPushHandler();
    }

    /**
     * Only stores the token, so setUserProperties must run afterwards to forward it. Returns this
     * for chaining.
     */
    public PushManager setPushToken(String pushToken) {
        this.pushToken = pushToken;
        return this;
    }

    /**
     * "test", "pro" and "free" are passed to Firebase as exact topic names by these helpers.
     */
    public void unsubscribeTest() {
        unsubscribeFromTopic("test");
    }

    public void unsubscribePro() {
        unsubscribeFromTopic("pro");
    }

    public void unsubscribeFree() {
        unsubscribeFromTopic("free");
    }

    public void unsubscribeFromTopic(String topic) {
        // Returns before Firebase finishes. The listener only logs success or failure, and nothing
        // retries.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(new UnsubscribeListener(this, topic));
    }

    public void subscribeTest() {
        subscribeToTopic("test");
    }

    public void subscribePro() {
        subscribeToTopic("pro");
    }

    public void subscribeFree() {
        subscribeToTopic("free");
    }

    public void subscribeToTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(new SubscribeListener(this, topic));
    }

    /**
     * Requires both easyTrackReady and a non-null token; otherwise the call does nothing and has
     * to be repeated once the missing piece arrives. After one success, later calls return early
     * even if setPushToken has changed the token.
     */
    public void setUserProperties() {
        if (hasSetPushToken) {
            logger.trace("setUserProperties : hasSetPushToken");
            return;
        }
        if (!easyTrackReady || pushToken == null) {
            logger.trace("mIsEasyTrackIsReady || mPushToken == null");
            return;
        }
        ArrayList<Pair<String, String>> properties = new ArrayList<>();
        Pair<String, String> property = Pair.create("fcm_push_token", pushToken);
        properties.add(property);
        EasyTracker.getInstance().addCommonParams(properties);
        // Set only after addCommonParams returns, so an exception there leaves the flag false and
        // a later call tries again.
        hasSetPushToken = true;
    }

    public PushHandler getHandler() {
        return handler;
    }

    /**
     * Leaves every push to the receiver's base class: received pushes are shown, opened ones start
     * the app.
     */
    public static class DefaultPushHandler implements PushHandler {
        @Override
        public boolean handleMessage(Context context, Intent intent, String source) {
            return true;
        }

        @Override
        public boolean handleMessageWithJson(Context context, Intent intent, String type, JSONObject data) {
            return true;
        }

        @Override
        public boolean handleMessageIntent(Context context, Intent intent, String type) {
            return true;
        }
    }

    /**
     * Logs the unsubscribe outcome for one topic; a failed task is logged at error level without
     * its exception.
     */
    public class UnsubscribeListener implements OnCompleteListener<Void> {
        public final String topic;

        public UnsubscribeListener(PushManager manager, String topic) {
            this.topic = topic;
        }

        @Override
        public void onComplete(Task<Void> task) {
            if (task.isSuccessful()) {
                logger.trace("UnSubscribeToTopic " + topic + " succeeded");
            } else {
                logger.error("UnSubscribeToTopic " + topic + " failed");
            }
        }
    }

    /**
     * Logs the subscribe outcome for one topic; a failure is logged at error level without its
     * exception.
     */
    public class SubscribeListener implements OnCompleteListener<Void> {
        public final String topic;

        public SubscribeListener(PushManager manager, String topic) {
            this.topic = topic;
        }

        @Override
        public void onComplete(Task<Void> task) {
            if (task.isSuccessful()) {
                logger.trace("SubscribeToTopic " + topic + " succeeded");
            } else {
                logger.error("SubscribeToTopic " + topic + " failed");
            }
        }
    }
}
