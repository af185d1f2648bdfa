/*
 * WebViewClient that answers every SSL certificate error by cancelling the request, so the page
 * with the error is not loaded.
 */
package app.ui.view.effect;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SslCancelClient extends WebViewClient{
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){
        super.onReceivedSslError(view, handler, error);
        handler.cancel();
    }
}
