// Stand-in for Firebase Performance Monitoring (firebase-perf), which Maven Central does not serve.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

/** A timed trace, started when made; stop() writes its duration to the log. */
public class Trace {
    private final String name;
    private final long startTime;

    public Trace(String name) {
        this.name = name;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d("FirebasePerformance", "Trace " + name + ": " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }
}
