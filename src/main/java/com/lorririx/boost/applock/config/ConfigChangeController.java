/*
 * Tells AppLockMonitorService that a lock setting changed, and only while locking is enabled.
 * sendConfigChanged wraps an int change type in the Parcelable ConfigChangedData, attaches it to
 * an intent with action "config_changed" and starts the service through ForegroundServiceStarter.
 * The start result comes back to onServiceStartResult, which only logs a failure.
 */
package com.lorririx.boost.applock.config;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorririx.boost.applock.service.AppLockMonitorService;

import app.lock.settings.AppLockSettings;
import app.core.ThLogger;
import app.foreground.ForegroundServiceStarter;

public class ConfigChangeController {

    public static final ThLogger LOG = ThLogger.forClass(ConfigChangeController.class);

    public static void sendConfigChanged(Context context, int changeType) {

        // When locking is disabled, the change is dropped without any notice.
        if (AppLockSettings.isLockEnabled(context)) {

            final Intent intent = new Intent(context, AppLockMonitorService.class);
            intent.setAction("config_changed");
            intent.putExtra("config_changed_data", new ConfigChangedData(changeType));

            ForegroundServiceStarter
                    .getInstance(context)
                    .startBackgroundService(
                            intent,
                            ConfigChangeController::onServiceStartResult
                    );
        }
    }

    public static void onServiceStartResult(boolean success) {
        // A failed start is logged and not retried, so the service misses that change.
        if (!success) {
            LOG.warn("Failed to start AppLockMonitorService");
        }
    }

    public static class ConfigChangedData implements Parcelable {

        public int changeType;

        public ConfigChangedData(int changeType) {
            this.changeType = changeType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writing and reading must stay in the same order; a new field has to be added both
            // here and in the Parcel constructor.
            dest.writeInt(changeType);
        }

        /**
         * Android requires a static CREATOR field to rebuild the object from the intent extra.
         */
        public static final Creator<ConfigChangedData> CREATOR = new ConfigChangedDataCreator();

        public static class ConfigChangedDataCreator implements Creator<ConfigChangedData> {
            @Override
            public ConfigChangedData createFromParcel(Parcel in) {
                return new ConfigChangedData(in);
            }

            @Override
            public ConfigChangedData[] newArray(int size) {
                return new ConfigChangedData[size];
            }
        }

        public ConfigChangedData(Parcel in) {
            changeType = in.readInt();
        }
    }
}
