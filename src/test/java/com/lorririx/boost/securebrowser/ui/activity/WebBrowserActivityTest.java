package com.lorririx.boost.securebrowser.ui.activity;

import static app.core.MainLooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.lorririx.boost.securebrowser.service.ClearWebBrowserHistoriesService;
import com.superstorm.cleanmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


import app.bookmark.favicon.BookmarkFavColorCache;
import app.browser.data.BrowserHistoryDao;
import app.browser.data.SecureBrowserDatabase;
import app.core.AppContext;

/** The private browser records a visited page in history, bookmarks it, and its clearing service wipes history. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {
    private static final String URL = "https://example.com/page";

    @Test
    public void visitedPageLandsInHistoryIsBookmarkedAndHistoryIsCleared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        SecureBrowserDatabase.instance = null;
        BookmarkFavColorCache.instance = null;
        // No network: nothing is fetched; Robolectric's WebView loads no page, it only reports the load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        shadowOf(activity.webView).performSuccessfulPageLoadClientCallbacks();

        // The address typed on the URL entry screen comes back to the browser, which loads it.
        activity.findViewById(R.id.rl_url_main).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        WebBrowserEditUrlActivity editor = Robolectric.buildActivity(WebBrowserEditUrlActivity.class, edit).setup().get();
        editor.urlInput.setText(URL);
        editor.findViewById(R.id.ib_go).performClick();
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        BrowserHistoryDao history = new BrowserHistoryDao(app);
        waitFor(() -> history.countByHost("example.com") == 1);
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());

        activity.bottomBar.findViewById(R.id.ib_bookmark).performClick();
        waitFor(() -> BookmarkFavColorCache.getInstance(app).findBookmark(URL) != null);

        ClearWebBrowserHistoriesService service = Robolectric.setupService(ClearWebBrowserHistoriesService.class);
        service.onHandleWork(new Intent(app, ClearWebBrowserHistoriesService.class).putExtra("clear_all", true));
        assertEquals(0, history.countByHost("example.com"));
        assertNotNull(BookmarkFavColorCache.getInstance(app).findBookmark(URL));
    }

    @Test
    public void cancelledFilePickerAnswersThePage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class).setup().get();
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, answers::add, null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
