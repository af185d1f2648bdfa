package app.core.mvp.view;

import app.core.ui.mvp.view.MvpView;

/**
 * View contract of a screen driven by its presenter.
 */
public interface BaseView extends MvpView {
}
