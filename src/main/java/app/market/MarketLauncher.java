package app.market;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.superstorm.cleanmaster.R;

import app.core.ThLogger;
import app.foreground.AppUtils;
import app.rom.detect.EmuiRom;

public class MarketLauncher {
    public static final ThLogger logger = ThLogger.forTag("MarketHost");

    public enum MarketType {
        Market, GooglePlay, Unknown,
    }


    public static boolean openMarketUrl(Context context, String url, boolean isForceGooglePlay) {
        if (!isMarketUrl(url)) {
            logger.trace("Not market url. Url: " + url);
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }


        // With isForceGooglePlay, the Play Store package is pinned only if it is installed.
        // Otherwise the package below is pinned when EmuiRom.isEmui() is true, and in every other
        // case no package is set and the system chooses.
        String packageToUse = null;
        if (isForceGooglePlay) {
            if (AppUtils.isPackageInstalled(context, "com.android.vending")) {
                packageToUse = "com.android.vending";
            }
        } else {
            if (EmuiRom.isEmui()) {
                packageToUse = "com.huawei.appmarket";
            }
        }
        try {
            if (packageToUse != null) {
                intent.setPackage(packageToUse);
                try {
                    context.startActivity(intent);
                    return true;
                } catch (final ActivityNotFoundException e) {
                    // Re-create the intent without setting the package.
                    final Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (!(context instanceof Activity)) {
                        fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // If this fallback also finds no activity, the outer catch returns false.
                    context.startActivity(fallbackIntent);
                    return true;
                }
            } else {
                context.startActivity(intent);
                return true;
            }
        } catch (final ActivityNotFoundException e) {
            return false;
        }

    }


    public static boolean isMarketUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
            return true;
        }
        if (url.startsWith("market://details?id=")) {
            return true;
        }

        return false;
    }


    /**
     * url is used as the package name in the built link, and the referrer fields are left empty.
     */
    public static void openMarketPage(Context context, String url, boolean isForceGooglePlay) {
        openMarketCampaign(context, url, null, null, null, isForceGooglePlay);
    }


    public static void openMarketCampaign(Context context, String url, String source, String medium, String campaign, boolean isForceGooglePlay) {
        boolean result = false;
        // Links from buildMarketUrl always start with a prefix that isMarketUrl accepts, so a
        // false result here means no activity handled the intent.
        result = openMarketUrl(context, buildMarketUrl(MarketType.Market, url, source, medium, campaign), isForceGooglePlay);
        if (!result) {
            result = openMarketUrl(context, buildMarketUrl(MarketType.GooglePlay, url, source, medium, campaign), isForceGooglePlay);
        }
        if (!result) {
            Toast.makeText(context, context.getString(R.string.k_res_0x7f110489), Toast.LENGTH_LONG).show();
        }
    }

    public static String buildMarketUrl(MarketType marketType, String packageName, String source, String medium, String campaign) {
        final StringBuilder builder = new StringBuilder();
        if (marketType == MarketType.GooglePlay) {
            builder.append("https://play.google.com/store/apps/details?id=");
        } else {
            builder.append("market://details?id=");
        }
        builder.append(packageName);
        builder.append("&referrer=utm_source%3D");
        builder.append(source == null ? "" : source);
        builder.append("%26utm_medium%3D");
        builder.append(medium == null ? "" : medium);
        builder.append("%26utm_campaign%3D");
        builder.append(campaign == null ? "" : campaign);
        return builder.toString();
    }


}
