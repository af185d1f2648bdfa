package app.mireria.view;

import app.core.ui.mvp.callback.MvpCallback;

/**
 * Callback pair around the clean step: showCleanStart first, then showCleanFinished.
 */
public interface JunkResultView extends MvpCallback {
    void showCleanStart();

    void showCleanFinished();
}
