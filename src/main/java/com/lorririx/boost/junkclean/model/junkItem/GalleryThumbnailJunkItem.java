/*
 * Junk entry carrying thumbnail file paths that round-trips through a Parcel: Android unparcels it
 * through CREATOR, whose creator calls the Parcel constructor, which reads back what writeToParcel
 * wrote.
 */
package com.lorririx.boost.junkclean.model.junkItem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds thumbnail paths after the base JunkItem fields; the parcel order must match between write
 * and read.
 */
public class GalleryThumbnailJunkItem extends JunkItem implements Parcelable {
    /**
     * Starts empty for items built from a type; if a null list was written, reading the parcel
     * sets this field to null rather than an empty list.
     */
    public List<String> thumbnailPaths = new ArrayList<>();

    public GalleryThumbnailJunkItem(int type) {
        super(type);
    }


    /**
     * Android looks up this static field by name when rebuilding the item from a parcel.
     */
    public static final Creator<GalleryThumbnailJunkItem> CREATOR = new GalleryThumbnailJunkItemCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeStringList(thumbnailPaths);
    }

    /**
     * Base fields first, then the path list, matching writeToParcel.
     */
    public GalleryThumbnailJunkItem(Parcel parcel) {
        super(parcel);

        this.thumbnailPaths = parcel.createStringArrayList();
    }

    public static class GalleryThumbnailJunkItemCreator implements Creator<GalleryThumbnailJunkItem> {
        @Override
        public GalleryThumbnailJunkItem createFromParcel(Parcel parcel) {
            return new GalleryThumbnailJunkItem(parcel);
        }

        @Override
        public GalleryThumbnailJunkItem[] newArray(int i) {
            return new GalleryThumbnailJunkItem[i];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
