/*
 * Runs an in-app web browser in a window marked secure, switching between a home page of
 * navigation shortcuts with a bottom native ad and a WebView page, and adding a location bar, a
 * bottom bar, dark-mode CSS injection, fullscreen video, downloads and an exit sequence that wipes
 * history. URLs reach currentUrl from the launching intent, the edit-URL activity result or a
 * shortcut tap. loadCurrentUrl turns that text into a web address or a search URL, and the WebView
 * client callbacks then update the bars, the redirect map and the presenter. Loading about:blank
 * is the route back to the home page, because its onPageFinished calls showHomePage. The listeners
 * and inner classes share the fields inHomePage, currentUrl, redirectUrls and cleaningInProgress.
 * initViews must run before handleIntent, because loading a URL uses the WebView and bars it looks
 * up.
 */
package com.lorririx.boost.securebrowser.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.lorririx.boost.securebrowser.service.ClearWebBrowserHistoriesService;
import com.lorririx.boost.securebrowser.ui.presenter.WebBrowserPresenter;
import com.lorririx.boost.securebrowser.ui.view.BrowserBottomBar;
import com.lorririx.boost.securebrowser.ui.view.BrowserLocationBar;
import com.lorririx.boost.securebrowser.ui.view.ExitInhaleAnimView;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.ThWebView;
import com.welvelix.common.ui.view.ThinkRecyclerView;
import com.welvelix.common.ui.view.TipDialog;

import app.browser.model.Bookmark;
import app.browser.model.NavigationShortcut;
import app.browser.adapter.NavigationAdapter;
import app.clean.view.AppListView;
import app.clean.view.CleanView;
import app.browser.listener.ApplyRunnable;
import app.browser.listener.CallbackRunnable;
import app.browser.listener.CancelDialogClickListener;
import app.browser.listener.DialogClickListener;
import app.browser.listener.ItemDialogClickListener;
import app.browser.listener.TaskRunnable;
import app.browser.listener.TitleDialogClickListener;
import app.browser.listener.UpdateRunnable;
import app.browser.listener.UrlDialogClickListener;
import app.browser.listener.ViewClickListener;
import app.browser.listener.ViewTouchListener;
import app.bookmark.favicon.BookmarkFavColorCache;
import app.cleaner.feature.browser.util.FileChooserUtils;
import app.bookmark.favicon.SecureBrowserPrefs;
import app.bookmark.favicon.ShortcutUtils;
import app.core.ThLogger;
import app.ads.AdManager;
import ads.presenter.AdPresenter;
import app.ads.presenter.listener.AdListenerAdapter;
import app.tracker.core.EasyTracker;
import runtime.permission.RuntimePermissionHelper;
import app.ui.dialog.BaseDialogFragment;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.ui.view.effect.SslCancelClient;
import app.foreground.AppUtils;
import app.foreground.DensityUtils;
import app.device.AppInfoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PresenterBinding(WebBrowserPresenter.class)
public class WebBrowserActivity extends WebBrowserBaseActivity<AppListView> implements CleanView, PopupMenu.OnMenuItemClickListener {
    public static final ThLogger LOG = ThLogger.forClass(WebBrowserActivity.class);
    /**
     * Single permission that downloadWithPermission checks before a file is handed to the
     * presenter for download.
     */
    public static final String[] WRITE_STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Address the user last asked for or the page last finished loading; loadCurrentUrl reads it,
     * and onPageFinished overwrites it only when the finished URL is the WebView's own top URL.
     */
    public String currentUrl;
    public String lastLoadedUrl = null;
    /**
     * True while the shortcut home page is shown instead of the WebView; goBack, goForward,
     * onBackPressed and the exit button all branch on it.
     */
    public boolean inHomePage = false;
    /**
     * Maps a URL reached by redirect to a record of the URL its chain started from, so
     * findBookmarkInfo can match a bookmark saved under the first address; entries are removed
     * only when recordRedirect extends a chain.
     */
    public final Map<String, UrlRedirectRecord> redirectUrls = new HashMap<>();
    /**
     * Time of the last accepted navigation or redirect; recordRedirect ignores starts that arrive
     * more than 1000 ms after it.
     */
    public long lastNavigationTime;
    /**
     * URL passed to the previous onPageStarted, used as the redirect source when the WebView has
     * no current URL yet.
     */
    public String pageStartUrl;
    /**
     * Set once the exit cleaning starts and not cleared in this class, so the clean animation runs
     * at most once per activity and URL editing is blocked afterwards.
     */
    public boolean cleaningInProgress = false;
    public View homePageView;
    public TextView titleView;
    public LinearLayout navigationLayout;
    public RelativeLayout urlMainLayout;
    public WebView webView;
    public BrowserLocationBar locationBar;
    public BrowserBottomBar bottomBar;
    public NavigationAdapter shortcutAdapter;
    public BookmarkFavColorCache bookmarkStore;
    public FullscreenChromeClient fullscreenChromeClient;
    public AdPresenter adPresenter;
    public RelativeLayout exitCompleteLayout;
    public ExitInhaleAnimView exitInhaleAnimView;
    public PopupMenu moreMenu;
    public Handler uiHandler;
    public RuntimePermissionHelper permissionHelper;
    /**
     * Pending file-chooser callback from the page; onActivityResult for request code 3 answers it
     * once and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Bookmark long-press tip while it is on screen, null otherwise; onBackPressed and the
     * bookmark long-click both dismiss it.
     */
    public TipDialog tipDialog;
    public final NavigationAdapter.NavigationClickListener bookmarkSelectListener = new BookmarkSelectListener();
    public final BrowserLocationBar.LocationBarListener locationBarListener = new LocationBarListener();
    public final BrowserBottomBar.BottomBarListener bottomBarListener = new BottomBarListener();

    public static boolean isWebUrl(String url) {
        return (url == null) ? false : Patterns.WEB_URL.matcher(url.contains("://") ? url : ("http://" + url)).matches();
    }

    /**
     * Builds a search URL for text that is not a web address, using Baidu in the China region and
     * Google elsewhere. The query is form-encoded, so "a b&c" becomes "a+b%26c", and a null query
     * yields the bare engine prefix. Null comes back only if UTF-8 encoding is unsupported, and
     * loadCurrentUrl then loads nothing.
     */
    public static String buildSearchUrl(Context context, String query) {
        try {
            String searchEngineUrl = AppInfoUtils.isChinaRegion(context) ? "http://www.baidu.com/s?wd=" : "http://www.google.com/search?q=";
            String queryParam = "";

            if (query != null) {
                queryParam = URLEncoder.encode(query, "UTF-8");
            }

            return searchEngineUrl + queryParam;
        } catch (UnsupportedEncodingException ignored) {
            return null;
        }
    }

