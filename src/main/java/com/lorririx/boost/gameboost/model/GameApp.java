/*
 * Models one launchable app, identified by package and activity name, with a display label loaded
 * on demand and a sort key derived from it. loadLabel fetches the label once through
 * GameBoostManager and encodes it into sortKey. getSortKey falls back from sortKey to label to
 * packageName, and compareTo orders apps by that key. Instances pass through a Parcel carrying
 * package, activity and label, and supply their package name to a Glide disk cache key.
 */
package com.lorririx.boost.gameboost.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import app.codec.EncodingUtil;
import app.image.transform.AppInfo;
import app.gameboost.manager.GameBoostManager;

public class GameApp implements AppInfo, Parcelable, Comparable<GameApp> {
    public String activityName;
    public String packageName;
    public boolean selected = false;
    public String label;
    public String sortKey;

    public GameApp(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof GameApp)) {
            return false;
        }
        GameApp other = (GameApp) obj;
        // Two apps are equal only when both package and activity names match, and hashCode below
        // combines the same two fields, so equal apps hash alike.
        return other.getPackageName().equals(this.packageName) && other.getActivityName().equals(this.activityName);
    }

    @Override
    public int hashCode() {
        return this.packageName.hashCode() * this.activityName.hashCode();
    }

    /**
     * A null lookup result keeps label null, so the next call queries again; an empty result is
     * cached but sets no sortKey, leaving getSortKey to return that empty label.
     */
    public final void loadLabel(Context context) {
        if (this.label == null) {
            this.label = GameBoostManager.getInstance(context).getAppLabel(this.packageName, this.activityName);
            if (!TextUtils.isEmpty(this.label)) {
                this.sortKey = EncodingUtil.encode(this.label);
            }
        }
    }

    @Override
    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes must match the reads in the Parcel constructor; selected and
        // sortKey are not written, so a rebuilt app starts unselected with sortKey null.
        parcel.writeString(this.packageName);
        parcel.writeString(this.activityName);
        parcel.writeString(this.label);
    }

    @Override
    public int compareTo(GameApp other) {
        // Before a label is loaded an app sorts by package name, so "com.b" comes before "com.c";
        // once loaded it sorts by its encoded label instead.
        return getSortKey().compareTo(other.getSortKey());
    }

    public boolean isSelected() {
        return this.selected;
    }

    public String getLabel(Context context) {
        loadLabel(context);
        return this.label;
    }

    public String getActivityName() {
        return this.activityName;
    }

    public final String getSortKey() {
        String key = this.sortKey;
        if (key != null) {
            return key;
        }
        String label = this.label;
        if (label != null) {
            return label;
        }
        return this.packageName;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only the package name feeds the digest, so apps in the same package with different
        // activities map to one cached image.
        String packageName = this.packageName;
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    public GameApp(Parcel parcel) {
        this.packageName = parcel.readString();
        this.activityName = parcel.readString();
        this.label = parcel.readString();
    }

    public static final Parcelable.Creator<GameApp> CREATOR = new ParcelCreator();

    public static class ParcelCreator implements Parcelable.Creator<GameApp> {
        @Override // android.os.Parcelable.Creator
        public GameApp createFromParcel(Parcel parcel) {
            return new GameApp(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GameApp[] newArray(int size) {
            return new GameApp[size];
        }
    }
}
