/*
 * Describes an APK found as junk by its package name, file path and version code, and parcels
 * these after the base fields. Two items are equal when their package names match, so sets and
 * maps hold one entry per package.
 */
package com.lorririx.boost.junkclean.model.junkItem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ApkJunkItem extends JunkItem implements Parcelable {

    public String packageName;
    public String apkPath;
    public int versionCode;

    public static final Parcelable.Creator<ApkJunkItem> CREATOR =
            new ApkJunkItemCreator();

    /**
     * Reads packageName, apkPath and versionCode in the order writeToParcel writes them, after the
     * base fields that super(parcel) reads.
     */
    public ApkJunkItem(Parcel parcel) {
        super(parcel);

        this.packageName = parcel.readString();
        this.apkPath = parcel.readString();
        this.versionCode = parcel.readInt();
    }

    public static class ApkJunkItemCreator implements Parcelable.Creator<ApkJunkItem> {

        @Override
        public ApkJunkItem createFromParcel(Parcel parcel) {
            return new ApkJunkItem(parcel);
        }

        @Override
        public ApkJunkItem[] newArray(int i) {
            return new ApkJunkItem[i];
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof 包含判空
        if (o == null || !(o instanceof ApkJunkItem)) {
            return false;
        }

        ApkJunkItem that = (ApkJunkItem)o;

        // Only packageName is compared. Two APKs of one package with different paths or version
        // codes count as equal, and two null names are equal too.
        return Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal items always share a hash
        // code.
        return Objects.hash(packageName);
    }

    public ApkJunkItem(int type) {
        super(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(packageName);
        dest.writeString(apkPath);
        dest.writeInt(versionCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
