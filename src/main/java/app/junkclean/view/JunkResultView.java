/*
 * Callback notified when cleaning starts and when it finishes.
 */
package app.junkclean.view;

import core.ui.mvp.presenter.MvpCallback;

public interface JunkResultView extends MvpCallback {
    void showCleanStart();

    void showCleanFinished();
}
