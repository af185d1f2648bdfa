// Stand-in for Firebase Performance Monitoring (firebase-perf), which Maven Central does not serve.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

/** Performance monitoring whose traces only go to the log. */
public class FirebasePerformance {
    private FirebasePerformance() {
    }

    /** Makes and starts a trace. */
    public static Trace startTrace(String traceName) {
        return new Trace(traceName);
    }
}
