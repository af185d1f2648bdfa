/*
 * Builds the app list for choosing apps to lock. Launcher apps that appear in
 * RecommendedAppManager's list come first, capped at ten and kept in recommended order, followed
 * by the remaining launcher apps sorted. The recommended ones are also returned as a set, which
 * the listener receives as the preselected apps. Unlike AppGroupTask, already locked apps are not
 * removed.
 */
package app.lock.apps.task;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.applock.model.PackageName;
import async.task.TrackedTask;
import app.lock.apps.LockManager;
import app.lock.apps.RecommendedAppManager;

public class RecommendedAppsTask extends TrackedTask<Void, Void, RecommendedAppsTask.RecommendedResult> {

    public interface RecommendedListener {
        void onAppsLoaded(List<PackageName> apps, Set<PackageName> recommendedApps);

        void onStart(String taskId);
    }

    /**
     * Inner class pairing the ordered list with the set of apps that came from the recommended
     * list.
     */
    public class RecommendedResult {
        public List<PackageName> apps;
        public Set<PackageName> selected;
    }

    @SuppressLint("StaticFieldLeak")
    public Context context;
    public RecommendedListener listener;

    public RecommendedAppsTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public RecommendedResult runTask(Void... params) {
        List<PackageName> launcherApps = LockManager.getInstance(context).getLauncherApps();
        List<PackageName> recommended = RecommendedAppManager.getInstance(context).getRecommendedApps();

        // For example, recommended [a, b] and launcher [c, b, d] give [b] here, then [b, c, d]
        // once the sorted rest is appended, with selected {b}.
        List<PackageName> filteredRecommended = new ArrayList<>(launcherApps.size());
        Set<PackageName> matchedSet = new HashSet<>();
        for (PackageName app : recommended) {
            int index = launcherApps.indexOf(app);
            if (index >= 0) {
                filteredRecommended.add(app);
                matchedSet.add(app);
                launcherApps.remove(index);

                // Stops at ten matches; later recommended apps stay in launcherApps and are sorted
                // with the others.
                if (filteredRecommended.size() >= 10) {
                    break;
                }
            }
        }

        for (PackageName app : launcherApps) {
            app.loadLabel(context);
        }
        Collections.sort(launcherApps);

        // Recommended apps get labels too but keep their recommended order.
        for (PackageName app : filteredRecommended) {
            app.loadLabel(context);
        }

        filteredRecommended.addAll(launcherApps);

        RecommendedResult result = new RecommendedResult();
        result.apps = filteredRecommended;
        result.selected = matchedSet;
        return result;
    }

    @Override
    public void onTaskResult(RecommendedResult result) {
        if (listener != null) {
            listener.onAppsLoaded(result.apps, result.selected);
        }
    }

    public void setListener(RecommendedListener listener) {
        this.listener = listener;
    }
}
