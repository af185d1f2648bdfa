/*
 * Records which widget type was just added from inside the app by sending a tracker event chosen
 * by the "type" extra: phone status, battery usage or storage usage. Any other type, a missing
 * extra or a null intent only logs.
 */
package com.lorririx.boost.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core.ThLogger;
import app.tracker.core.EasyTracker;

public class AddWidgetBroadcastReceiver extends BroadcastReceiver {
    public static final ThLogger LOG = ThLogger.forTag("AddWidgetBroadcastReceiver");


    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.trace("==> onReceive");
        if (intent != null) {
            String type = intent.getStringExtra("type");
            // TextUtils.equals is null-safe, so a missing "type" extra matches none of the
            // branches and no event is sent.
            if (TextUtils.equals(type, "phone_status")) {
                LOG.trace("add phone_status widget");
                EasyTracker.getInstance().sendEvent("inapp_add_phone_status_widget_success", null);
            } else if (TextUtils.equals(type, "battery_usage")) {
                LOG.trace("add battery_usage widget");
                EasyTracker.getInstance().sendEvent("inapp_add_battery_usage_widget_success", null);
            } else if (TextUtils.equals(type, "storage_usage")) {
                LOG.trace("add storage_usage widget");
                EasyTracker.getInstance().sendEvent("inapp_add_storage_usage_widget_success", null);
            }
        }
    }
}
