package com.lorririx.boost.common.expandablecheckrecyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Any number of items can be checked at once; each call changes only the given position.
 */
public class MultiCheckExpandableGroup extends CheckedExpandableGroup {
    public static final Parcelable.Creator<MultiCheckExpandableGroup> CREATOR = new MultiCheckExpandableGroupCreator();

    public MultiCheckExpandableGroup(String title, List items) {
        super(title, items);
    }

    @Override
    public void setItemChecked(int flatPos, boolean isChecked) {
        if (isChecked) {
            this.checkItem(flatPos);
        } else {
            this.uncheckItem(flatPos);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing to the parcel, so the inherited read in the Parcel constructor stays in
        // step.
        super.writeToParcel(dest, flags);
    }

    public MultiCheckExpandableGroup(Parcel in) {
        super(in);
    }

    public static class MultiCheckExpandableGroupCreator implements Parcelable.Creator<MultiCheckExpandableGroup> {
        @Override
        public MultiCheckExpandableGroup createFromParcel(Parcel source) {
            return new MultiCheckExpandableGroup(source);
        }

        @Override
        public MultiCheckExpandableGroup[] newArray(int size) {
            return new MultiCheckExpandableGroup[size];
        }
    }
}
