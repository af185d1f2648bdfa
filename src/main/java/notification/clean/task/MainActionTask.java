/*
 * Runnable wrapper that forwards run() to the listener's onAnimationDone, so the callback can be
 * posted wherever a Runnable is accepted.
 */
package notification.clean.task;

import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanMainActivity;

public final class MainActionTask implements Runnable {
    public final NotificationCleanMainActivity.ResultAnimatorListener listener;
    @Override
    public final void run() {
        this.listener.onAnimationDone();
    }

    public MainActionTask(NotificationCleanMainActivity.ResultAnimatorListener listener) {
        this.listener = listener;
    }

}
