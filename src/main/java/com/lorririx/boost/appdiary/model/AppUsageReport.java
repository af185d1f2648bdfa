/*
 * Holds one usage summary (open count, total time, and the two top apps with their times) and
 * passes it between components as a Parcelable. writeToParcel and the private Parcel constructor
 * used by CREATOR handle the fields in the same fixed order.
 */
package com.lorririx.boost.appdiary.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUsageReport implements Parcelable {

    public int openCount;

    public long totalUsage;

    public String firstAppName;

    public long firstAppTime;

    public String secondAppName;

    public long secondAppTime;

    public AppUsageReport() {
    }

    /**
     * The read order must match writeToParcel exactly; swapping two longs would silently swap
     * their values.
     */
    private AppUsageReport(Parcel in) {
        openCount = in.readInt();
        totalUsage = in.readLong();
        firstAppName = in.readString();
        firstAppTime = in.readLong();
        secondAppName = in.readString();
        secondAppTime = in.readLong();
    }

    public static final Creator<AppUsageReport> CREATOR = new ParcelableCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Time left after the two named apps, e.g. 600000 − 300000 − 200000 = 100000. The result is
     * negative if the two app times exceed the total.
     */
    public long getOtherTime() {
        return totalUsage - firstAppTime - secondAppTime;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(openCount);
        out.writeLong(totalUsage);
        out.writeString(firstAppName);
        out.writeLong(firstAppTime);
        out.writeString(secondAppName);
        out.writeLong(secondAppTime);
    }

    public static class ParcelableCreator implements Creator<AppUsageReport> {
        @Override
        public AppUsageReport createFromParcel(Parcel source) {
            return new AppUsageReport(source);
        }

        @Override
        public AppUsageReport[] newArray(int size) {
            return new AppUsageReport[size];
        }
    }
}
