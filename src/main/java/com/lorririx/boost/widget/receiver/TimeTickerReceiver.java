package com.lorririx.boost.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.widget.util.WidgetUpdater;

/**
 * Registered at run time for ACTION_TIME_TICK: redraws the placed widgets each minute, so the
 * phone-status widget's clock and the usage figures stay current.
 */
public class TimeTickerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUpdater.refreshAllWidgets(context);
    }
}
