package app.market.mvp.presenter;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * Presenter contract that a screen reports its events to.
 */
public interface BaseCallback extends MvpPresenter {
}
