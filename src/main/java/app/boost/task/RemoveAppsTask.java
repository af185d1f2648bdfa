/*
 * Runs in the background, hands its list of apps to GameBoostManager.saveGames, and signals the
 * listener on success. A null or empty list skips the save and produces false. onAppsRemoved
 * therefore fires only after saveGames has run on a non-empty list.
 */
package app.boost.task;

import android.content.Context;

import app.gameboost.manager.GameBoostManager;
import async.task.TrackedTask;
import com.lorririx.boost.gameboost.model.GameApp;

import java.util.List;

public class RemoveAppsTask extends TrackedTask<Void, Void, Boolean> {

    public static interface RemoveAppsListener {

        public void onAppsRemoved();
    }

    public GameBoostManager appManager;

    public List<GameApp> apps;
    public RemoveAppsListener listener;

    public RemoveAppsTask(Context context, List<GameApp> apps) {
        this.appManager = GameBoostManager.getInstance(context);
        this.apps = apps;
    }

    @Override
    public void onBeforeRun() {
        super.onBeforeRun();
    }

    @Override
    public void onTaskResult(Boolean aBoolean) {

        // A false result is dropped without any callback, because the listener has no failure
        // method.
        if(aBoolean) {

            if(listener != null) {
                listener.onAppsRemoved();
            }
        }
    }

    public void setListener(RemoveAppsListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(Void... args) {
        if(apps != null && !apps.isEmpty()) {

            appManager.saveGames(apps);
            return true;
        }

        return false;
    }
}
