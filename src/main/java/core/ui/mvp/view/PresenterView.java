package core.ui.mvp.view;

import app.core.ui.mvp.view.MvpView;

/**
 * View contract of a fragment driven by its presenter.
 */
public interface PresenterView extends MvpView {
}
