package common.core.base.ui.mvp.presenter;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * Presenter contract that a screen hands its results to.
 */
public interface BasePresenterView extends MvpPresenter {
}
