/*
 * Extends MvpPresenter with a single theme refresh call.
 */
package app.advanced.view;

import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface RefreshableView extends MvpPresenter {

    void refreshTheme();

}
