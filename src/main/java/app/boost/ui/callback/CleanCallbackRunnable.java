/*
 * Runnable that calls onDelayFinished on the stored CleanAnimatorListener each time it is run.
 */
package app.boost.ui.callback;

import com.lorririx.boost.phoneboost.ui.activity.CleanMemoryActivity;

public final class CleanCallbackRunnable implements Runnable {
    public final CleanMemoryActivity.CleanAnimatorListener callback;

    public CleanCallbackRunnable(CleanMemoryActivity.CleanAnimatorListener cleananimatorlistener) {
        callback = cleananimatorlistener;
    }

    @Override
    public final void run() {
        callback.onDelayFinished();
    }
}
