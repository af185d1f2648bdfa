/*
 * Runs in the background, fetches the launcher games from GameBoostManager, sorts them by
 * GameApp's natural ordering, and delivers the sorted list to the listener. Before that it reports
 * the task id through onStart. The sort runs inside runTask, before onTaskResult, and
 * SortedAppsResult only carries the list across.
 */
package app.boost.task;

import android.content.Context;

import app.gameboost.manager.GameBoostManager;
import async.task.TrackedTask;
import com.lorririx.boost.gameboost.model.GameApp;

import java.util.Collections;
import java.util.List;

public class LoadSortedAppsTask extends TrackedTask<Void, Void, LoadSortedAppsTask.SortedAppsResult> {

    public static interface SortedAppsListener {

        public void onSortedAppsLoaded(List<GameApp> apps);
        public void onStart(String taskId);
    }

    public class SortedAppsResult {

        public List<GameApp> apps;
    }

    public GameBoostManager appManager;
    public SortedAppsListener listener;

    public LoadSortedAppsTask(Context context) {
        this.appManager = GameBoostManager.getInstance(context);
    }

    @Override
    public void onBeforeRun() {

        if(listener != null) {

            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(SortedAppsResult result) {

        if(listener != null) {

            listener.onSortedAppsLoaded(result.apps);
        }
    }

    public void setListener(SortedAppsListener listener) {
        this.listener = listener;
    }

    @Override
    public SortedAppsResult runTask(Void... args) {

        List<GameApp> gameApps = appManager.getLauncherGames();
        // Sorts in place, so the list returned by getLauncherGames is itself reordered; that list
        // must be modifiable, since Collections.sort throws on an unmodifiable list.
        Collections.sort(gameApps);

        SortedAppsResult result = new SortedAppsResult();
        result.apps = gameApps;

        return result;
    }
}
