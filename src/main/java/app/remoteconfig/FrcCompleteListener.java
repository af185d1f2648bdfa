/*
 * Stateless shared listener attached to every fetchAndActivate task; it forwards the finished task
 * to FrcHelper.onFetchComplete.
 */
package app.remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class FrcCompleteListener implements OnCompleteListener {
    public static final FrcCompleteListener INSTANCE = new FrcCompleteListener();

    @Override
    public final void onComplete(Task task) {
        FrcHelper.onFetchComplete(task);
    }
}
