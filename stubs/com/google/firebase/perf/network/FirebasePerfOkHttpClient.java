// Stand-in for Firebase Performance Monitoring (firebase-perf), which Maven Central does not serve.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/** Runs OkHttp calls; the stand-in measures nothing. */
public class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
