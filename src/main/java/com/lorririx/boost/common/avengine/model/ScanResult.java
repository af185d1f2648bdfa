package com.lorririx.boost.common.avengine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable scan finding. Type 1 marks an entry built from title and package only. Type 2 marks a
 * threat that carries a risk level and a virus name.
 */
public class ScanResult implements Parcelable {
    public static final Creator<ScanResult> CREATOR = new ScanResultCreator();

    public String title;
    public String packageName;
    public int riskLevel;
    public int type;
    public String virusName;
    public String extra;

    public ScanResult(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
        this.type = 1;
    }

    public ScanResult(String title, String packageName, int riskLevel, String virusName) {
        this.title = title;
        this.packageName = packageName;
        this.riskLevel = riskLevel;
        this.virusName = virusName;
        this.type = 2;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isThreat() {
        return this.type == 2;
    }

    public String getVirusName() {
        return this.virusName;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getRiskLevel() {
        return this.riskLevel;
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.packageName);
        dest.writeInt(this.riskLevel);
        dest.writeInt(this.type);
        dest.writeString(this.virusName);
        dest.writeString(this.extra);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any mismatch shifts every later field.
     */
    public ScanResult(Parcel in) {
        this.title = in.readString();
        this.packageName = in.readString();
        this.riskLevel = in.readInt();
        this.type = in.readInt();
        this.virusName = in.readString();
        this.extra = in.readString();
    }

    public static class ScanResultCreator implements Creator<ScanResult> {
        @Override
        public ScanResult createFromParcel(Parcel source) {
            return new ScanResult(source);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    }
}
