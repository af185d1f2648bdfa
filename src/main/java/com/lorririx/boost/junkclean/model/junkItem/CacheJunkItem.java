/*
 * Holds an app's cache junk: a key that is also returned as the package name, the cache file
 * paths, and whether the item may be deleted. The class parcels these after the base fields and
 * compares items by key alone. Through AppInfo it feeds the key into a digest with Glide's
 * Key.CHARSET.
 */
package com.lorririx.boost.junkclean.model.junkItem;

import android.os.Parcel;
import android.os.Parcelable;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.image.transform.AppInfo;

public class CacheJunkItem extends JunkItem implements Parcelable, AppInfo {
    /** 该Item能否删除 */
    public boolean deletable;
    public List<String> cacheFiles;
    public String key;
    public CacheJunkItem(int type, String key) {
        super(type);
        // A new item starts as not deletable, with an empty file list; a caller must set deletable
        // and add the paths.
        deletable = false;
        this.key = key;
        cacheFiles = new ArrayList<>();
    }


    public static final Parcelable.Creator<CacheJunkItem> CREATOR =
            new CacheJunkItemCreator();

    public CacheJunkItem(Parcel parcel) {
        super(parcel);

        // deletable is stored as one byte, written as 1 for true and 0 for false; any nonzero byte
        // reads back as true.
        this.deletable = parcel.readByte() != 0x00;
        this.key = parcel.readString();
        this.cacheFiles = parcel.createStringArrayList();
    }

    public static class CacheJunkItemCreator implements Parcelable.Creator<CacheJunkItem> {

        @Override
        public CacheJunkItem createFromParcel(Parcel parcel) {
            return new CacheJunkItem(parcel);
        }

        @Override
        public CacheJunkItem[] newArray(int i) {
            return new CacheJunkItem[i];
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof 包含判空
        if (o == null || !(o instanceof CacheJunkItem)) {
            return false;
        }

        CacheJunkItem that = (CacheJunkItem)o;

        // Only key decides equality; deletable and cacheFiles are ignored.
        return Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key);
    }

    @Override
    public String getPackageName() {
        return key;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // A null key adds nothing to the digest, so every item with a null key adds the same
        // contribution.
        if(key != null) {
            messageDigest.update(key.getBytes(Key.CHARSET));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The three fields follow the base fields in the same order the Parcel constructor reads
        // them.
        dest.writeByte((byte) (deletable ? 0x01 : 0x00));
        dest.writeString(key);
        dest.writeStringList(cacheFiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
