/*
 * Runs in the background, hands one GameApp to GameBoostManager.addBoostGame, and tells the
 * listener only when that call returns true. A null app skips the manager and yields false, so no
 * callback fires. The listener has to be set before the result arrives, or the success is dropped.
 */
package app.boost.task;

import android.content.Context;

import app.gameboost.manager.GameBoostManager;
import async.task.TrackedTask;
import com.lorririx.boost.gameboost.model.GameApp;

public class AddAppTask extends TrackedTask<Void, Void, Boolean> {

    public GameApp app;

    public GameBoostManager appManager;
    public AddAppListener listener;

    public AddAppTask(Context context, GameApp app) {
        this.appManager = GameBoostManager.getInstance(context);
        this.app = app;
    }

    @Override
    public void onBeforeRun() {
        super.onBeforeRun();
    }

    @Override
    public void onTaskResult(Boolean aBoolean) {

        if(aBoolean && listener != null) {
            listener.onAppAdded(app);
        }
    }

    public void setListener(AddAppListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(Void... args) {
        if(app != null) {
            return appManager.addBoostGame(app);
        }

        return false;
    }

    public static interface AddAppListener {

        public void onAppAdded(GameApp app);
    }
}
