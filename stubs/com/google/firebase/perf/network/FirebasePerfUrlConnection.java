// Stand-in for Firebase Performance Monitoring (firebase-perf), which Maven Central does not serve.
package com.google.firebase.perf.network;

import java.io.IOException;

/** Wraps URL connections for measuring; the stand-in hands the connection back as it is. */
public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) throws IOException {
        return connection;
    }
}
