/*
 * Locks the apps a user picked. onBeforeRun turns the given PackageName set into package-name
 * strings, and runTask passes them to LockManager.addLockedApps. The SaveListener is told only
 * when the returned count is positive.
 */
package app.lock.apps.task;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.applock.model.PackageName;
import async.task.TrackedTask;
import app.lock.apps.LockManager;

public class SaveAppsTask extends TrackedTask<Void, Void, Integer> {

    public interface SaveListener {
        void onSaved();
    }

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public Set<PackageName> selectedApps;
    /**
     * Filled in onBeforeRun, so runTask relies on that step having run first.
     */
    public List<String> selectedPackages = new ArrayList<>();

    public SaveListener listener;

    /**
     * The set is kept by reference, so changes made to it before onBeforeRun runs are reflected in
     * what gets saved.
     */
    public SaveAppsTask(Context context, Set<PackageName> selectedApps) {
        this.context = context.getApplicationContext();
        this.selectedApps = selectedApps;
    }

    @Override
    public void onBeforeRun() {
        for (PackageName app : selectedApps) {
            selectedPackages.add(app.getPackageName());
        }
    }

    @Override
    public Integer runTask(Void... params) {
        return LockManager.getInstance(context).addLockedApps(selectedPackages);
    }

    @Override
    public void onTaskResult(Integer result) {
        // A count of zero or less skips onSaved, so the listener hears nothing in that case.
        if (result > 0 && listener != null) {
            listener.onSaved();
        }
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }
}
