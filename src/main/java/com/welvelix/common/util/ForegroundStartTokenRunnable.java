/*
 * Given an intent carrying the fgs:start_token extra, removes that token's pending listener from
 * ForegroundServiceStarter and calls onBound on it.
 */
package com.welvelix.common.util;

import android.content.Intent;

import app.foreground.ForegroundServiceStarter;

/**
* 处理前台Service的启动令牌
*/
public final class ForegroundStartTokenRunnable implements Runnable {
    public final ForegroundService service;
    public final Intent intent;

    public ForegroundStartTokenRunnable(ForegroundService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // A null intent, a missing extra or a null extra value each end the run with no effect.
        if (intent != null && intent.hasExtra("fgs:start_token")) {
            String token = intent.getStringExtra("fgs:start_token");
            if (token != null) {
                // Removing rather than reading means each token fires its listener at most once; a
                // repeated delivery finds null, logs, and calls nothing.
                ForegroundServiceStarter.ForegroundBindConnection.BindListener callback = ForegroundServiceStarter.getInstance(service).pendingStarts.remove(token);
                ForegroundServiceStarter.log.trace("==> handleStartToken, token: " + token + ", callback: " + callback);
                if (callback != null) {
                    callback.onBound();
                }
            }
        }
    }
}
