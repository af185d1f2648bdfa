/*
 * Base record for one junk entry found by a scan: path, title, type code, size, and the selected,
 * important and cleanable flags. Subclasses call writeToParcel here before writing their own
 * fields and read theirs after super(parcel), so this class fixes the start of every subclass's
 * parcel layout.
 */
package com.lorririx.boost.junkclean.model.junkItem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

public class JunkItem implements Parcelable {
    public String path;
    public String title;
    /**
     * AtomicLong lets threads update the size atomically; it is written to the parcel as a plain
     * long and wrapped again on read.
     */
    public AtomicLong scannedSize;
    public int type;

    /** 记录是否被选中(勾选) */
    public boolean selected;

    public boolean important = false;

    public boolean cleanable = false;

    public JunkItem(int type) {
        this.type = type;
        // Size starts at zero. The flags keep their defaults, and path and title stay null until a
        // caller sets them.
        scannedSize = new AtomicLong(0);
    }


    public static int[] getAllTypes() {
        // Returns the six type codes 0 through 5 in a new array on each call.
        return new int[] { 0, 1, 2, 3, 4, 5 };
    }

    public static final Parcelable.Creator<JunkItem> CREATOR =
            new JunkItemCreator();

    public static class JunkItemCreator implements Parcelable.Creator<JunkItem> {

        @Override
        public JunkItem createFromParcel(Parcel parcel) {
            return new JunkItem(parcel);
        }

        @Override
        public JunkItem[] newArray(int i) {
            return new JunkItem[i];
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeLong(scannedSize.get());
        dest.writeInt(type);
        // The flags are written as selected, cleanable, important, one byte each, and the Parcel
        // constructor reads them in this same order; swapping the order on either side would mix
        // the flags up.
        dest.writeByte((byte) (selected ? 0x01 : 0x00));
        dest.writeByte((byte) (cleanable ? 0x01 : 0x00));
        dest.writeByte((byte) (important ? 0x01 : 0x00));
    }

    public JunkItem(Parcel parcel) {
        this.path = parcel.readString();
        this.title = parcel.readString();
        this.scannedSize = new AtomicLong(parcel.readLong());
        this.type = parcel.readInt();
        this.selected = parcel.readByte() != 0x00;
        this.cleanable = parcel.readByte() != 0x00;
        this.important = parcel.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0; // 描述Marshalled对象的“种类”, 使用这里指定的整数值
    }
}
