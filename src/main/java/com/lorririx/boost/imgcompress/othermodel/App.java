/*
 * Carries an installed app's details (package name, label, version, flags, sizes, sort order,
 * visibility, icon URI) between Android components as a Parcelable. writeToParcel and AppCreator
 * must write and read the fields in the same order.
 */
package com.lorririx.boost.imgcompress.othermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class App implements Parcelable {
    public static final Creator<App> CREATOR = new AppCreator();
    private String iconUri;

    @Override
    public String toString() {
        // Only the package name and label appear in the text.
        return "pkg: " + pkgName + " label: " + label;
    }

    public String pkgName;
    public String label;
    public int versionCode;
    private int flags;
    public boolean system;
    public boolean selected;
    private long dataSize;

    private long cacheSize = 0;
    private int sortOrder = 0;
    private boolean hidden = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is the wire format: createFromParcel reads back in exactly this sequence, so
        // adding or moving a field needs the same change there. Booleans travel as ints, 1 for
        // true and 0 for false.
        dest.writeString(pkgName);
        dest.writeString(label);
        dest.writeInt(versionCode);
        dest.writeInt(system ? 1 : 0);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(this.flags);
        dest.writeLong(cacheSize);
        dest.writeInt(sortOrder);
        dest.writeInt(hidden ? 1 : 0);
        dest.writeString(iconUri);
        dest.writeLong(dataSize);
    }

    public static class AppCreator implements Creator<App> {
        @Override
        public App createFromParcel(Parcel source) {
            // Any int other than 1 reads back as false, so a written 0 restores false and 1
            // restores true.
            App app = new App();
            app.pkgName = source.readString();
            app.label = source.readString();
            app.versionCode = source.readInt();
            app.system = source.readInt() == 1;
            app.selected = source.readInt() == 1;
            app.flags = source.readInt();
            app.cacheSize = source.readLong();
            app.sortOrder = source.readInt();
            app.hidden = source.readInt() == 1;
            app.iconUri = source.readString();
            app.dataSize = source.readLong();
            return app;
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    }

}
