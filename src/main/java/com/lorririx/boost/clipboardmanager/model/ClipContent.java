/*
 * A Parcelable value holding a clip's flags, timestamp and text, so it can travel as an Intent
 * extra. The Parcel constructor reads the three fields in the same order that writeToParcel writes
 * them, and CREATOR sends unparceling to that constructor.
 */
package com.lorririx.boost.clipboardmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ClipContent implements Parcelable {
    public static final Creator<ClipContent> CREATOR = new ClipContentCreator();
    public long flags;
    public long timestamp;
    public String text;

    public static class ClipContentCreator implements Creator<ClipContent> {
        @Override
        public ClipContent createFromParcel(Parcel source) {
            return new ClipContent(source);
        }

        @Override
        public ClipContent[] newArray(int size) {
            return new ClipContent[size];
        }
    }

    /**
     * Flags default to 0 when only a timestamp and text are given.
     */
    public ClipContent(long timestamp, String text) {
        this(0, timestamp, text);
    }

    public ClipContent(long flags, long timestamp, String text) {
        this.flags = 0;
        this.flags = flags;
        this.timestamp = timestamp;
        this.text = text;
    }

    /**
     * Read order (flags, timestamp, text) must match writeToParcel; swapping either side would put
     * the timestamp into flags.
     */
    public ClipContent(Parcel source) {
        this.flags = 0;
        this.flags = source.readLong();
        this.timestamp = source.readLong();
        this.text = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.flags);
        dest.writeLong(this.timestamp);
        dest.writeString(this.text);
    }

    @Override
    public String toString() {
        return "Timestamp: " + this.timestamp + ", text: " + this.text;
    }
}
