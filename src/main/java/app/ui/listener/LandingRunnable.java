/*
 * Wraps the intro animator listener's finishIntroAndOpen call as a Runnable, so that call can be
 * posted or delayed like any task.
 */
package app.ui.listener;

import com.lorririx.boost.main.ui.activity.LandingActivity;

public final class LandingRunnable implements Runnable {
    public final LandingActivity.IntroAnimatorListener handler;

    public LandingRunnable(LandingActivity.IntroAnimatorListener handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.finishIntroAndOpen();
    }
}
