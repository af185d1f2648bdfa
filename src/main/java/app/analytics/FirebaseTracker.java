/*
 * Forwards events and user properties to FirebaseAnalytics, turning parameter maps into Bundles
 * and shortening names and values first. The analytics field stays null until init runs, so init
 * must come before logEvent and setUserProperties. Names pass through sanitizeName before
 * truncate, so each length limit applies to the rewritten text.
 */
package app.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Map;

public class FirebaseTracker extends BaseAnalyticsTracker {

    public FirebaseAnalytics analytics;
    public Context context;

    public FirebaseTracker(Context context) {
        this.context = context;
    }

    @Override
    public void logEvent(final String eventName, final Map<String, String> params) {
        // Null params send a null bundle, an event with no parameters; otherwise every entry
        // becomes a string extra under its key.
        Bundle bundle = null;
        if (null != params) {
            bundle = new Bundle();
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        // Example: "screen-open" becomes "screen_open"; a 50-character name keeps only its first
        // 40 characters.
        analytics.logEvent(truncate(sanitizeName(eventName), 40), bundle);
    }

    @Override
    public void init(Application application) {
        // Takes the application context from the constructor's context, not from the application
        // argument.
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
    }



    @Override
    public void setUserProperties(List<Pair<String, String>> userProperties) {
        if (null != userProperties && userProperties.size() > 0) {
            for (int i = 0; i < userProperties.size(); i++) {
                final Pair<String, String> property = userProperties.get(i);
                final String key = property.first;
                String value = property.second;
                // Null values are sent as empty strings, while entries with a null key are
                // skipped.
                if (null == value) {
                    value = "";
                }
                boolean valid = false;
                if (null != key) {
                    valid = true;
                }
                if (valid) {
                    // Keys are sanitized and then cut to 24 characters; values are cut to 36.
                    analytics.setUserProperty(truncate(sanitizeName(key), 24), truncate(value, 36));
                }
            }
        }
    }


    /**
     * Null gives null, and a string that fits comes back unchanged; e.g. ("abcdef", 3) gives
     * "abc".
     */
    public final String truncate(final String s, final int maxLength) {
        if (null == s) {
            return null;
        } else {
            if (s.length() > maxLength) {
                return s.substring(0, maxLength);
            } else {
                return s;
            }
        }
    }

    // Replaces dashes with underscores.
    public final String sanitizeName(String s) {
        if (null == s) {
            return null;
        } else {
            if (s.contains("-")) {
                s = s.replace("-", "_");
            }
        }
        return s;
    }




}
