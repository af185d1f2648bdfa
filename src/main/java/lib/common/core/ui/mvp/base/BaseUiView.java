package lib.common.core.ui.mvp.base;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * Presenter contract that a screen drives from its UI.
 */
public interface BaseUiView extends MvpPresenter {
}
