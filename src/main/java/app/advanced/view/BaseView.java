/*
 * Extends MvpPresenter with a readiness check and a call that hides a loading indicator.
 */
package app.advanced.view;

import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface BaseView extends MvpPresenter {

    boolean isReady();

    void hideLoading();

}
