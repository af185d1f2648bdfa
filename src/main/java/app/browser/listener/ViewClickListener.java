/*
 * View click listener that forwards the clicked view to onVideoBackClick of the
 * FullscreenChromeClient it was created with.
 */
package app.browser.listener;

import android.view.View;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class ViewClickListener implements View.OnClickListener {

    public final WebBrowserActivity.FullscreenChromeClient client;

    public ViewClickListener(WebBrowserActivity.FullscreenChromeClient fullscreenChromeClient) {
        this.client = fullscreenChromeClient;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.client.onVideoBackClick(view);
    }
}
