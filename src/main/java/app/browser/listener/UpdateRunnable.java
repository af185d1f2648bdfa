/*
 * Holds one FullscreenChromeClient and makes one incrementProgress call per run, so posting the
 * same instance N times produces N calls.
 */
package app.browser.listener;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

/**
 * Wraps incrementProgress of the chrome client as a Runnable.
 */
public final class UpdateRunnable implements Runnable {

    public final WebBrowserActivity.FullscreenChromeClient client;

    public UpdateRunnable(WebBrowserActivity.FullscreenChromeClient fullscreenChromeClient) {
        this.client = fullscreenChromeClient;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.client.incrementProgress();
    }
}
