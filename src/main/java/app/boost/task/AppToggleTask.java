/*
 * Adds or removes one GameBoostApp through AdPolicy, depending on the removing flag. The listener
 * is told only when that call returns true.
 */
package app.boost.task;

import android.content.Context;

import async.task.TrackedTask;
import app.boost.model.GameBoostApp;
import app.boost.core.phoneboost.gameboost.AdPolicy;

public class AppToggleTask extends TrackedTask<Void, Void, Boolean> {
    public AppToggleListener listener;

    public GameBoostApp app;

    public boolean removing;
    public AdPolicy manager;

    public AppToggleTask(Context context, boolean removing, GameBoostApp app) {
        manager = AdPolicy.getInstance(context);
        this.removing = removing;
        this.app = app;
    }

    @Override
    public void onTaskResult(Boolean result) {
        // A false result means the add or remove did not happen, so the listener hears nothing.
        if (listener != null && result) {
            listener.onToggled(app);
        }
    }

    public void setListener(AppToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(Void... voids) {
        if (removing) {
            return manager.removeApp(app);
        } else {
            return manager.addApp(app);
        }
    }

    public interface AppToggleListener {
        void onToggled(GameBoostApp app);
    }
}
