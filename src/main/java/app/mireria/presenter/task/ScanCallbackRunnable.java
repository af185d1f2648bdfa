package app.mireria.presenter.task;

import com.lorririx.boost.mireria.ui.presenter.ScanJunkPresenter;

/**
 * Wraps a ScanJunkCallback so its dispatch() can run wherever a Runnable is accepted.
 */
public final class ScanCallbackRunnable implements Runnable {
    public final ScanJunkPresenter.ScanJunkCallback callback;

    public ScanCallbackRunnable(ScanJunkPresenter.ScanJunkCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.dispatch();
    }
}
