/*
 * Posts a ForegroundStartTokenRunnable to the main thread on each bind and in the default
 * onStartCommand, so any start token in the intent is resolved there. The binder itself comes from
 * the subclass through createBinder.
 */
package com.welvelix.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Service that hands the start token of every start or bind intent to the main thread.
 */
public abstract class ForegroundService extends Service {

    /**
     * Bound to the main looper, so posted runnables run on the main thread even when the call
     * arrives on another thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final IBinder onBind(Intent intent) {
        // Posted rather than run inline, so the token callback runs after onBind has returned the
        // binder.
        mainHandler.post(new ForegroundStartTokenRunnable(this, intent));
        return createBinder(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mainHandler.post(new ForegroundStartTokenRunnable(this, intent));
        return super.onStartCommand(intent, flags, startId);
    }

    public abstract void onForegroundStart();

    public abstract ForegroundServiceBinder createBinder(Intent intent);

    public static abstract class ForegroundServiceBinder extends Binder {
        public abstract ForegroundService getService();
    }
}
