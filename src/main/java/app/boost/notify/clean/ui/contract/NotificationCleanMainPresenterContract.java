package app.boost.notify.clean.ui.contract;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * What the junk-notification list screen asks of its presenter.
 */
public interface NotificationCleanMainPresenterContract extends MvpPresenter {

    void unregister();

    void loadJunkNotifications();

    void cleanNotification(int notificationId);

    void cleanJunkNotifications();
}