    /**
     * Reveals the two result texts of the clean animation together.
     */
    public static void showTextViews(TextView textView1, TextView textView2) {
        textView1.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isDelegateEnabled() {
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, none of the views, ads, prefs
        // or intent handling below are set up.
        if (isFinishing()) {
            return;
        }

        Window window = getWindow();
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_webbrowser);
        this.uiHandler = new Handler();

        // 安全浏览器主页进入插页广告
        AdManager.getInstance().loadInterstitialAd(this, "I_SafeBrowserMain");

        this.bookmarkStore = BookmarkFavColorCache.getInstance(this);
        initViews();
        SecureBrowserPrefs.setSecureBrowserEntered(this, true);

        // On early visits the long-press bookmark tip is shown; only once that tip has been
        // dismissed is the create-shortcut suggestion offered, and its flag is saved straight away
        // so it appears a single time.
        if (!SecureBrowserPrefs.isBookmarkTipShown(this)) {
            showBookmarkTipDelayed();
        } else if (!SecureBrowserPrefs.isSuggestCreateShortcut(this)) {
            CreateShortcutDialogFragment.newInstance().showDialog(this, "SuggestCreateBrowserDialogFragment");
            SecureBrowserPrefs.setSuggestCreateShortcut(this, true);
        }

        // Runs after initViews because loading a URL touches the WebView and both bars.
        handleIntent(getIntent());

        int orientation = AppUtils.getOrientation(this);
        this.bottomBar.setInLandscapeMode(orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.locationBar.setInLandscapeMode(orientation == Configuration.ORIENTATION_LANDSCAPE);

        // The result receiver registered here is unregistered again in onDestroy.
        this.permissionHelper = new RuntimePermissionHelper(this, R.string.title_secure_browser);
        this.permissionHelper.registerResultReceiver();
    }

    @Override
    public void applyOverrideConfiguration(Configuration presentation) {
        // On API levels 21 through 25 the override configuration is not applied at all; on every
        // other level it is passed to the superclass.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            super.applyOverrideConfiguration(presentation);
        }
    }

    /**
     * The home page is built first because applyThemeColors needs its views, and the WebView is
     * configured last, once the bars it reports to exist. Back and forward start disabled until
     * updateNavigationButtons reads the WebView history.
     */
    public final void initViews() {
        initHomePage();

        this.exitInhaleAnimView = (ExitInhaleAnimView) findViewById(R.id.view_exit_inhale_anim);
        this.webView = findViewById(R.id.webview);

        this.locationBar = findViewById(R.id.location_bar);
        this.locationBar.setBrowserLocationBarListener(locationBarListener);

        this.bottomBar = findViewById(R.id.browser_bottom_bar);
        this.bottomBar.setBrowserBottomBarListener(bottomBarListener);
        this.bottomBar.setBackwardButtonEnabled(false);
        this.bottomBar.setForwardButtonEnabled(false);

        this.exitCompleteLayout = findViewById(R.id.rl_exit_complete);

        configureWebView();
    }

