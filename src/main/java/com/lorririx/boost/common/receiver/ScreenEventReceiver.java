/*
 * Forwards screen-on and screen-off broadcasts to the ScreenDispatcher for the receiving context,
 * and logs an error for any other action.
 */
package com.lorririx.boost.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.boost.main.feature.screen.ScreenDispatcher;
import app.core.ThLogger;

public class ScreenEventReceiver extends BroadcastReceiver {

    public static final ThLogger LOG = ThLogger.forTag("ScreenEventReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Action names are matched without regard to case.
        if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
            ScreenDispatcher.of(context).onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
            ScreenDispatcher.of(context).onScreenOff();
        } else {
            LOG.error("Unexpected broadcast, action: " + action);
        }
    }
}
