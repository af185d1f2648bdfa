package core.ui.mvp.presenter;

import vendor.common.core.ui.mvp.presenter.Presenter;

/**
 * Presenter contract that screens call back into; the app lock's secure screens take it as their
 * Presenter.
 */
public interface MvpCallback extends Presenter {
}
