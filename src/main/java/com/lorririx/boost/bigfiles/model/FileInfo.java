/*
 * Holds one file found by a large-file search: its path, name, size, modification time, extra text
 * and a type code. The natural ordering puts bigger files first and, among equal sizes, newer
 * files first. Parcel support writes and reads the fields in one fixed order, so the writer and
 * the reading constructor must stay in step.
 */
package com.lorririx.boost.bigfiles.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 保存查询出的大文件信息
 */
public class FileInfo implements Comparable<FileInfo>, Parcelable {

    public String filePath;
    public String fileName;
    public long fileSize;
    public String extraInfo;
    public long modifiedTime;

    /**
     * The constructor does not set this, so it stays 0 unless assigned, but it is still carried
     * through the parcel.
     */
    public int fileType;

    public FileInfo(String filePath, String fileName, long size, long modifiedTime, String extraInfo) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = size;
        this.modifiedTime = modifiedTime;
        this.extraInfo = extraInfo;
    }

    @Override
    public int compareTo(FileInfo another) {
        // For sizes 100 and 40, s is 60 and the result is -1, so the 100-byte file sorts first.
        long s = fileSize - another.fileSize;

        if (s > 0) {
            return -1;
        } else if (s < 0) {
            return 1;
        } else {
            // This tie-breaker applies only to equal sizes: times 2000 and 1000 give -1, so the
            // newer file comes first, and a full match returns 0.
            s = modifiedTime - another.modifiedTime;
            if (s > 0) {
                return -1;
            } else if (s < 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public final String getDisplayName() {
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        }

        // When the name is empty or null, the text after the last slash is used, so
        // "/sdcard/a/b.mp4" gives "b.mp4", and a path with no slash is returned whole because the
        // index becomes 0.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public String getName() {
        return getDisplayName();
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is path, size, name, time, extra, then type, and the Parcel constructor must
        // read them in exactly this order.
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(fileName);
        dest.writeLong(modifiedTime);
        dest.writeString(extraInfo);
        dest.writeInt(fileType);
    }

    public FileInfo(Parcel in) {
        filePath = in.readString();
        fileSize = in.readLong();
        fileName = in.readString();
        modifiedTime = in.readLong();
        extraInfo = in.readString();
        fileType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<FileInfo> CREATOR = new ParcelCreator();

    public static class ParcelCreator implements Parcelable.Creator<FileInfo> {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    }
}
