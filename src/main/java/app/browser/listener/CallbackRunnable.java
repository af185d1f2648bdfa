package app.browser.listener;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

/**
 * Wraps refreshNightModeCss of the bottom bar listener as a Runnable.
 */
public final class CallbackRunnable implements Runnable {

    public final WebBrowserActivity.BottomBarListener listener;

    public CallbackRunnable(WebBrowserActivity.BottomBarListener bottomBarListener) {
        this.listener = bottomBarListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.listener.refreshNightModeCss();
    }
}
