/*
 * History row whose date, title and URL are held in reusable CharArrayBuffers. It also serves as a
 * Glide favicon model whose disk-cache key is the date text read through getDate.
 */
package app.browser.model;

import android.database.CharArrayBuffer;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import app.image.transform.HistoryFavIconLoader;

public class HistoryItem implements HistoryFavIconLoader.FavIconModel {
    public CharArrayBuffer date = new CharArrayBuffer(20);
    public CharArrayBuffer title = new CharArrayBuffer(256);
    public CharArrayBuffer url = new CharArrayBuffer(256);

    @Override
    public String getDate() {
        CharArrayBuffer charArrayBuffer = this.date;
        // Only the first sizeCopied chars of data count as the current value.
        return String.valueOf(charArrayBuffer.data, 0, charArrayBuffer.sizeCopied);
    }

    public void setTimestamp(long timestamp) {
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getDate().getBytes(Key.CHARSET));
    }
}
