package vendor.common.core.ui.mvp.presenter;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * Presenter contract of the app lock's secure screens.
 */
public interface Presenter extends MvpPresenter {
}
