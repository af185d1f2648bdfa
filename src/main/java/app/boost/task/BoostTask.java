/*
 * Abstract base for tasks that produce an AppScanResult and publish progress as plain Objects.
 */
package app.boost.task;

import async.task.TrackedTask;
import app.boost.model.AppScanResult;

public abstract class BoostTask extends TrackedTask<Void, Object, AppScanResult> {

    public abstract void setListener(BoostTaskListener listener);

    public interface BoostTaskListener {
    }
}
