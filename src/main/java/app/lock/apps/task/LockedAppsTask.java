/*
 * Reads the locked package names in the background, loads each label and sorts them, then passes
 * the list to the LockedAppsListener. When nothing is locked, the listener gets null rather than
 * an empty list.
 */
package app.lock.apps.task;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.applock.model.PackageName;
import async.task.TrackedTask;
import app.lock.apps.LockManager;
import app.device.PasswordValidator;

public class LockedAppsTask extends TrackedTask<Void, Void, List<PackageName>> {

    public interface LockedAppsListener {
        void onLoaded(List<PackageName> apps);
    }

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public LockManager lockStore;

    public LockedAppsListener listener;

    public LockedAppsTask(Context context) {
        this.context = context.getApplicationContext();
        lockStore = LockManager.getInstance(this.context);
    }

    @Override
    public List<PackageName> runTask(Void... params) {
        // Sorted in place below, so this list from LockManager is the one the listener receives.
        List<PackageName> lockedApps = lockStore.getLockedPackageNames();
        if (PasswordValidator.isEmpty(lockedApps)) {
            return null;
        }

        for (PackageName app : lockedApps) {
            // Every label is loaded first; the sort below then follows PackageName's natural
            // order.
            app.loadLabel(context);
        }
        Collections.sort(lockedApps);

        return lockedApps;
    }

    @Override
    public void onTaskResult(List<PackageName> apps) {
        if (listener != null) {
            listener.onLoaded(apps);
        }
    }

    public void setListener(LockedAppsListener listener) {
        this.listener = listener;
    }
}
