/*
 * Shows the privacy policy page in an embedded WebView with JavaScript enabled. The swipe-refresh
 * layout is disabled for pulling and serves only as a loading spinner: the web client turns it on
 * when a page starts and off when the page finishes. An error on the main page shows a short toast
 * and closes the screen, and onDestroy releases the WebView.
 */
package com.lorririx.boost.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import app.core.ThLogger;

public class PrivacyPolicyActivity extends FCBaseActivity {
    public static final ThLogger LOG = ThLogger.forClass(PrivacyPolicyActivity.class);

    public SwipeRefreshLayout mSwipeRefreshLayout;
    public WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        initTitleBar();
        initViews();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView's resources. The field is then cleared, so nothing may use mWebView
        // after this point.
        mWebView.destroy();
        mWebView = null;

        super.onDestroy();
    }

    public final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        TitleBar.Configurator configure = titleBar.getConfigure();
        configure.setTitleRes(TitleBar.TitleMode.View, R.string.privacy_policy);
        configure.setDefaultLeftButton(new CloseClickListener());
        configure.apply();
    }

    public final void initViews() {
        // setupWebView runs before mSwipeRefreshLayout is assigned, but the web client's callbacks
        // use that field, so it must be set before the first page callback arrives.
        setupWebView();

        mSwipeRefreshLayout =  findViewById(R.id.swipe_refresh_layout);
        setupRefresh();
        mSwipeRefreshLayout.setEnabled(false); // 不需要PullToRefresh
    }


    /**
     * The colour scheme applies to the spinner that the web client shows while a page loads. The
     * refresh listener itself does nothing.
     */
    public final void setupRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.th_holo_blue_bright, R.color.th_holo_green_light,
                R.color.th_holo_orange_light, R.color.th_holo_red_light);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void setupWebView() {
        mWebView = findViewById(R.id.wv_main);

        String url = "https://privacy-site.example/policy.html";
        LOG.trace("URL: " + url);
        mWebView.loadUrl(url);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A wide viewport honours the page's own viewport width. Turning overview mode off stops
        // the page from being zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);

        // Scrollbars are drawn over the content at the view's edge instead of taking up padding.
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setWebViewClient(new PolicyWebViewClient());
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // The override is skipped on API 21 to 25
            super.applyOverrideConfiguration(overrideConfiguration);
        }
    }

    public class PolicyWebViewClient extends WebViewClient {

        /**
         * Shows the spinner each time a page starts loading; onPageFinished hides it again.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        /**
         * This overload is called only from API 23 and for any failed resource, not just the main
         * page. Only a main page error shows a toast and closes the screen.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (!request.isForMainFrame()) {
                return;
            }
            // Stops the spinner, then shows a toast from a string resource and closes the screen.
            mSwipeRefreshLayout.setRefreshing(false);

            Toast.makeText(PrivacyPolicyActivity.this, getString(R.string.v_res_0x7f1102d7), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * The constructor argument is not kept.
         */
        public RefreshListener( PrivacyPolicyActivity privacyPolicyActivity) {
        }

        @Override
        public void onRefresh() {
            // 因为设置mSwipeRefreshLayout.setEnabled(false);所以不需要在这里处理Refresh。
        }
    }

    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

}
