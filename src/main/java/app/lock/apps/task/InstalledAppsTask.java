/*
 * Loads the details of locked apps in the background, keeps those still installed, loads their
 * labels and sorts them, then hands the list to the InstalledAppsListener. A null result is passed
 * on when no apps are locked, while an empty list means some apps are locked but none is
 * installed.
 */
package app.lock.apps.task;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.applock.model.AppInfo;
import async.task.TrackedTask;
import app.foreground.AppUtils;
import app.lock.apps.LockManager;
import app.device.PasswordValidator;

public class InstalledAppsTask extends TrackedTask<Void, Void, List<AppInfo>> {

    public interface InstalledAppsListener {
        void onLoaded(List<AppInfo> apps);
    }

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public LockManager lockStore;

    public InstalledAppsListener listener;

    public InstalledAppsTask(Context context) {
        this.context = context.getApplicationContext();
        // Built from the application context, so LockManager isn't tied to a caller's activity.
        lockStore = LockManager.getInstance(this.context);
    }

    @Override
    public List<AppInfo> runTask(Void... params) {
        List<AppInfo> apps = lockStore.getLockedAppDetails();
        // Returns null rather than an empty list, and the listener receives that null.
        if (PasswordValidator.isEmpty(apps)) {
            return null;
        }

        List<AppInfo> installedApps = new ArrayList<>();
        for (AppInfo app : apps) {
            // Uninstalled packages are dropped here; only the kept apps get their labels loaded.
            if (AppUtils.isPackageInstalled(context, app.packageName)) {
                app.loadLabel(context);
                installedApps.add(app);
            }
        }
        // Sorted by AppInfo's natural order after the labels load.
        Collections.sort(installedApps);

        return installedApps;
    }

    @Override
    public void onTaskResult(List<AppInfo> apps) {
        if (listener != null) {
            listener.onLoaded(apps);
        }
    }

    public void setListener(InstalledAppsListener listener) {
        this.listener = listener;
    }
}
