/*
 * Carries a name and its list of file paths through a Parcel, so the pair can pass between Android
 * components.
 */
package com.lorririx.boost.junkclean.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResidualFilesInfo implements Parcelable {

    public String name;
    public List<String> paths;

    public ResidualFilesInfo() {
    }

    public static final Creator<ResidualFilesInfo> CREATOR = new ResidualFilesInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name and then paths, and the Parcel constructor reads them back in that same
        // order. Reordering either side would put one field's data in the other.
        dest.writeString(name);
        dest.writeStringList(paths);
    }

    public static class ResidualFilesInfoCreator implements Parcelable.Creator<ResidualFilesInfo> {
        @Override
        public ResidualFilesInfo createFromParcel(Parcel parcel) {
            return new ResidualFilesInfo(parcel);
        }

        @Override
        public ResidualFilesInfo[] newArray(int i) {
            return new ResidualFilesInfo[i];
        }
    }

    /**
     * Rebuilds the object from a parcel written by writeToParcel; paths becomes a new list read
     * from the parcel.
     */
    public ResidualFilesInfo(Parcel parcel) {
        name = parcel.readString();
        paths = parcel.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
