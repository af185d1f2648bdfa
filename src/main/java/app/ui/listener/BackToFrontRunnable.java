package app.ui.listener;

import com.lorririx.boost.main.ui.activity.BackToFrontLandingActivity;

/**
 * Holds the handler until it runs, then has it finish the activity unless it is already finishing.
 */
public final class BackToFrontRunnable implements Runnable {
    public final BackToFrontLandingActivity.BackToFrontLandingHandler handler;

    public BackToFrontRunnable(BackToFrontLandingActivity.BackToFrontLandingHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.finishIfNotFinishing();
    }
}
