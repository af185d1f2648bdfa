package com.lorririx.boost.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.scan.dispatch.ScanListenerManager;

/**
 * Receives the package added, removed and replaced broadcasts and hands the package name to the
 * ScanListenerManager phases: a removal to the first, a replacement (upgrade) to the second and an
 * install to the third. The removed and added broadcasts sent during an upgrade are left to the
 * replaced one.
 */
public class PackageEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        String action = intent.getAction();
        ScanListenerManager manager = ScanListenerManager.getInstance();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            manager.dispatchFirstPhase(context, packageName);
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            manager.dispatchSecondPhase(context, packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing) {
            manager.dispatchThirdPhase(context, packageName);
        }
    }
}
