/*
 * Bookmark record that also serves as a Glide favicon model. Its disk-cache key is the decimal id
 * encoded with Glide's key charset, so cached favicons follow the id; id 42, for example, keys on
 * "42".
 */
package app.browser.model;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import app.image.transform.BookmarkFavIconLoader;

public class Bookmark implements BookmarkFavIconLoader.FavIconModel {
    public long createdTime;
    public String favicon;
    public long id;
    public long lastVisitTime;
    public String tag;
    public String title;
    public String url;
    public int visitCount;

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(String.valueOf(this.id).getBytes(Key.CHARSET));
    }
}
