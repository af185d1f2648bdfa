/*
 * Runnable wrapper that forwards run() to the listener's showGuideView, so showing the guide can
 * be posted wherever a Runnable fits.
 */
package notification.clean.task;

import com.lorririx.boost.notificationclean.ui.activity.PermissionEnableGuideActivity;

public final class PermissionGuideTask implements Runnable {
    public final PermissionEnableGuideActivity.ShowAnimatorListener listener;

    @Override
    public final void run() {
        this.listener.showGuideView();
    } 

    public PermissionGuideTask(PermissionEnableGuideActivity.ShowAnimatorListener listener) {
        this.listener = listener;
    }
}
