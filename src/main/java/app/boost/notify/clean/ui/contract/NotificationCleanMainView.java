package app.boost.notify.clean.ui.contract;

import app.core.ui.mvp.view.MvpView;
import app.notify.db.NotificationInfoCursor;

/**
 * The junk-notification list screen as its presenter drives it.
 */
public interface NotificationCleanMainView extends MvpView {

    void showJunkNotifications(NotificationInfoCursor junkNotifications);

    void startCleaning();

    void onCleanFinish();
}
