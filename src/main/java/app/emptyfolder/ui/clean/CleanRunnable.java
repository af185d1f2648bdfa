/*
 * Runnable that calls onResultDelayDone on the result animator listener given at construction, so
 * that step can be handed around and run as a Runnable.
 */
package app.emptyfolder.ui.clean;

import com.lorririx.boost.emptyfolder.ui.activity.CleanEmptyFolderActivity;

public final class CleanRunnable implements Runnable {
    public final CleanEmptyFolderActivity.ResultAnimatorListener callback;

    public CleanRunnable(CleanEmptyFolderActivity.ResultAnimatorListener resultAnimatorListener) {
        callback = resultAnimatorListener;
    }

    @Override
    public final void run() {
        callback.onResultDelayDone();
    }
}
