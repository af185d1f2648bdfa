/*
 * Keeps a static reference to the created instance and, on each start command, launches
 * MainHelperService when AppInfoUtils.isAndroidNougatOrBelow() returns true; binding returns no
 * interface.
 */
package com.lorririx.boost.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.device.AppInfoUtils;

public class MainService extends Service {
    public static MainService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }

    @Override
    public void onDestroy() {
        // Cleared here so readers such as MainHelperService get null rather than a destroyed
        // service.
        instance = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startHelperService();
        return START_STICKY;
    }

    public final void startHelperService() {
        if (AppInfoUtils.isAndroidNougatOrBelow()) {
            Intent helperIntent = new Intent(this, MainHelperService.class);
            startService(helperIntent);
        }
    }
}
