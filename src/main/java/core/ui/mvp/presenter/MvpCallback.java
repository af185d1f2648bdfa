package core.ui.mvp.presenter;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * Presenter contract that screens call back into.
 */
public interface MvpCallback extends MvpPresenter {
}
