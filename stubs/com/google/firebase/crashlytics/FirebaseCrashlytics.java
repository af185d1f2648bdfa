// Stand-in for Firebase Crashlytics (firebase-crashlytics), which Maven Central does not serve.
package com.google.firebase.crashlytics;

import android.util.Log;

/** Crash reporting that writes recorded exceptions and messages to the log instead of sending them. */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "recordException", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
