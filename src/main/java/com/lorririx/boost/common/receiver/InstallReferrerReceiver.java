/*
 * Handles the Play Store install referrer broadcast. It rejects null intents and other actions,
 * decodes the referrer extra into a parseable URI, and reads utm_source, utm_medium and
 * utm_campaign from it. It sends those values as a report_install_referrer tracker event and saves
 * a non-empty source in app preferences. Whether or not a referrer was present, the intent is then
 * handed on to a ThCampaignTrackingReceiver instance.
 */
package com.lorririx.boost.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welvelix.common.track.ThCampaignTrackingReceiver;

import app.boost.config.AppPrefs;
import app.core.ThLogger;
import app.tracker.core.EasyTracker;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public static final ThLogger LOG = ThLogger.forTag("InstallReferrerReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.trace( "InstallReferrerReceiver received");

        if (intent == null) {
            LOG.trace("intent is null");
            return;
        }

        String action = intent.getAction();
        // Any other action returns here, before the campaign receiver below is reached.
        if (!"com.android.vending.INSTALL_REFERRER".equals(action)) {
            LOG.trace("action is not com.android.vending.INSTALL_REFERRER: " + action);
            return;
        }

        String referrerEncoded = intent.getStringExtra("referrer");
        // A missing or empty extra yields null. That skips the event and the preference write, but
        // not the forwarding below.
        Uri referrer = parseReferrer(referrerEncoded);
        if(referrer != null) {
            String promotionSource = getUtmSource(referrer);
            String promotionMedium = getUtmMedium(referrer);
            String promotionCampaign = getUtmCampaign(referrer);

            EasyTracker easyTracker = EasyTracker.getInstance();
            EasyTracker.ParamsBuilder paramsBuilder = new EasyTracker.ParamsBuilder();
            paramsBuilder.put("utm_source", promotionSource);
            paramsBuilder.put("utm_medium", promotionMedium);
            paramsBuilder.put("utm_campaign", promotionCampaign);
            easyTracker.sendEvent("report_install_referrer", paramsBuilder.getParams());

            LOG.trace("promotionSource: " + promotionSource + ", medium: " + promotionMedium + ", campaign: " + promotionCampaign);
            // A previously saved source is kept when this referrer carries none.
            if (!TextUtils.isEmpty(promotionSource)) {
                AppPrefs.setPromotionSource(context, promotionSource);
            }
        }

        ThCampaignTrackingReceiver thCampaignTrackingReceiver = new ThCampaignTrackingReceiver();
        thCampaignTrackingReceiver.onReceive(context, intent);
    }

    /**
     * Collapses a missing and an empty parameter to null, so callers test only for null.
     */
    public final String getUtmParam(Uri referrer, String paramName) {
        String param = referrer.getQueryParameter(paramName);
        if (!TextUtils.isEmpty(param)) {
            return param;
        }
        return null;
    }

    public final Uri parseReferrer(String encodedReferrer) {
        if (TextUtils.isEmpty(encodedReferrer)) {
            return null;
        }
        String referrerUrlString = Uri.decode(encodedReferrer);
        LOG.trace("Referrer:" + referrerUrlString);
        // Decoding first turns an encoded extra such as utm_source%3Dgoogle%26utm_medium%3Dcpc
        // into utm_source=google&utm_medium=cpc. Prefixing a fixed scheme and host then makes it a
        // hierarchical URI whose query getQueryParameter can read.
        return Uri.parse("http://uri-helper/?" + referrerUrlString);
    }

    public final String getUtmSource(Uri referrer) {
        return getUtmParam(referrer, "utm_source");
    }

    public final String getUtmMedium(Uri referrer) {
        return getUtmParam(referrer, "utm_medium");
    }

    public final String getUtmCampaign(Uri referrer) {
        return getUtmParam(referrer, "utm_campaign");
    }
}
