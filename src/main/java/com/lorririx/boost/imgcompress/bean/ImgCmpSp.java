/*
 * Holds an image-compression record of a path, a mode and start and end times. load and save keep
 * it as JSON in one file through the application instance, and the Parcelable methods let it be
 * passed between Android components.
 */
package com.lorririx.boost.imgcompress.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorririx.boost.application.MainApplication;

import app.permission.util.AppLogger;
import app.permission.util.FileUtils;
import app.permission.util.JsonUtils;

/**
 * 图片压缩状态，以JSON形式保存在文件中
 */
public class ImgCmpSp implements Parcelable {
    public static String tag = "ImgCmpSp";
    /**
     * load and save both use this name, so changing it makes earlier saved state unreadable by
     * load.
     */
    public static String fileName="imgcmpsp.txt";

    public String path;
    public int mode;
    public long startTime;
    public long endTime;

    public ImgCmpSp(){

    }

    public static ImgCmpSp load(){
        // The application instance supplies the Context, so load and save can be called without
        // one.
        String str=FileUtils.readFile(MainApplication.getInstance(),fileName);
        AppLogger.logVerbose(tag,"getSpFromFile str="+str, new Object[0]);
        return JsonUtils.fromJson(str,ImgCmpSp.class);
    }

    public static void save(ImgCmpSp cmpSp){
        FileUtils.writeFile(MainApplication.getInstance(),fileName, JsonUtils.toJson(cmpSp));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of string, int, long and long must match the reads in the Parcel constructor,
        // or the fields are read into the wrong places.
        dest.writeString(path);
        dest.writeInt(mode);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    public ImgCmpSp(Parcel in){
        path=in.readString();
        mode=in.readInt();
        startTime=in.readLong();
        endTime=in.readLong();
    }

    /**
     * Android looks up this exact field name when it rebuilds the object from a Parcel.
     */
    public static final Creator<ImgCmpSp> CREATOR = new ParcelCreator();

    public static class ParcelCreator implements Creator<ImgCmpSp> {

        @Override
        public ImgCmpSp createFromParcel(Parcel source) {
            return new ImgCmpSp(source);
        }

        @Override
        public ImgCmpSp[] newArray(int size) {
            return new ImgCmpSp[size];
        }
    }

}
