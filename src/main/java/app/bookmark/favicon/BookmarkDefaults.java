/*
 * Supplies the browser's starting list of four navigation shortcuts, each with a title, URL and
 * bundled vector icon resource, through a lazily created shared instance.
 */
package app.bookmark.favicon;

import android.content.Context;

import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.model.NavigationShortcut;

public class BookmarkDefaults {
    public static volatile BookmarkDefaults instance;

    /**
     * Double-checked locking: the volatile field plus the second check inside the lock keep two
     * threads from both creating an instance.
     */
    public static BookmarkDefaults getInstance(Context ctx) {
        if (instance == null) {
            synchronized (BookmarkDefaults.class) {
                if (instance == null) {
                    instance = new BookmarkDefaults();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new list of new shortcut objects on every call, so a caller can edit the result
     * without changing what later calls return; the order is the order they are added here.
     */
    public List<NavigationShortcut> getDefaultBookmarks() {
        List<NavigationShortcut> bookmarks = new ArrayList<>();

        NavigationShortcut bookmark;

        bookmark = new NavigationShortcut();
        bookmark.title = "Google";
        bookmark.url = "http://www.google.com/";
        bookmark.iconRes = R.drawable.ic_vector_google;
        bookmarks.add(bookmark);

        bookmark = new NavigationShortcut();
        bookmark.title = "Youtube";
        bookmark.url = "https://www.youtube.com/";
        bookmark.iconRes = R.drawable.ic_vector_youtube;
        bookmarks.add(bookmark);

        bookmark = new NavigationShortcut();
        bookmark.title = "Facebook";
        bookmark.url = "http://www.facebook.com/";
        bookmark.iconRes = R.drawable.ic_vector_facebook;
        bookmarks.add(bookmark);

        bookmark = new NavigationShortcut();
        bookmark.title = "Amazon";
        bookmark.url = "http://www.amazon.com/";
        bookmark.iconRes = R.drawable.ic_vector_amazon;
        bookmarks.add(bookmark);

        return bookmarks;
    }
}
