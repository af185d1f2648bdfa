/*
 * Handles any broadcast it receives by asking the toolbar service starter singleton to start the
 * toolbar service again.
 */
package com.lorririx.boost.toolbar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.toolbar.service.ToolbarServiceStarter;

public class RetryStartToolbarReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ToolbarServiceStarter.getInstance(context).startToolbarService();
    }
}
