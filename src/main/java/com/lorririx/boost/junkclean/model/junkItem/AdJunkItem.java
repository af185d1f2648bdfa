/*
 * Adds a list of ad file paths to the base junk item and carries both through a Parcel, with the
 * base fields first and the paths after them.
 */
package com.lorririx.boost.junkclean.model.junkItem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class AdJunkItem extends JunkItem implements Parcelable {
    public List<String> adPaths = new ArrayList<>();

    public AdJunkItem(int type) {
        super(type);
    }


    public static final Creator<AdJunkItem> CREATOR = new AdJunkItemCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its fields first, matching super(parcel) in the Parcel
        // constructor, so adPaths always comes after them in the stream.
        super.writeToParcel(dest, flags);

        dest.writeStringList(adPaths);
    }

    public AdJunkItem(Parcel parcel) {
        super(parcel);

        // Replaces the field initializer's empty list with the list read from the parcel.
        this.adPaths = parcel.createStringArrayList();
    }

    public static class AdJunkItemCreator implements Parcelable.Creator<AdJunkItem> {
        @Override
        public AdJunkItem createFromParcel(Parcel parcel) {
            return new AdJunkItem(parcel);
        }

        @Override
        public AdJunkItem[] newArray(int i) {
            return new AdJunkItem[i];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
