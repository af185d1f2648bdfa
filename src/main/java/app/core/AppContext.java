/*
 * Holds the process-wide Application and a main Handler as static state. init must run before
 * postDelayed, post or getContext, since they read these fields.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class AppContext {
    @SuppressLint("StaticFieldLeak")
    public static Application application;
    public static Handler handler;

    public static void init(Application app) {
        application = app;
        // The no-argument Handler binds to the calling thread's Looper, so posted runnables run on
        // the thread that called init.
        handler = new Handler();
    }

    public static void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static Context getContext() {
        return application;
    }
}
