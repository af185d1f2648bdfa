/*
 * Runs in the background, fetches GameBoostManager's initial game list, and passes each entry to
 * addBoostGame, ignoring the outcome for each app. The listener receives true when that list had
 * at least one entry and false when it was empty.
 */
package app.boost.task;

import android.content.Context;

import app.gameboost.manager.GameBoostManager;
import async.task.TrackedTask;
import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

public class ClearBoostAppsTask extends TrackedTask<Void, Void, Boolean> {

    public static interface ClearAppsListener {

        public void onAppsCleared(boolean success);
    }

    public GameBoostManager appManager;
    public ClearAppsListener listener;

    public ClearBoostAppsTask(Context context) {
        this.appManager = GameBoostManager.getInstance(context);
    }

    @Override
    public void onTaskResult(Boolean aBoolean) {

        if(listener != null) {
            listener.onAppsCleared(aBoolean);
        }
    }

    public void setListener(ClearAppsListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(Void... args) {

        List<GameApp> apps = appManager.getInitGames();

        for(GameApp app : apps) {

            appManager.addBoostGame(app);
        }

        // Success reflects only the list size, whatever the individual adds returned, so an empty
        // list reports false even though nothing failed.
        return apps.size() > 0;
    }
}
