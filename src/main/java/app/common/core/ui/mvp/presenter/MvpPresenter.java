package app.common.core.ui.mvp.presenter;

/**
 * Root of the presenter contracts that a screen calls through getPresenter().
 */
public interface MvpPresenter {
}
