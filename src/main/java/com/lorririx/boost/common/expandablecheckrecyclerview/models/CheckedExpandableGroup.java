package com.lorririx.boost.common.expandablecheckrecyclerview.models;

import android.os.Parcel;

import java.util.List;

public abstract class CheckedExpandableGroup extends ExpandableGroup {
    /**
     * One flag per item, indexed like the item list; an index outside it throws.
     */
    public boolean[] checked;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        // items must be non-null. The size is fixed here, so items added to the list later get no
        // flag.
        this.checked = new boolean[items.size()];

        for(int checked = 0; checked < items.size(); ++checked) {
            this.checked[checked] = false;
        }

    }

    public void uncheckItem(int flatPos) {
        this.checked[flatPos] = false;
    }

    public boolean isItemChecked(int flatPos) {
        return this.checked[flatPos];
    }

    public abstract void setItemChecked(int flatPos, boolean isChecked);

    public void checkItem(int flatPos) {
        this.checked[flatPos] = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data and read back in the same order by the Parcel
        // constructor.
        dest.writeBooleanArray(this.checked);
    }

    public CheckedExpandableGroup(Parcel in) {
        super(in);
        this.checked = in.createBooleanArray();
    }
}
