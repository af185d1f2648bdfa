/*
 * Represents leftover files as junk: a list of file paths plus path2, which alone decides equality
 * and hash code. The class parcels files and then path2 after the base fields, and the Parcel
 * constructor reads them in that order.
 */
package com.lorririx.boost.junkclean.model.junkItem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ResidualFilesJunkItem extends JunkItem implements Parcelable {
    public List<String> files = new ArrayList<>();

    public String path2;

    /**
     * files starts as the initializer's empty list, and path2 is stored as given, even if null.
     */
    public ResidualFilesJunkItem(int type, String path2) {
        super(type);
        this.path2 = path2;
    }

    public static final Creator<ResidualFilesJunkItem> CREATOR = new ResidualFilesJunkItemCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // files goes before path2, matching the read order in the Parcel constructor.
        dest.writeStringList(files);
        dest.writeString(path2);
    }

    public ResidualFilesJunkItem(Parcel parcel) {
        super(parcel);

        // The list read from the parcel replaces the empty list from the field initializer.
        this.files = parcel.createStringArrayList();
        this.path2 = parcel.readString();
    }

    public static class ResidualFilesJunkItemCreator implements Creator<ResidualFilesJunkItem> {

        @Override
        public ResidualFilesJunkItem createFromParcel(Parcel parcel) {
            return new ResidualFilesJunkItem(parcel);
        }

        @Override
        public ResidualFilesJunkItem[] newArray(int i) {
            return new ResidualFilesJunkItem[i];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof 包含判空
        if (o == null || !(o instanceof ResidualFilesJunkItem)) {
            return false;
        }

        ResidualFilesJunkItem that = (ResidualFilesJunkItem)o;

        // The base path and files are not compared. Two items with the same path2 are equal even
        // if everything else differs, and two null path2 values are equal as well.
        return Objects.equals(path2, that.path2);
    }

    @Override
    public int hashCode() {
        // Hashes only path2, the same field equals compares, so equal items always hash alike.
        return Objects.hash(path2);
    }
}
