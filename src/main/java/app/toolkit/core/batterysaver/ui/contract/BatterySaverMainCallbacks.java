package app.toolkit.core.batterysaver.ui.contract;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * What the battery saver list screen asks of its presenter.
 */
public interface BatterySaverMainCallbacks extends MvpPresenter {

    void loadApps();
}
