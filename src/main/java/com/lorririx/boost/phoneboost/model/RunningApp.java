/*
 * Holds one app seen as running: package name, display label, process ids and a timestamp.
 * Identity rests on the package name alone, so two instances with different pids or timestamps
 * still compare equal and hash alike. The same name feeds Glide's disk cache key. Instances cross
 * component boundaries as Parcelable, and the Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.lorririx.boost.phoneboost.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bumptech.glide.load.Key;

import java.io.Serializable;
import java.security.MessageDigest;

import app.image.transform.AppInfo;

public class RunningApp implements AppInfo, Serializable, Parcelable {

    public long timestamp;
    public int[] pids;
    public String packageName;
    public String appName;

    public RunningApp(String packageName) {
        // -1 marks a timestamp that has not been set yet; setTimestamp replaces it.
        this.timestamp = -1;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RunningApp)) {
            return false;
        }
        // Only the package name is compared; pids, appName and timestamp are ignored.
        return packageName.equals(((RunningApp) obj).getPackageName());
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // A null package name adds nothing to the digest, so such entries share the same cache key
        // contribution.
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Key.CHARSET));
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPids(int[] pids) {
        this.pids = pids;
    }

    public void setAppName(String appLabel) {
        this.appName = appLabel;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int[] getPids() {
        return pids;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: appName, packageName, pids,
        // timestamp.
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeIntArray(this.pids);
        dest.writeLong(this.timestamp);
    }

    public RunningApp(Parcel in) {
        this.appName = in.readString();
        this.packageName = in.readString();
        // createIntArray reads the length-prefixed array that writeIntArray wrote, including a
        // null array.
        this.pids = in.createIntArray();
        this.timestamp = in.readLong();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<RunningApp> CREATOR = new RunningAppCreator();

    public static class RunningAppCreator implements Parcelable.Creator<RunningApp> {
        public RunningAppCreator() {
        }

        @Override
        public RunningApp createFromParcel(Parcel source) {
            return new RunningApp(source);
        }

        @Override
        public RunningApp[] newArray(int size) {
            return new RunningApp[size];
        }
    }

}
