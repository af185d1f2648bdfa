/*
 * Callback contract that reports apps added to or removed from locking, signals an empty lock
 * list, and hides the lock-app menu.
 */
package app.applock.ui.contract;

import app.applock.model.AppInfo;
import core.ui.mvp.presenter.MvpCallback;

public interface LockAppView extends MvpCallback {
    void showLockEmpty();
    void hideLockAppMenu();
    void showAppAdded(AppInfo appInfo);
    void showAppRemoved(AppInfo appInfo);
}
