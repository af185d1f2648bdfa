/*
 * Background task that splits the running apps into those offered for boosting and whitelisted
 * ones. runTask takes the list from AppScanManager and moves entries that are in the
 * WhiteListLoader list, or whose package name contains either fixed substring, into a separate
 * list. It then loads info for every item, sorts the remaining items and appends the moved ones at
 * the end. The listener gets onStart before the run and onResult with the combined list and the
 * set of items that were not moved.
 */
package app.boost.apps.detect;

import android.annotation.SuppressLint;
import android.content.Context;

import async.task.TrackedTask;
import app.boost.apps.AppScanManager;
import app.boost.apps.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AppFilterTask extends TrackedTask<Void, Void, AppFilterTask.Result> {

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public Callback listener;

    public AppFilterTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(Result result) {
        if (listener != null) {
            listener.onResult(result.apps, result.protectedApps);
        }
    }

    @Override
    public Result runTask(Void... voids) {
        List<AppItem> allApps = AppScanManager.getInstance(context).getRunningApps();
        ArrayList<AppItem> protectedList = new ArrayList<>(allApps.size());
        List<AppItem> whiteList = WhiteListLoader.getInstance(context).getWhiteList();
        Result result = new Result();
        // Despite its name, this set collects the items that stay in the main list, not the
        // whitelisted ones.
        HashSet<AppItem> protectedApps = new HashSet<>();
        Iterator<AppItem> itr = allApps.iterator();
        while (itr.hasNext()) {
            AppItem thisItem = itr.next();
            // List.contains compares through AppItem.equals, so whitelist entries built from bare
            // package names are matched against scanned items that way.
            if (whiteList.contains(thisItem)
                    || thisItem.getPackageName().contains("welvelix")
                    || thisItem.getPackageName().contains("dcmobile")
                    ) {
                // Removing through the iterator avoids a ConcurrentModificationException; the list
                // returned by the detector is modified in place.
                itr.remove();
                protectedList.add(thisItem);
            } else {
                protectedApps.add(thisItem);
            }
        }
        for (AppItem app : allApps) {
            app.loadInfo(context);
        }
        for (AppItem app : protectedList) {
            app.loadInfo(context);
        }

        // Only the non-whitelisted items are sorted, by AppItem's natural order; the whitelisted
        // ones keep their scan order at the tail.
        Collections.sort(allApps);
        allApps.addAll(protectedList);
        result.apps = allApps;
        result.protectedApps = protectedApps;

        return result;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public class Result {

        public List<AppItem> apps;
        public Set<AppItem> protectedApps;
    }

    public interface Callback {

        void onResult(List<AppItem> apps, Set<AppItem> protectedApps);

        void onStart(String taskId);
    }
}
