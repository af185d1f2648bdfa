package app.boost.notify.clean.ui.contract;

import android.content.pm.PackageManager;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import app.notify.model.NotificationCleanConfig;

/**
 * What the per-app intercept settings screen asks of its presenter.
 */
public interface NotificationCleanSettingPresenterContract extends MvpPresenter {

    void loadSettings(PackageManager packageManager);

    void toggleConfig(NotificationCleanConfig config);
}
