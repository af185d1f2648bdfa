/*
 * Runnable wrapper that forwards run() to the listener's refreshList, so the refresh can be posted
 * or scheduled wherever a Runnable fits.
 */
package notification.clean.task;

import com.lorririx.boost.notificationclean.ui.activity.NotificationCleanMainActivity;

public final class MainCallbackTask implements Runnable {
    public final NotificationCleanMainActivity.CleanAllClickListener listener;

    @Override
    public final void run() {
        this.listener.refreshList();
    }

    public MainCallbackTask(NotificationCleanMainActivity.CleanAllClickListener listener) {
        this.listener = listener;
    }
}
