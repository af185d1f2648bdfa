package lib.common.core.ui.mvp.base;

import app.common.core.ui.mvp.presenter.BasePresenter2;

/**
 * Presenter contract that a screen drives from its UI; the secure browser's screens take it as
 * their BasePresenter2.
 */
public interface BaseUiView extends BasePresenter2 {
}
