/*
 * Runs in the background, loads the saved games from GameBoostManager, and hands them to the
 * listener. onBeforeRun reports the task id to the listener before work starts. runTask then wraps
 * the list in a BoostAppsResult, whose apps list goes unchanged to onAppsLoaded.
 */
package app.boost.task;

import android.content.Context;

import app.gameboost.manager.GameBoostManager;
import async.task.TrackedTask;
import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

public class LoadBoostAppsTask extends TrackedTask<Void, Void, LoadBoostAppsTask.BoostAppsResult> {

    public static interface LoadAppsListener {

        public void onAppsLoaded(List<GameApp> apps);
        public void onStart(String taskId);
    }

    /**
     * Carries the loaded list from runTask to onTaskResult; as an inner class, each instance keeps
     * a reference to its task.
     */
    public class BoostAppsResult {

        public List<GameApp> apps;
    }

    public GameBoostManager appManager;
    public LoadAppsListener listener;

    public LoadBoostAppsTask(Context context) {
        this.appManager = GameBoostManager.getInstance(context);
    }

    @Override
    public void onBeforeRun() {

        if(listener != null) {

            // A listener set after onBeforeRun misses onStart but can still receive onAppsLoaded.
            listener.onStart(getTaskId());
        }
    }

    @Override
    public void onTaskResult(BoostAppsResult result) {

        if(listener != null) {

            listener.onAppsLoaded(result.apps);
        }
    }

    public void setListener(LoadAppsListener listener) {
        this.listener = listener;
    }

    @Override
    public BoostAppsResult runTask(Void... args) {

        List<GameApp> result = appManager.loadSavedGames();

        BoostAppsResult appsResult = new BoostAppsResult();
        appsResult.apps = result;

        return appsResult;
    }
}
