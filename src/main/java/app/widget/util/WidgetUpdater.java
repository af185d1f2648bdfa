/*
 * Refreshes and detects the home-screen widgets of the battery, phone-status and storage
 * providers, asking AppWidgetManager for the ids placed for each provider class.
 */
package app.widget.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.lorririx.boost.widget.provider.BatteryUsageWidgetProvider;
import com.lorririx.boost.widget.provider.PhoneStatusWidgetProvider;
import com.lorririx.boost.widget.provider.StorageUsageWidgetProvider;

public class WidgetUpdater {
    /**
     * Calls each provider's static updateWidget once per placed id, battery first, then phone
     * status, then storage; a provider with no placed widgets gets no calls.
     */
    public static void refreshAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] batteryWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, BatteryUsageWidgetProvider.class));
        if(batteryWidgetIds.length>0) {
            for (int appWidgetId : batteryWidgetIds) {
                BatteryUsageWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId);
            }
        }

        int[] phoneStatusWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, PhoneStatusWidgetProvider.class));
        if (phoneStatusWidgetIds.length > 0) {
            for (int appWidgetId : phoneStatusWidgetIds) {
                PhoneStatusWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId);
            }
        }

        int[] storageWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, StorageUsageWidgetProvider.class));
        if (storageWidgetIds.length > 0) {
            for (int appWidgetId : storageWidgetIds) {
                StorageUsageWidgetProvider.updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
    }

    /**
     * Counts placed widgets across the three providers and returns true if the total is above
     * zero; for example, one storage widget and none of the others gives true.
     */
    public static boolean hasAnyWidget(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] batteryWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, BatteryUsageWidgetProvider.class));
        int[] phoneStatusWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, PhoneStatusWidgetProvider.class));
        int[] storageWidgetIds = appWidgetManager.getAppWidgetIds(
                new ComponentName(context, StorageUsageWidgetProvider.class));

        // The lengths are summed rather than checked one at a time, so all three lookups run on
        // every call.
        int widgetNum = batteryWidgetIds.length + phoneStatusWidgetIds.length
                + storageWidgetIds.length;

        return widgetNum > 0;
    }
}