    public final void initHomePage() {
        homePageView = findViewById(R.id.v_home_page);
        titleView = homePageView.findViewById(R.id.tv_title);
        navigationLayout = homePageView.findViewById(R.id.ll_navigation);
        urlMainLayout = findViewById(R.id.rl_url_main);
        ThinkRecyclerView navigationRecyclerView = findViewById(R.id.rv_navigation_shortcuts);
        navigationRecyclerView.setNestedScrollingEnabled(false);
        navigationRecyclerView.setHasFixedSize(false);

        applyThemeColors();
        shortcutAdapter = new NavigationAdapter(this);
        shortcutAdapter.setListener(bookmarkSelectListener);
        // The grid column count comes from an integer resource, so it can differ between
        // configurations.
        navigationRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.grid_span_count_discovery_card_bookmark)));
        navigationRecyclerView.setAdapter(shortcutAdapter);

        // Tapping the URL box on the home page opens the edit-URL screen, the same path as tapping
        // the location bar.
        urlMainLayout.setOnClickListener(this::onEditUrlClick);
        ImageView moreView = findViewById(R.id.iv_more);
        moreView.setOnClickListener(this::onMoreClick);

        // The overflow menu is anchored to the more icon and sends item clicks to onMenuItemClick.
        moreMenu = new PopupMenu(this, moreView);
        moreMenu.inflate(R.menu.browser_settings);
        moreMenu.setOnMenuItemClickListener(this);
    }

    /**
     * Shared by initHomePage and refreshDarkModeUi; it recolors the home page and URL box from the
     * current dark-mode setting.
     */
    public final void applyThemeColors() {
        int urlBarColor = ShortcutUtils.getUrlBarColor(this);
        urlMainLayout.setBackgroundResource(ShortcutUtils.getUrlBarBackground(this));
        homePageView.setBackgroundColor(urlBarColor);
        titleView.setTextColor(SecureBrowserPrefs.isDarkModeEnabled(this) ?
                getResources().getColor(R.color.browser_button_enabled_dark) :
                getResources().getColor(R.color.browser_shallow_gray));
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public final void configureWebView() {
        // Registering the WebView for a context menu is what lets a long press on an image reach
        // onCreateContextMenu.
        registerForContextMenu(webView);

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);

        // 配置缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 3 MiB, that is 3 × 1024 × 1024 = 3,145,728 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 3);

        // 设置缓存、数据库、地理位置数据库等路径
        webSettings.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());

        // Each store lives in its own app-private directory obtained from getDir.
        webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());

        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Every download the page starts is first confirmed through a save dialog instead of being
        // fetched directly.
        this.webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> showSaveDownloadDialog(url, userAgent, contentDisposition, mimeType, contentLength));
        // Kept in a field so onBackPressed can ask whether fullscreen video is showing.
        this.fullscreenChromeClient = new FullscreenChromeClient(this);
        this.webView.setWebChromeClient(this.fullscreenChromeClient);
        this.webView.setWebViewClient(new BrowserWebViewClient());
    }

    @Override
    public void showGroups(List<NavigationShortcut> shortcuts) {
        // Replaces the whole shortcut list and redraws the grid.
        shortcutAdapter.setItems(shortcuts);
        shortcutAdapter.notifyDataSetChanged();

        // The ad is tried only once the bookmark tip has been shown, and the 200 ms delay lets the
        // refreshed grid lay out before loadAdIfRoomAvailable measures heights.
        if (SecureBrowserPrefs.isBookmarkTipShown(this)) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdIfRoomAvailable();
                }
            }, 200L);
        }
    }

    public void loadAdIfRoomAvailable() {
        // Room left is the home page height minus 56 dp minus the navigation block height, and the
        // ad needs at least 250 dp. At density 2, a 1600 px page and a 1000 px block leave 1600 −
        // 112 − 1000 = 488 px, below 500 px, so no ad is loaded.
        if (((homePageView.getHeight() - DensityUtils.dpToPx(this, 56.0f)) - navigationLayout.getHeight()) < DensityUtils.dpToPx(this, 250.0f)) {
            LOG.trace("no space to show ad");
        } else {
            showAdView();
        }
    }

    public final void showAdView() {
        // Each call replaces any earlier presenter, so repeated showGroups calls do not keep
        // several ad loads alive.
        if (adPresenter != null) {
            adPresenter.destroy(this);
        }

        CardView adCardView = findViewById(R.id.cv_ad_container);
        LinearLayout adContainer = findViewById(R.id.ll_ad_container);
        adContainer.setBackgroundColor(Color.WHITE);

        // 安全浏览器主页地址底部 AD图
        this.adPresenter = AdManager.getInstance().createNativeBannerPresenter(this, "NB_SafeBrowser");
        // Without a presenter the ad card simply stays hidden.
        if (this.adPresenter == null) {
            LOG.error("Create AdPresenter from I_SAFE_BROWSER_MAIN_BOTTOM_CARD is null");
            return;
        }

        // The card is made visible only in BottomCardAdListener.onAdLoaded.
        this.adPresenter.setPresenterCallback(new BottomCardAdListener(adCardView, adContainer));
        this.adPresenter.loadAd(this);
    }

    public final void showBookmarkTipDelayed() {
        this.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBookmarkTip();
            }
        }, 200L);
    }

    public void showBookmarkTip() {
        View tipView = LayoutInflater.from(this).inflate(R.layout.view_add_file_tip, null);
        TextView tipTextView = (TextView) tipView.findViewById(R.id.V);
        // The highlighted tip text goes into the custom view, while the builder also gets the
        // plain string.
        tipTextView.setText(TipDialog.highlight(getString(R.string.tip_long_press_bookmark)));

        TipDialog.Builder tipDialogBuilder = new TipDialog.Builder(this);
        // The bubble points at the bookmark button, the one whose long press the tip describes.
        tipDialogBuilder.setAnchorView(this.bottomBar.findViewById(R.id.ib_bookmark));
        tipDialogBuilder.setText(getString(R.string.tip_long_press_bookmark));
        tipDialogBuilder.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_bookmark_tip));
        tipDialogBuilder.setContentView(tipView);
        tipDialogBuilder.setOnDismissListener(this::onBookmarkTipDismissed);

        this.tipDialog = tipDialogBuilder.build();
        this.tipDialog.show(this);
    }

    public void onBookmarkTipDismissed(TipDialog tipDialog) {
        // Comparing with the current dialog stops the dismissal of an older tip from clearing a
        // newer one; the shown flag is saved only on this match, and that flag also switches
        // onCreate to the shortcut suggestion on later visits.
        if (tipDialog == this.tipDialog) {
            this.tipDialog = null;
            SecureBrowserPrefs.setBookmarkTipShown(this, true);
        }
    }

    public final void loadCurrentUrl() {
        // The WebView is made visible first, since it is hidden while the home page shows.
        resetToWebView();
        String url = this.currentUrl;
        if (!isWebUrl(url)) {
            url = buildSearchUrl(this, url);
        } else if (!url.contains("://")) {
            url = "http://" + url;
        }
        if (url == null) {
            return;
        }
        // Asking for the page already loaded reloads it instead of pushing a second history entry;
        // otherwise the location bar shows the URL until onReceivedTitle replaces it.
        if (url.equals(this.webView.getUrl())) {
            this.webView.reload();
        } else {
            this.locationBar.setTitle(url);
            this.webView.loadUrl(url);
        }
    }

    /**
     * Mirror of showHomePage: flips inHomePage, the bar modes and which of the home view and
     * WebView is visible, and resets the favicon to the default until the page sends one.
     */
    public final void resetToWebView() {
        this.inHomePage = false;
        this.locationBar.setVisibility(View.VISIBLE);
        this.locationBar.setInHomePageMode(false);
        this.bottomBar.setInHomePageMode(false);
        this.homePageView.setVisibility(View.GONE);
        this.webView.setVisibility(View.VISIBLE);
        this.locationBar.showFavIconResource(R.drawable.ic_web_browser_fav_icon_default);
    }

    public final void loadBlankPage() {
        // Loading this page leads back to the home page, because onPageFinished turns about:blank
        // into showHomePage.
        this.webView.loadUrl("about:blank");
    }

    public final void showHomePage() {
        this.inHomePage = true;
        // The location bar is hidden on the home page, and the presenter's showLoading is called
        // last.
        this.locationBar.setVisibility(View.GONE);
        this.locationBar.setInHomePageMode(true);
        this.bottomBar.setInHomePageMode(true);
        this.homePageView.setVisibility(View.VISIBLE);
        this.webView.setVisibility(View.GONE);
        getPresenter().showLoading();
    }

    public void onEditUrlClick(View view) {
        openEditUrl();
    }

    public void onMoreClick(View view) {
        this.moreMenu.show();
    }

    public final void startCleaning() {
        // The flag makes a second exit request during the animation a no-op.
        if (!this.cleaningInProgress) {
            this.cleaningInProgress = true;
            playCleanAnimation();
        }
    }


    public final void exitAfterAd() {
        // Finishes at once when the interstitial is not loaded or fails to show; when it does
        // show, this method leaves the activity running.
        if (AdManager.getInstance().isInterstitialAdLoaded(this, "I_SafeBrowserMain")) {
            LOG.trace("Show browser exit interstitial ads");
            if (!AdManager.getInstance().showInterstitial(this, "I_SafeBrowserMain")) {
                finish();
            }
        } else {
            LOG.error("Ad not loaded, just finish");
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        // A data URI takes precedence over a "url" extra, and a blank data URI or a
        // whitespace-only extra leaves currentUrl as it was. With no intent or an empty extra only
        // about:blank loads, which leads to the home page. Otherwise about:blank loads first, then
        // currentUrl, and lastNavigationTime is stamped so redirects in the next second are
        // recorded.
        if (intent == null) {
            loadBlankPage();
        } else {
            Uri data = intent.getData();
            if (data != null) {
                String intentUrl = data.toString();
                if (!TextUtils.isEmpty(intentUrl.trim())) {
                    this.currentUrl = intentUrl.trim();
                }
            } else {
                String intentUrl = intent.getStringExtra("url");
                if (TextUtils.isEmpty(intentUrl)) {
                    loadBlankPage();
                    return;
                }
                if (!TextUtils.isEmpty(intentUrl.trim())) {
                    this.currentUrl = intentUrl.trim();
                }
            }
            loadBlankPage();
            loadCurrentUrl();
            this.lastNavigationTime = System.currentTimeMillis();
        }
    }

    public final void goForward() {
        // Leaving the home page first makes the WebView visible before it moves through its
        // history.
        if (this.inHomePage) {
            resetToWebView();
        }
        this.webView.goForward();
    }

    public final void goBack() {
        if (this.inHomePage) {
            resetToWebView();
        }
        this.webView.goBack();
    }

    public final void updateNavigationButtons() {
        // Called after page starts, titles and finishes so the bar buttons follow the WebView's
        // back and forward list.
        this.bottomBar.setBackwardButtonEnabled(this.webView.canGoBack());
        this.bottomBar.setForwardButtonEnabled(this.webView.canGoForward());
    }

    // 记录一秒内发生的重定向，便于通过原始地址查找书签
    public final void recordRedirect(String fromUrl, String toUrl) {
        // Worked chain: the user opens A, stamping lastNavigationTime at t=0. At t=300 B starts
        // from A, so B→A is stored and the stamp moves to 300. At t=600 C starts from B; B's
        // record is 300 ms old, so it is replaced by C→A. A start more than 1000 ms after the last
        // stamp is ignored.
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastNavigationTime > 1000) {
            return;
        }

        this.lastNavigationTime = currentTime;

        // A target that is already mapped keeps its first origin.
        if (this.redirectUrls.containsKey(toUrl)) {
            return;
        }
        if (this.redirectUrls.containsKey(fromUrl)) {
            UrlRedirectRecord fromUrlRecord = this.redirectUrls.get(fromUrl);
            // Only a record younger than one second is carried forward; an older one stays in
            // place and the new target gets no record.
            if (fromUrlRecord != null && currentTime - fromUrlRecord.timestamp < 1000) {
                this.redirectUrls.remove(fromUrl);
                this.redirectUrls.put(toUrl, new UrlRedirectRecord(fromUrlRecord.url, currentTime));
            }

            return;
        }

        // The usual first hop: the target maps straight to the URL it came from.
        this.redirectUrls.put(toUrl, new UrlRedirectRecord(fromUrl, currentTime));
    }

    public final void deleteBookmark(long bookmarkId) {
        // Deletion is handed to the presenter's showTotal with the bookmark id.
        getPresenter().showTotal(bookmarkId);
    }

    public final Bookmark getCurrentBookmark() {
        // Guards calls that arrive after onDestroy has released the WebView.
        if (this.webView == null || this.isDestroyed()) {
            return null;
        }

        return findBookmarkInfo(this.webView.getUrl());
    }

    public final Bookmark findBookmarkInfo(String url) {
        if (url == null) {
            return null;
        }

        Bookmark bookmark = bookmarkStore.findBookmark(url);
        // A direct match wins; otherwise a URL reached by redirect is looked up under its chain's
        // original URL.
        if (bookmark == null && this.redirectUrls.containsKey(url)) {
            UrlRedirectRecord redirectUrlRecord = this.redirectUrls.get(url);
            if (redirectUrlRecord != null) {
                bookmark = bookmarkStore.findBookmark(redirectUrlRecord.url);
            }
        }

        LOG.trace("GetBookmarkInfo of url: " + url + ", Is Null: " + (bookmark == null));
        LOG.trace("Redirect Url Map: " + this.redirectUrls);

        return bookmark;
    }

    public final void downloadWithPermission(String url, String mimeType) {
        // With the permission already held the download goes to the presenter's showTitleItem at
        // once; otherwise the same step runs from onPermissionResult, and only if every requested
        // permission was granted, so a denial shows nothing.
        if (this.permissionHelper.checkPermissions(WRITE_STORAGE_PERMISSIONS)) {
            Toast.makeText(getApplicationContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
            getPresenter().showTitleItem(url, mimeType);
        } else {
            this.permissionHelper.requestPermissions(WRITE_STORAGE_PERMISSIONS, (permissions, grantedPermissions, allPermissionsGranted) -> onPermissionResult(url, mimeType, permissions, grantedPermissions, allPermissionsGranted));
        }
    }

    public void onPermissionResult(String url, String mimeType, List permissions, List grantedPermissions, boolean allPermissionsGranted) {
        if (allPermissionsGranted) {
            Toast.makeText(getApplicationContext(), R.string.downloading, Toast.LENGTH_SHORT).show();
            getPresenter().showTitleItem(url, mimeType);
        }
    }

    public void showSaveDownloadDialog(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        LOG.trace("onDownloadStart. Url:" + url + ", mimeType:" + mimeType + ", contentLength:" + contentLength);
        // The page URL travels with the download as its referrer argument.
        SaveDownloadDialogFragment.newInstance(url, this.webView.getUrl(), mimeType).showDialog(this, "SaveImageDialogFragment");
    }

    @SuppressLint("ObsoleteSdkInt")
    public final void showSystemUiCompat() {
        // On API 16 and up this sets only LAYOUT_STABLE, which replaces any hide flags and so
        // brings the bars back while keeping the layout stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setLayoutFullscreen();
        } else {
            showSystemUiLegacy();
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public final void hideNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            enterImmersiveMode();
        } else {
            hideNavigationBarLegacy();
        }
    }

    @TargetApi(19)
    public final void enterImmersiveMode() {
        // Sticky immersive mode: status and navigation bars hide, content lays out as if they were
        // absent, and a swipe reveals them only briefly.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @TargetApi(16)
    public final void setLayoutFullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * The pre-16 fallbacks each set a single flag, replacing whatever flags were set before.
     */
    @TargetApi(14)
    public final void hideNavigationBarLegacy() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @TargetApi(14)
    public final void showSystemUiLegacy() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    @Override
    public void onPause() {
        // The WebView pauses before the activity does, and onResume resumes it after the activity.
        this.webView.onPause();
        super.onPause();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
        // Types 5 and 8 are WebView.HitTestResult's image and image-link types; the URL in
        // getExtra is offered for saving only when it looks like a web URL.
        if (hitTestResult.getType() == 5 || hitTestResult.getType() == 8) {
            LOG.trace("Image hit:" + hitTestResult.getExtra());
            if (hitTestResult.getExtra() != null && isWebUrl(hitTestResult.getExtra())) {
                SaveDownloadDialogFragment.newInstance(hitTestResult.getExtra(), this.webView.getUrl(), "image/*").showDialog(this, "SaveDialogFragment");
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the bars react to rotation; the page itself is left as is.
        this.locationBar.setInLandscapeMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        this.bottomBar.setInLandscapeMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroy() {
        LOG.trace("==> onDestroy");

        if (this.permissionHelper != null) {
            // Unregistered first so no permission result reaches a destroyed activity.
            this.permissionHelper.unregisterResultReceiver();
            this.permissionHelper = null;
        }

        if (this.exitInhaleAnimView != null) {
            this.exitInhaleAnimView.cancelExitAnimation();
        }
        if (this.webView != null) {
            // Cached page data is wiped, disk files included, before the WebView is destroyed; the
            // null field is what onPageFinished and getCurrentBookmark test for late calls.
            this.webView.clearCache(true);
            this.webView.destroy();
            this.webView = null;
        }

        if (this.adPresenter != null) {
            this.adPresenter.destroy(this);
            this.adPresenter = null;
        }

        if (this.moreMenu != null) {
            this.moreMenu.dismiss();
            this.moreMenu = null;
        }
        if (this.uiHandler != null) {
            // Drops pending delayed tasks, such as the tip, the ad check, the clean-text reveal
            // and the final exit step, so they do not run on a destroyed activity.
            this.uiHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Marks the bottom bar's bookmark button as added when the current page, or its redirect
        // origin, has a bookmark.
        Bookmark bookmarkInfo = findBookmarkInfo(this.webView.getUrl());
        this.bottomBar.setBookmarkAdded(bookmarkInfo != null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Every item counts as handled, but only add_shortcut does anything.
        if (menuItem.getItemId() != R.id.add_shortcut) {
            return true;
        }
        ShortcutUtils.addShortcut(this);
        return true;
    }

    public final void playCleanAnimation() {
        // History is cleared before any animation plays.
        clearHistoryAndService();

        // The drawing cache gives a snapshot of the whole window as it looks now; it is copied
        // into a new bitmap before the cache is switched off, and the inhale view animates that
        // copy.
        View currentView = getWindow().getDecorView().getRootView();
        currentView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(currentView.getDrawingCache());
        currentView.setDrawingCacheEnabled(false);

        TextView percentageTextView = findViewById(R.id.tv_data_cleaned);
        ImageView cleanerImageView = findViewById(R.id.iv_vacuum_cleaner);
        LottieAnimationView animationView = findViewById(R.id.i_res_0x7f09026b);
        animationView.addAnimatorListener(new ExitAnimatorListener());
        // Sequence: the cleaner image slides in, then CleanCompleteAnimatorListener shows the exit
        // layout and starts the inhale; when the inhale ends, the Lottie animation plays and the
        // texts appear; when Lottie ends, ExitAnimatorListener schedules the last step.
        this.exitInhaleAnimView.setExitInhaleAnimListener(() -> {
            finishCleanAnimation(animationView, percentageTextView, (TextView) findViewById(R.id.tv_great));
        });
        this.exitInhaleAnimView.setBitmap(bitmap);

        cleanerImageView.setVisibility(View.VISIBLE);
        // Slides from its full height to half its height over 200 ms, so a 200 px image moves from
        // translationY 200 to 100.
        ObjectAnimator cleanerAnimator = ObjectAnimator.ofFloat(cleanerImageView, View.TRANSLATION_Y, cleanerImageView.getHeight(), cleanerImageView.getHeight() / 2f);
        cleanerAnimator.setDuration(200);
        cleanerAnimator.setInterpolator(new LinearInterpolator());
        cleanerAnimator.addListener(new CleanCompleteAnimatorListener(cleanerImageView));
        cleanerAnimator.start();
    }

    public void finishCleanAnimation(LottieAnimationView lottieAnimationView, TextView dataCleanedTextView, TextView greatTextView) {
        lottieAnimationView.playAnimation();
        // The two result texts appear 500 ms after the Lottie animation starts.
        this.uiHandler.postDelayed(() -> {
            showTextViews(dataCleanedTextView, greatTextView);
        }, 500L);
    }

    public final void clearHistoryAndService() {
        this.webView.clearHistory();
        Intent clearHistoriesService = new Intent(this, ClearWebBrowserHistoriesService.class);
        // The clear_all extra goes to the history-clearing service, separate from the WebView list
        // cleared above.
        clearHistoriesService.putExtra("clear_all", true);
        ClearWebBrowserHistoriesService.start(this, clearHistoriesService);
    }

    public final void openEditUrl() {
        // URL editing is ignored once the exit cleaning has begun; 5 is a request code that
        // onActivityResult answers.
        if (!cleaningInProgress) {
            WebBrowserEditUrlActivity.start(this, this.currentUrl, 5);
        }
    }

    @Override
    public void onCleanFinished() {
        Toast.makeText(this, R.string.toast_fail_to_download_file, Toast.LENGTH_LONG).show();
    }

    public void refreshDarkModeUi() {
        // Recolors every themed part after a dark-mode switch: the status bar on API 21 and up,
        // the home page, the bottom bar buttons and state, the shortcut grid and the location bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ShortcutUtils.getUrlBarColor(this));
        }

        applyThemeColors();
        refreshToolbarState();

        shortcutAdapter.notifyDataSetChanged();
        this.bottomBar.updateDarkModeButton();
        this.bottomBar.updateBarBackground();
        this.locationBar.applyThemeColors();
    }

    public final void refreshToolbarState() {
        // Refreshes the exit button tint, back and forward state and bookmark state in one call,
        // used by page start, page finish and the refresh button.
        updateBottomBarTheme();
        updateNavigationButtons();
        onRefresh();
    }

    public final void updateBottomBarTheme() {
        this.bottomBar.tintExitButton();
    }

    // 向页面注入夜间模式样式表
    public final void injectNightModeCss() {
        // The CSS is passed as Base64 and decoded in the page by window.atob, so quotes or line
        // breaks in the stylesheet cannot break the JavaScript string literal; NO_WRAP keeps the
        // encoded text on one line for the same reason. The raw resource is read again on every
        // call.
        webView.loadUrl("javascript:(function() {" +
                "var parent = document.getElementsByTagName('head').item(0);" +
                "var style = document.createElement('style');" +
                "style.type = 'text/css';" +
                "style.innerHTML = window.atob('" + readNightModeCssBase64() + "');" +
                "parent.appendChild(style)" +
                "})();");
    }

    public final String readNightModeCssBase64() {
        // If opening the resource throws, this zero-length buffer is what gets encoded.
        byte[] buffer = new byte[0];
        InputStream inputStream = null;
        try {
            inputStream = getResources().openRawResource(R.raw.night_mode);
            try {
                int length = inputStream.available();
                buffer = new byte[length];
                inputStream.read(buffer);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                inputStream.close();
            }
        } catch (Exception e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }

        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 3 is the request code onShowFileChooser passes to the chooser.
        if (requestCode == 3) {
            // A cancelled pick or missing data becomes null, which WebView takes as no file
            // chosen.
            Uri selectedFileUri = (resultCode == RESULT_OK && intent != null) ? intent.getData() : null;
            if (this.filePathCallback != null) {
                this.filePathCallback.onReceiveValue(selectedFileUri != null ? new Uri[]{selectedFileUri} : null);
                // Cleared so each callback is answered once and the next chooser can store its
                // own.
                this.filePathCallback = null;
            }
            return;
        }

        // 4 and 5 come back from URL editing, 5 being what openEditUrl sends: a non-empty returned
        // URL is loaded, while an empty one or a cancel falls back to the home page.
        if (requestCode == 4 || requestCode == 5) {
            if (resultCode == RESULT_OK) {
                String newUrl = intent.getStringExtra("url");
                if (!TextUtils.isEmpty(newUrl)) {
                    this.currentUrl = newUrl.trim();
                    loadCurrentUrl();
                } else {
                    showHomePage();
                }
            } else {
                showHomePage();
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back is consumed by the first match in order: an open tip, fullscreen video, WebView
        // history, then on the home page the exit cleaning; on a page with no history it loads
        // about:blank, which leads to the home page.
        if (tipDialog != null) {
            tipDialog.dismiss(this);
            tipDialog = null;
        } else if (fullscreenChromeClient != null && fullscreenChromeClient.isCustomViewShowing()) {
            fullscreenChromeClient.onHideCustomView();
        } else if (this.webView.canGoBack()) {
            LOG.trace("can go back");
            goBack();
        } else if (this.inHomePage) {
            startCleaning();
        } else {
            this.webView.loadUrl("about:blank");
        }
    }

    /**
     * Page-level callbacks that keep the location bar, redirect map, bar buttons and presenter in
     * step with the WebView; null, http and https loads go to the superclass, and other schemes
     * are sent out of the browser.
     */
    public class BrowserWebViewClient extends SslCancelClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LOG.error("==> onReceivedError, errorCode: " + errorCode + ", description: " + description + ", url: " + failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            LOG.trace("==> onPageStarted, url: " + url + ", favIcon: " + (favIcon != null ? "notNull" : "null"));
            String fromUrl;
            // Source for the redirect record is the WebView's URL, else the previous start URL,
            // else the new URL itself; a first load of A with nothing before records A→A.
            if (url != null) {
                fromUrl = view.getUrl();
                if (fromUrl == null) {
                    fromUrl = pageStartUrl;
                    if (fromUrl == null) {
                        fromUrl = url;
                    }
                }

                recordRedirect(fromUrl, url);
            }

            if (favIcon != null) {
                locationBar.showFavIconBitmap(favIcon);
            } else {
                locationBar.showFavIconResource(R.drawable.ic_web_browser_fav_icon_default);
            }

            // While loading, the location bar offers stop; onPageFinished switches it back to
            // refresh.
            locationBar.showStopButton();
            // Saved after recordRedirect so that, during that call, it still held the previous
            // start URL.
            pageStartUrl = url;
            // While dark mode is on, the stylesheet is injected at page start and again at finish.
            if (SecureBrowserPrefs.isDarkModeEnabled(WebBrowserActivity.this)) {
                injectNightModeCss();
            }
            refreshToolbarState();
        }

        @Override
        public void onPageFinished(WebView webview, String url) {
            LOG.trace("==> onPageFinished, url: " + url + ", view.url: " + webview.getUrl());

            // Late callbacks after onDestroy find the field null and are ignored.
            if (webView == null) {
                return;
            }

            // The blank page is the home-page marker, so it is not reported to the presenter.
            if ("about:blank".equals(url)) {
                updateNavigationButtons();
                showHomePage();
                return;
            }

            if (url != null) {
                // Every other finished URL is passed trimmed, with the page title, to the
                // presenter's showTextItem.
                getPresenter().showTextItem(url.trim(), webview.getTitle());
            }

            // Only the WebView's own top-level URL updates currentUrl, so a finish for a different
            // address leaves it alone.
            if (url != null && url.equals(webview.getUrl())) {
                currentUrl = url;
                refreshToolbarState();
            }

            locationBar.showRefreshButton();

            if (SecureBrowserPrefs.isDarkModeEnabled(WebBrowserActivity.this)) {
                injectNightModeCss();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            LOG.trace("==> onLoadResource. Url: " + url);

            if (view.getUrl() != null && !view.getUrl().equals(lastLoadedUrl)) {
                lastLoadedUrl = view.getUrl();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LOG.trace("==> shouldOverrideUrlLoading, url: " + url);

            // Null, http and https stay in the WebView through the superclass.
            if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            Intent intent;
            // An unparsable intent URL is logged and swallowed, and returning true stops the
            // WebView from trying to load it.
            if (url.startsWith("intent://")) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    LOG.error(e);
                    return true;
                }
                // 网页传入的 intent 只允许打开可浏览的外部组件
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } else {
                // Any other scheme, such as mailto or tel, goes to an external app through
                // ACTION_VIEW.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            }

            // NEW_TASK starts the external app in its own task; SINGLE_TOP reuses its activity
            // when it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // When no app can take the intent the error is only logged, and the page stays where
            // it was.
            try {
                startActivity(intent);
            } catch (Exception e) {
                LOG.error(e);
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The user decides whether to continue past the certificate error: yes proceeds and no
            // cancels.
            Dialog dialog = new BaseDialogFragment.AlertBuilder(WebBrowserActivity.this)
                    .setMessage(R.string.ssl_error_message)
                    .setPositiveButton(R.string.yes, (dialogInterface, i) -> handler.proceed())
                    .setNegativeButton(R.string.no, (dialogInterface, i) -> handler.cancel())
                    .create();
            dialog.setOwnerActivity(WebBrowserActivity.this);
            // Dismissing the dialog by back or an outside touch also cancels, so the handler still
            // gets an answer.
            dialog.setOnCancelListener(dialogInterface -> handler.cancel());
            dialog.show();
        }
    }

    /**
     * Origin of a redirect chain and when the chain last moved; toString returns only the URL so
     * the redirect map logs readably.
     */
    public static class UrlRedirectRecord {
        public String url;
        public long timestamp;

        public UrlRedirectRecord(String url, long timestamp) {
            this.url = url;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return this.url;
        }
    }

    /**
     * Chrome-level callbacks: progress with a slow creep while the page reports 0, favicon and
     * title forwarding, file chooser hookup and fullscreen video. Each callback fetches the
     * activity from getActivity and does nothing when it is null. A non-null customView means
     * fullscreen video is showing.
     */
    public static class FullscreenChromeClient extends ThWebView.DialogWebChromeClient {
        public View customView;
        public WebChromeClient.CustomViewCallback customViewCallback;
        public FrameLayout customViewContainer;
        /**
         * True while the slow progress creep should continue; any real non-zero progress clears
         * it.
         */
        public boolean progressPending = false;
        /**
         * Orientation requested before fullscreen video, restored when the video is hidden.
         */
        public int originalOrientation;

        public FullscreenChromeClient(FragmentActivity owner) {
            super(owner);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity == null) {
                return;
            }

            // Progress that goes backwards is dropped, so 60 then 40 keeps 60; a 0 always passes,
            // since it marks a new load.
            if (newProgress > 0 && newProgress < activity.locationBar.getProgress()) {
                return;
            }

            activity.locationBar.setProgress(newProgress);
            // At 0 the creep starts; any other value stops it.
            if (activity.locationBar.getProgress() == 0) {
                startProgressCountdown();
            } else {
                cancelPendingProgress();
            }

            // The bar stays visible below 100 and fades out at 100.
            if (newProgress < 100) {
                activity.locationBar.showProgressBar();
            } else {
                activity.locationBar.fadeOutProgressBar();
            }
        }

        public final void cancelPendingProgress() {
            this.progressPending = false;
        }

        public final void startProgressCountdown() {
            this.progressPending = true;
            // Posts an UpdateRunnable to run 500 ms later on a new Handler bound to the calling
            // thread's looper.
            new Handler().postDelayed(new UpdateRunnable(this), 500L);
        }

        /**
         * One creep step: adds 1 while the bar reads 90 or less, so it tops out at 91, then
         * schedules another step while progressPending is set. At one step per 500 ms, climbing
         * from 0 to 91 takes 91 steps, about 45.5 seconds.
         */
        public void incrementProgress() {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity == null) {
                return;
            }

            int currentProgress = activity.locationBar.getProgress();
            if (currentProgress <= 90) {
                activity.locationBar.setProgress(currentProgress + 1);
            }

            if (this.progressPending) {
                startProgressCountdown();
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            LOG.trace("==> onReceivedIcon");

            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity != null && icon != null) {
                activity.locationBar.showFavIconBitmap(icon);
                // The icon goes to the presenter twice, through showImageItem and showIconItem,
                // keyed by the page URL.
                activity.getPresenter().showImageItem(view.getUrl(), icon);
                activity.getPresenter().showIconItem(view.getUrl(), icon);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LOG.trace("==> onReceivedTitle, title: " + title);

            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity != null && title != null) {
                activity.locationBar.setTitle(title);
                // Title arrival also updates the back and forward button state.
                activity.updateNavigationButtons();
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            LOG.trace("onShowCustomView");
            // Both onShowCustomView overloads go to showCustomView; the requested orientation is
            // only logged, since showCustomView forces landscape.
            this.showCustomView(view, callback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity == null) {
                return false;
            }

            // Returning true tells WebView the app will answer filePathCallback, and the answer
            // comes from onActivityResult with request code 3.
            activity.filePathCallback = filePathCallback;
            FileChooserUtils.openChooser(activity, null, 3);
            return true;
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            LOG.trace("onShowCustomView, orientation:" + requestedOrientation);
            this.showCustomView(view, callback);
        }

        @SuppressLint("ClickableViewAccessibility")
        public final void showCustomView(View view, final WebChromeClient.CustomViewCallback callback) {
            final WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();
            if (activity == null) {
                return;
            }

            // A second request while video is showing is refused at once through its own callback.
            if (this.customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Saved before landscape is forced so onHideCustomView can restore it.
            this.originalOrientation = activity.getRequestedOrientation();

            FrameLayout rootLayout = (FrameLayout) activity.getWindow().getDecorView();
            // Bottom layer: black, and it consumes all touches, so nothing reaches the page
            // beneath.
            this.customViewContainer = new TouchBlockingFrameLayout(activity);

            // The page's video view fills a slot in the player layout, whose back button goes
            // through ViewClickListener to this client.
            FrameLayout videoPlayLayout = (FrameLayout) View.inflate(activity, R.layout.activity_web_browser_video_play, null);
            ((LinearLayout) videoPlayLayout.findViewById(R.id.t_res_0x7f090249)).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoPlayLayout.findViewById(R.id.ib_back).setOnClickListener(new ViewClickListener(this));

            this.customViewContainer.addView(videoPlayLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // On API 19 and up, a transparent full-size layer on top receives touches for
            // ViewTouchListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LinearLayout overlayTouchInterceptor = new LinearLayout(activity);
                overlayTouchInterceptor.setOnTouchListener(new ViewTouchListener(this, activity));
                this.customViewContainer.addView(overlayTouchInterceptor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            ((TextView)videoPlayLayout.findViewById(R.id.tv_title)).setText(activity.webView.getTitle());

            rootLayout.addView(this.customViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // customView holds the player layout, not the page's view; onHideCustomView and
            // isCustomViewShowing only test it for null.
            this.customView = videoPlayLayout;
            this.customViewCallback = callback;
            // Video is forced to landscape, full screen and screen-on, with the activity's
            // immersive flags set.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            activity.hideNavigationBar();
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            WebBrowserActivity activity = (WebBrowserActivity) this.getActivity();

            if (activity != null) {
                LOG.trace("onHideCustomView");
                // Acts only when this client is showing a view, so a hide without a prior show
                // changes nothing.
                if (this.customView != null) {
                    FrameLayout rootLayout = (FrameLayout) activity.getWindow().getDecorView();
                    rootLayout.removeView(this.customViewContainer);
                    this.customViewContainer = null;
                    this.customView = null;
                    // The WebView is told the view is gone after it has left the window.
                    this.customViewCallback.onCustomViewHidden();
                    activity.setRequestedOrientation(this.originalOrientation);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    // All flags are cleared first, then showSystemUiCompat sets LAYOUT_STABLE on
                    // API 16 and up.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    activity.showSystemUiCompat();
                }

            }
        }

        public boolean isCustomViewShowing() {
            return this.customView != null;
        }

        public void onBackPressedInVideo(WebBrowserActivity activity) {
            // While video shows, this re-applies the hide flags when isNavigationBarHidden reports
            // true.
            if (!activity.isFinishing() && this.isCustomViewShowing()) {
                if (this.isNavigationBarHidden()) {
                    this.hideNavigationBar();
                }
            }
        }

        @TargetApi(14)
        public final boolean isNavigationBarHidden() {
            Activity activity = (WebBrowserActivity) this.getActivity();
            if (activity == null) {
                return false;
            } else {
                int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
                // True when the HIDE_NAVIGATION bit is clear in the current flags: flags 0 give
                // true, and flags with HIDE_NAVIGATION set give false.
                return (uiOptions & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
            }
        }

        @TargetApi(16)
        public final void hideNavigationBar() {
            Activity activity = (WebBrowserActivity) this.getActivity();
            if (activity != null) {
                LOG.trace("Hide navigation bar");
                // Adds the two bits to the existing flags instead of replacing them, so other
                // flags survive.
                int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }

        @TargetApi(16)
        public final void showNavigationBar() {
            Activity activity = (WebBrowserActivity) this.getActivity();
            if (activity != null) {
                LOG.trace("Show navigation bar");
                int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
                // Clears only those two bits and leaves the rest.
                uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }

        public boolean onVideoTouch(WebBrowserActivity activity, View view, MotionEvent motionEvent) {
            // Calls hideNavigationBar when isNavigationBarHidden is true; otherwise it shows the
            // bars and posts an ApplyRunnable for 3000 ms later. The false return leaves the touch
            // unconsumed.
            if (this.isNavigationBarHidden()) {
                this.hideNavigationBar();
            } else {
                this.showNavigationBar();
                new Handler().postDelayed(new ApplyRunnable(this, activity), 3000L);
            }
            return false;
        }

        public void onVideoBackClick(View view) {
            onHideCustomView();
        }
    }

    /**
     * Black overlay that claims every touch reaching it, so touches on the fullscreen video never
     * fall through to the browser UI underneath.
     */
    public static class TouchBlockingFrameLayout extends FrameLayout {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            return true;
        }

        public TouchBlockingFrameLayout(Context context) {
            super(context);
            this.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
        }
    }

    public class BottomCardAdListener extends AdListenerAdapter {
        public final CardView adCardView;
        public final LinearLayout adContainer;

        public BottomCardAdListener(CardView cardView, LinearLayout linearLayout) {
            this.adCardView = cardView;
            this.adContainer = linearLayout;
        }

        @Override
        public void onAdLoaded(String adType) {
            // An ad that arrives after the activity has begun finishing is not shown.
            if (isFinishing()) {
                return;
            }

            // onDestroy can null the field, so it is checked before use.
            if (adPresenter != null) {
                this.adCardView.setVisibility(View.VISIBLE);
                // Native ads get a white container background.
                if ("Native".equals(adType)) {
                    this.adContainer.setBackgroundColor(Color.WHITE);
                }

                adPresenter.showAdForActivity(WebBrowserActivity.this, this.adContainer);
            } else {
                LOG.trace("mAdPresenter is null");
            }
        }

        @Override
        public void onAdError() {
            LOG.error("onAdError");
        }
    }

    public class LocationBarListener implements BrowserLocationBar.LocationBarListener {
        @Override
        public void onUrlClicked(BrowserLocationBar bar) {
            openEditUrl();
        }

        // 0: 主页, 1: 刷新, 2: 停止
        @Override
        public void onButtonClicked(BrowserLocationBar bar, int button) {
            switch (button) {
                case 0:
                    // Home loads about:blank, which onPageFinished turns into the home page.
                    loadBlankPage();
                    EasyTracker.getInstance().sendEvent("click_browser_home", null);
                    break;
                case 1:
                    // The toolbar state is refreshed right away instead of waiting for the page
                    // callbacks.
                    webView.reload();
                    refreshToolbarState();
                    break;
                case 2:
                    webView.stopLoading();
                    break;
            }
        }
    }

    public class BottomBarListener implements BrowserBottomBar.BottomBarListener {
        // 1: 后退, 2: 前进, 3: 夜间模式, 4: 退出, 5: 书签
        @Override
        public void onButtonClick(BrowserBottomBar bar, int button) {
            if (button == 1) {
                goBack();
            } else if (button == 2) {
                goForward();
            } else if (button == 3) {
                // Turning dark mode off reloads currentUrl to drop the injected stylesheet, while
                // turning it on posts a CallbackRunnable on the WebView instead of reloading;
                // either way the native UI is recolored afterwards.
                if (SecureBrowserPrefs.isDarkModeEnabled(WebBrowserActivity.this)) {
                    SecureBrowserPrefs.setDarkModeEnabled(WebBrowserActivity.this, false);
                    webView.loadUrl(currentUrl);
                    Toast.makeText(WebBrowserActivity.this, R.string.toast_dark_mode_disabled, Toast.LENGTH_SHORT).show();
                    EasyTracker.getInstance().sendEvent("disable_browser_dark_mode", null);
                } else {
                    SecureBrowserPrefs.setDarkModeEnabled(WebBrowserActivity.this, true);
                    webView.post(new CallbackRunnable(this));
                    Toast.makeText(WebBrowserActivity.this, R.string.toast_dark_mode_enabled, Toast.LENGTH_SHORT).show();
                    EasyTracker.getInstance().sendEvent("enable_browser_dark_mode", null);
                }

                refreshDarkModeUi();
            } else if (button != 4) {
                if (button == 5) {
                    Bookmark bookmarkInfo = getCurrentBookmark();
                    // A bookmarked page offers deletion; otherwise the title, URL and favicon go
                    // to the presenter's showFullItem and the button state is refreshed.
                    if (bookmarkInfo != null) {
                        DeleteBookmarkDialogFragment.newInstance(bookmarkInfo.id).showDialog(WebBrowserActivity.this, "DeleteCurrentBookmarkConfirmDialogFragment");
                    } else {
                        getPresenter().showFullItem(webView.getTitle(), webView.getUrl(), webView.getFavicon());
                        onRefresh();
                    }
                }
            } else if (!inHomePage) {
                // On a web page exit is confirmed first; on the home page the cleaning starts
                // directly.
                ExitConfirmDialogFragment.newInstance().showDialog(WebBrowserActivity.this, "ExitWebBrowserConfirmDialogFragment");
            } else {
                startCleaning();
            }
        }

        /**
         * Exposes injectNightModeCss through this listener object, which is what CallbackRunnable
         * receives.
         */
        public void refreshNightModeCss() {
            injectNightModeCss();
        }

        @Override
        public void onButtonLongClick(BrowserBottomBar bar, int button) {
            // A long press on bookmark opens the bookmark list and dismisses the tip that teaches
            // this gesture.
            if (button == 5) {
                startActivity(new Intent(WebBrowserActivity.this, WebBrowserBookmarkActivity.class));
                if (tipDialog != null) {
                    tipDialog.dismiss(WebBrowserActivity.this);
                    tipDialog = null;
                }
                EasyTracker.getInstance().sendEvent("long_click_browser_bookmark", null);
            }
        }
    }

    public class BookmarkSelectListener implements NavigationAdapter.NavigationClickListener {
        @Override
        public void onShortcutClick(NavigationAdapter adapter, NavigationShortcut shortcut) {
            currentUrl = shortcut.url;
            loadCurrentUrl();
        }
    }

    /**
     * Drives the cleaner image: it shakes while sliding in, and on end the shake stops, the status
     * bar takes the clean-complete color on API 21 and up, and the inhale of the window snapshot
     * starts.
     */
    public class CleanCompleteAnimatorListener implements Animator.AnimatorListener {
        public final ImageView targetView;

        public CleanCompleteAnimatorListener(ImageView imageView) {
            this.targetView = imageView;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            this.targetView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake));
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            this.targetView.clearAnimation();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.bg_browser_clean_complete_regular));
            }

            exitCompleteLayout.setVisibility(View.VISIBLE);
            exitInhaleAnimView.setVisibility(View.VISIBLE);
            exitInhaleAnimView.startExitAnimation();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
    }

    /**
     * When the Lottie clean animation ends, a TaskRunnable built with this listener is posted 500
     * ms later on uiHandler, so onDestroy drops it if it runs first.
     */
    public class ExitAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            uiHandler.postDelayed(new TaskRunnable(this), 500L);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        public void finishAfterAnimation() {
            // Tries the exit interstitial, then finishes the activity.
            exitAfterAd();
            finish();
        }
    }

    /**
     * Confirmation shown when leaving from a web page; the positive button goes through
     * DialogClickListener, and onExitClick starts the cleaning if the host is still attached.
     */
    public static class ExitConfirmDialogFragment extends BaseDialogFragment<WebBrowserActivity> {
        public static ExitConfirmDialogFragment newInstance() {
            return new ExitConfirmDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertBuilder(getHostActivity())
                    .setTitle(R.string.confirm)
                    .setMessage(R.string.exit_web_browser_confirm)
                    .setPositiveButton(R.string.exit, new DialogClickListener(this))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }

        public void onExitClick(DialogInterface dialog, int which) {
            WebBrowserActivity activity = getHostActivity();
            if (activity != null) {
                activity.startCleaning();
            }
        }
    }

    /**
     * Not cancelable, so the user must press one of the two buttons. The positive button goes
     * through TitleDialogClickListener and the negative through CancelDialogClickListener;
     * onCreateClick dismisses the dialog and onSkipClick adds the shortcut.
     */
    public static class CreateShortcutDialogFragment extends BaseDialogFragment<WebBrowserActivity> {
        public static CreateShortcutDialogFragment newInstance() {
            CreateShortcutDialogFragment dialogFragment = new CreateShortcutDialogFragment();
            dialogFragment.setCancelable(false);
            return dialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertBuilder(this.getContext())
                    .setTitle(R.string.desc_create_game_shortcut)
                    .setMessage(R.string.desc_create_game_boost_shortcut)
                    .setPositiveButton(R.string.create, new TitleDialogClickListener(this))
                    .setNegativeButton(R.string.cancel, new CancelDialogClickListener(this))
                    .create();
        }

        public void onCreateClick(DialogInterface dialog, int which) {
            dismissDialog(getHostActivity());
        }

        public void onSkipClick(DialogInterface dialog, int which) {
            ShortcutUtils.addShortcut(getHostActivity());
        }
    }

    /**
     * Arguments ride in the Bundle so they survive recreation; the URL and MIME type are read back
     * to build the Save action, which runs downloadWithPermission.
     */
    public static class SaveDownloadDialogFragment extends BaseDialogFragment<WebBrowserActivity> {
        public static SaveDownloadDialogFragment newInstance(String imagePath, String currentUrl, String mimeType) {
            SaveDownloadDialogFragment saveDownloadDialogFragment = new SaveDownloadDialogFragment();
            Bundle args = new Bundle();
            args.putString("URL", imagePath);
            args.putString("REFERRER_URL", currentUrl);
            args.putString("MIME_TYPE", mimeType);
            saveDownloadDialogFragment.setArguments(args);
            return saveDownloadDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String url = this.getArguments().getString("URL");
            String mimeType = this.getArguments().getString("MIME_TYPE");

            return new AlertBuilder(this.getHostActivity())
                    .setTitle(R.string.save)
                    .setMessage(R.string.text_download_now)
                    .setPositiveButton(R.string.save, new UrlDialogClickListener(this, url, mimeType))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }

        public void onSaveClick(String url, String mimeType, DialogInterface dialogInterface, int which) {
            WebBrowserActivity webBrowserActivity = this.getHostActivity();
            if (webBrowserActivity != null) {
                webBrowserActivity.downloadWithPermission(url, mimeType);
            }
        }
    }

    /**
     * Keeps the id in arguments so it survives recreation; Delete runs deleteBookmark, which
     * passes the id to the presenter.
     */
    public static class DeleteBookmarkDialogFragment extends BaseDialogFragment<WebBrowserActivity> {
        public static DeleteBookmarkDialogFragment newInstance(long bookmarkId) {
            DeleteBookmarkDialogFragment deleteBookmarkDialogFragment = new DeleteBookmarkDialogFragment();
            Bundle args = new Bundle();
            args.putLong("bookmark_id", bookmarkId);
            deleteBookmarkDialogFragment.setArguments(args);
            return deleteBookmarkDialogFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            long bookmarkId = this.getArguments().getLong("bookmark_id");

            return new AlertBuilder(this.getHostActivity())
                    .setMessage(R.string.delete_bookmark_confirm)
                    .setPositiveButton(R.string.delete, new ItemDialogClickListener(this, bookmarkId))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }

        public void onDeleteClick(long bookmarkId, DialogInterface dialogInterface, int which) {
            WebBrowserActivity webBrowserActivity = this.getHostActivity();
            if (webBrowserActivity != null) {
                webBrowserActivity.deleteBookmark(bookmarkId);
            }
        }
    }
}
