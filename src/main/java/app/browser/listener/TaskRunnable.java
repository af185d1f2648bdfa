package app.browser.listener;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

/**
 * Wraps finishAfterAnimation of the exit animator listener as a Runnable.
 */
public final class TaskRunnable implements Runnable {

    public final WebBrowserActivity.ExitAnimatorListener listener;

    public TaskRunnable(WebBrowserActivity.ExitAnimatorListener exitAnimatorListener) {
        this.listener = exitAnimatorListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.finishAfterAnimation();
    }
}
