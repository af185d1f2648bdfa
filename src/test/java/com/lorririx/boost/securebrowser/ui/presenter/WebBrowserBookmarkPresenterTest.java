package com.lorririx.boost.securebrowser.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.bookmark.favicon.BookmarkFavColorCache;
import app.browser.data.SecureBrowserDatabase;
import app.browser.model.Bookmark;
import app.clean.view.JunkListView;
import app.core.ThLogger;

/** The bookmark screen's presenter stores, lists, edits and deletes bookmarks in secure_browser.db. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserBookmarkPresenterTest {
    private final List<String> shown = new ArrayList<>();
    private List<Bookmark> items;
    private WebBrowserBookmarkPresenter presenter;

    @Before
    public void setUp() {
        ThLogger.registerTag(WebBrowserBookmarkPresenter.class, "300A0D262D0801140A1D2630081D0A0E1D0F0F1513140A01103A15");
        SecureBrowserDatabase.instance = null;
        BookmarkFavColorCache.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        // No network: the presenter then fetches no favicons.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        presenter = new WebBrowserBookmarkPresenter();
        presenter.takeView(new BookmarkListView(context));
    }

    /** The bookmark screen's part: it keeps the rows the presenter shows. */
    private class BookmarkListView implements JunkListView {
        private final Context context;

        BookmarkListView(Context context) {
            this.context = context;
        }

        @Override
        public void showItems(List<Bookmark> list) {
            items = list;
            shown.clear();
            for (Bookmark b : list) {
                shown.add(b.title + " " + b.url);
            }
        }

        @Override
        public Context getContext() {
            return context;
        }
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void addedBookmarkIsStoredListedEditedAndDeleted() throws Exception {
        presenter.showAppItem("Example", "http://example.com/", null);
        waitFor(() -> shown.size() == 1);
        assertEquals("Example http://example.com/", shown.get(0));

        // A second bookmark of the same address is not stored again.
        presenter.showAppItem("Again", "http://example.com/", null);
        presenter.showAppItem("Docs", "http://example.com/docs", null);
        waitFor(() -> shown.size() == 2);
        assertTrue(shown.contains("Example http://example.com/"));

        long id = BookmarkFavColorCache.getInstance(RuntimeEnvironment.getApplication()).findBookmark("http://example.com/").id;
        presenter.showRecord(id, "Home", "http://example.org/");
        waitFor(() -> shown.contains("Home http://example.org/"));

        presenter.showTotalSize(id);
        waitFor(() -> shown.size() == 1);
        assertEquals("Docs http://example.com/docs", shown.get(0));
    }
}
