/*
 * Bundles a count, notification infos and bitmaps into one value. The fields are set once in the
 * constructor, which stores the given lists themselves rather than copies.
 */
package app.notify.model;

import android.graphics.Bitmap;

import java.util.List;

public class NotificationSnapshot {
    public int count;
    public List<NotificationInfo> infos;
    public List<Bitmap> bitmaps;

    public NotificationSnapshot(int count, List<NotificationInfo> infos, List<Bitmap> bitmaps) {
        this.count = count;
        this.infos = infos;
        this.bitmaps = bitmaps;
    }

    public int getCount() {
        return count;
    }

    public List<NotificationInfo> getInfos() {
        return infos;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }
}
