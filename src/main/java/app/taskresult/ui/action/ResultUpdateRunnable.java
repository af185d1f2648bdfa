/*
 * Runnable that asks an ad listener to show its ad at once when posted or run.
 */
package app.taskresult.ui.action;

import com.lorririx.boost.common.taskresult.view.AdsCardView;

public final class ResultUpdateRunnable implements Runnable {
    public final AdsCardView.AdListener2 presenter;

    public ResultUpdateRunnable(AdsCardView.AdListener2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        presenter.showAdNow();
    }
}
