/*
 * Wraps the animator listener so its resetState call can be passed wherever a Runnable is
 * expected.
 */
package app.junk.dialog.click;

import com.lorririx.boost.junkclean.ui.activity.CleanJunkActivity;

public final class CleanJunkRunnable implements Runnable {
    public final CleanJunkActivity.ResetAnimatorListener listener;

    public CleanJunkRunnable(CleanJunkActivity.ResetAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.listener.resetState();
    }
}
