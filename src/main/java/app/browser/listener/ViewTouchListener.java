/*
 * Touch listener that forwards each touch event, with the touched view and the WebBrowserActivity
 * captured at construction, to onVideoTouch of the FullscreenChromeClient. The client's return
 * value decides whether the event is consumed.
 */
package app.browser.listener;

import android.view.MotionEvent;
import android.view.View;

import com.lorririx.boost.securebrowser.ui.activity.WebBrowserActivity;

public final class ViewTouchListener implements View.OnTouchListener {

    public final WebBrowserActivity.FullscreenChromeClient client;

    public final WebBrowserActivity activity;

    public ViewTouchListener(WebBrowserActivity.FullscreenChromeClient fullscreenChromeClient, WebBrowserActivity webBrowserActivity) {
        this.client = fullscreenChromeClient;
        this.activity = webBrowserActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return this.client.onVideoTouch(this.activity, view, motionEvent);
    }
}
