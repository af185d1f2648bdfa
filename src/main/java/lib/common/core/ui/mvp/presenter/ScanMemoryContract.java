package lib.common.core.ui.mvp.presenter;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * Presenter contract of the memory scan; it adds nothing to MvpPresenter.
 */
public interface ScanMemoryContract extends MvpPresenter {
}
