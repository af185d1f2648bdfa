package app.boost.notify.clean.ui.contract;

import java.util.List;

import app.core.ui.mvp.view.MvpView;
import app.notify.model.NotificationCleanConfig;

/**
 * The per-app intercept settings screen as its presenter drives it.
 */
public interface NotificationCleanSettingView extends MvpView {

    void showLoading();

    void showAppList(List<NotificationCleanConfig> apps);
}
