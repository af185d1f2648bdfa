package app.notify.clean.ui;

import app.market.mvp.presenter.BaseCallback;

/**
 * Adds onStart, onStop and stopAnalysis to BaseCallback so the presenter can follow the view's
 * lifecycle.
 */
public interface NotifyCleanCallback extends BaseCallback
{
    void onStart();

    void onStop();

    void stopAnalysis();
}
