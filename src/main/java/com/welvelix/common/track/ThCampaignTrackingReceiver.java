package com.welvelix.common.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.ThLogger;

/**
 * Takes the install-referrer broadcast handed on by InstallReferrerReceiver and logs the campaign
 * referrer it carries.
 */
public class ThCampaignTrackingReceiver extends BroadcastReceiver {
    public static final ThLogger LOG = ThLogger.forTag("ThCampaignTrackingReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.trace("Campaign referrer: " + intent.getStringExtra("referrer"));
    }
}
