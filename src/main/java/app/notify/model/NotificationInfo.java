/*
 * Carries one stored notification: package, id, title, description, time and an optional bitmap
 * size, as read by NotificationInfoCursor and written by NotificationInfoDao. Equality uses the
 * package plus the notification id, the same pair the DAO matches on, while the image cache key
 * uses only the package.
 */
package app.notify.model;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import app.image.transform.AppInfo;

public class NotificationInfo implements AppInfo {

    public int notificationId;
    public long time;
    public String packageName;
    public String title;
    public String des;
    public int haveBmp;
    public int bmpWidth;
    public int bmpHeight;

    public NotificationInfo(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Every notification of one package gives the same digest input, so they all share one
        // cache key.
        messageDigest.update(packageName.getBytes(Key.CHARSET));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationInfo))
            return false;

        NotificationInfo other = (NotificationInfo) o;
        return packageName.equals(other.getPackageName()) && this.notificationId == other.getNotificationId();
    }

    @Override
    public int hashCode() {
        // Example: a package with hash h and id 7 give 31 * h + 7; a null package counts as 0.
        return 31 * (packageName == null ? 0 : packageName.hashCode()) + notificationId;
    }

    /**
     * 1 marks bmpWidth and bmpHeight as meaningful; addInfo stores the size only in that case.
     */
    public void setHaveBmp(int one) {
        this.haveBmp = one;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setBmpWidth(int bmpWidth) {
        this.bmpWidth = bmpWidth;
    }

    public void setBmpHeight(int bmpHeight) {
        this.bmpHeight = bmpHeight;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getHaveBmp() {
        return haveBmp;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public String getDes() {
        return des;
    }

    public int getBmpWidth() {
        return bmpWidth;
    }

    public int getBmpHeight() {
        return bmpHeight;
    }
}
