package app.junkclean.presenter.task;

import com.lorririx.boost.junkclean.ui.presenter.ScanJunkPresenter;

/**
 * Wraps a ProgressTicker so its notifyProgress() can run wherever a Runnable is accepted.
 */
public final class ScanCallbackRunnable implements Runnable {
    public final ScanJunkPresenter.ProgressTicker callback;

    public ScanCallbackRunnable(ScanJunkPresenter.ProgressTicker callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.notifyProgress();
    }
}
