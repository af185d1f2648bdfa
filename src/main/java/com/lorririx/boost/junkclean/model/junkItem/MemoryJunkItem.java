/*
 * Represents a running app as memory junk: the RunningApp record, whether it may be killed, and a
 * key that is also returned as the package name. The class parcels these after the base fields,
 * compares items by key alone, and gives the key to a digest through AppInfo.
 */
package com.lorririx.boost.junkclean.model.junkItem;

import android.os.Parcel;
import android.os.Parcelable;

import com.bumptech.glide.load.Key;
import com.lorririx.boost.phoneboost.model.RunningApp;

import java.security.MessageDigest;
import java.util.Objects;

import app.image.transform.AppInfo;

public class MemoryJunkItem extends JunkItem implements Parcelable, AppInfo {
    public boolean killable;
    public RunningApp app;

    public MemoryJunkItem(int type) {
        super(type);
        // key and app stay null here; killable starts false.
        killable = false;
    }

    // glide disk cache related
    public String key;

    public static final Parcelable.Creator<MemoryJunkItem> CREATOR =
            new MemoryJunkItemCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte((byte) (killable ? 0x01 : 0x00));
        dest.writeString(key);
        // app is written as a nested Parcelable. Reading it back passes RunningApp's class loader
        // so the nested object can be rebuilt.
        dest.writeParcelable(app, flags);
    }

    public MemoryJunkItem(Parcel parcel) {
        super(parcel);

        this.killable = parcel.readByte() != 0x00;
        this.key = parcel.readString();
        this.app = parcel.readParcelable(RunningApp.class.getClassLoader());
    }

    public static class MemoryJunkItemCreator implements Parcelable.Creator<MemoryJunkItem> {

        @Override
        public MemoryJunkItem createFromParcel(Parcel parcel) {
            return new MemoryJunkItem(parcel);
        }

        @Override
        public MemoryJunkItem[] newArray(int i) {
            return new MemoryJunkItem[i];
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof 包含判空
        if (o == null || !(o instanceof MemoryJunkItem)) {
            return false;
        }

        MemoryJunkItem that = (MemoryJunkItem)o;

        // Only key counts. app and killable are ignored, so two items with the same key but
        // different RunningApp records are equal.
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return key;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // A null key leaves the digest unchanged; otherwise the key's bytes in Glide's Key.CHARSET
        // are added.
        if(key != null) {
            messageDigest.update(key.getBytes(Key.CHARSET));
        }
    }
}
