package app.common.core.ui.mvp.presenter;

/**
 * Presenter contract of screens that have no contract of their own.
 */
public interface BasePresenter2 extends MvpPresenter {
}
