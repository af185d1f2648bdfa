package app.browser.listener;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

/**
 * Holds the activity given at construction and passes it to onBackPressedInVideo each time it
 * runs.
 */
public final class ApplyRunnable implements Runnable {

    public final WebBrowserActivity.FullscreenChromeClient client;

    public final WebBrowserActivity activity;

    public ApplyRunnable(WebBrowserActivity.FullscreenChromeClient fullscreenChromeClient, WebBrowserActivity webBrowserActivity) {
        this.client = fullscreenChromeClient;
        this.activity = webBrowserActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.client.onBackPressedInVideo(this.activity);
    }
}
