/*
 * Loads GameBoostApp entries from AdPolicy and passes them to an optional listener. The
 * constructor flag picks either the game apps only or every installed app. The list is sorted by
 * the apps' natural ordering before it is delivered. onBeforeRun sends onStart with the task id,
 * and onTaskResult sends the loaded list, so the listener must be set before those hooks fire.
 */
package app.boost.task;

import android.content.Context;

import async.task.TrackedTask;
import app.boost.model.GameBoostApp;
import app.boost.core.phoneboost.gameboost.AdPolicy;

import java.util.Collections;
import java.util.List;

public class AppListTask extends TrackedTask<Void, Void, AppListTask.AppListResult> {
    public AppListListener listener;
    public boolean gameOnly;

    public AdPolicy manager;

    public AppListTask(Context context, boolean gameOnly) {
        manager = AdPolicy.getInstance(context);
        this.gameOnly = gameOnly;
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(AppListResult result) {
        if (listener != null) {
            listener.onLoaded(result.apps);
        }
    }

    public void setListener(AppListListener listener) {
        this.listener = listener;
    }

    @Override
    public AppListResult runTask(Void... voids) {
        AppListResult result = new AppListResult();
        if (gameOnly) {
            List<GameBoostApp> gameApps = manager.getGameApps();
            // Sorts the list AdPolicy returned in place, so that list must be mutable and
            // GameBoostApp must be Comparable.
            Collections.sort(gameApps);
            result.apps = gameApps;
        } else {
            List<GameBoostApp> allApps = manager.getInstalledApps();
            Collections.sort(allApps);
            result.apps = allApps;
        }
        return result;
    }

    public interface AppListListener {
        void onStart(String taskId);

        void onLoaded(List<GameBoostApp> apps);
    }

    /**
     * This is a non-static inner class, so each result keeps a reference to the task that made it.
     */
    public class AppListResult {
        public List<GameBoostApp> apps;
    }
}
