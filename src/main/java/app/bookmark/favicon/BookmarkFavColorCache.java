/*
 * Wraps WebUrlDao as a shared instance for reading and writing bookmark rows and their stored
 * icons, and keeps one integer per bookmark id in a ConfigStore under a key built from the id.
 * Changing an icon or deleting a bookmark first updates the database and then writes 0 to that
 * id's integer.
 */
package app.bookmark.favicon;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import app.core.ConfigStore;
import app.core.ThLogger;
import app.browser.data.WebUrlDao;
import app.browser.model.Bookmark;

public class BookmarkFavColorCache {
    public static volatile BookmarkFavColorCache instance;

    public Context appContext;
    public WebUrlDao bookmarkDb;
    public ConfigStore diskCache = new ConfigStore("BookmarkFavColorCache");

    static {
        ThLogger.forTag(ThLogger.decrypt("2500000F3206040C2C000A2B15190B030A16"));
    }

    public static BookmarkFavColorCache getInstance(Context ctx) {
        if (instance == null) {
            synchronized (BookmarkFavColorCache.class) {
                if (instance == null) {
                    instance = new BookmarkFavColorCache(ctx);
                }
            }
        }
        return instance;
    }

    public BookmarkFavColorCache(Context ctx) {
        // Holds the application context rather than the caller's, since the singleton lives as
        // long as the process.
        appContext = ctx.getApplicationContext();
        bookmarkDb = new WebUrlDao(ctx);
    }

    public void addBookmark(long id, String title, String url) {
        bookmarkDb.updateTitleAndUrl(id, title, url);
    }

    public void moveBookmark(long id, long newlyCreatedTime) {
        bookmarkDb.updateLastVisitTime(id, newlyCreatedTime);
    }

    public Bookmark findBookmark(String url) {
        return bookmarkDb.findByUrl(url);
    }

    public void saveFavIcon(long id, Bitmap icon) {
        bookmarkDb.updateFavIcon(id, icon);

        removeFavIconCache(id);
    }

    public byte[] loadFavIcon(long id) {
        return bookmarkDb.getFavIcon(id);
    }

    public List<Bookmark> getAllBookmarks() {
        return bookmarkDb.getAll();
    }

    /**
     * Looks up by URL, not id: a bookmark whose URL is already stored is skipped and its icon is
     * not written.
     */
    public void saveIfAbsent(Bookmark bookmark, byte[] icon) {
        if (bookmarkDb.findByUrl(bookmark.url) == null) {
            bookmarkDb.saveEntry(bookmark, icon);
        }
    }

    public void deleteBookmark(long id) {
        bookmarkDb.deleteById(id);

        removeFavIconCache(id);
    }

    public boolean isFavIconCacheValid(long id, int ver) {
        String key = buildCacheKey(id);
        // Stores ver under the id's key and passes on the boolean that putInt returns.
        return diskCache.putInt(appContext, key, ver);
    }

    public final boolean removeFavIconCache(long id) {
        return isFavIconCacheValid(id, 0);
    }

    public final String buildCacheKey(long id) {
        // Example: id 42 gives the key BookmarkFavColor_42.
        return "BookmarkFavColor_" + id;
    }
}
