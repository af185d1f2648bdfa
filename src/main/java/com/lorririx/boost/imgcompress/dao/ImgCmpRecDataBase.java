/*
 * Gives the app one shared Room database for image-compression records, built on the first
 * getInstance call; getImgCmpDao exposes the record DAO.
 */
package com.lorririx.boost.imgcompress.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.lorririx.boost.imgcompress.othermodel.ImgCmpDao;

public abstract class ImgCmpRecDataBase extends RoomDatabase {

    public abstract ImgCmpDao getImgCmpDao();

    //volatile 有序访问
    public static volatile ImgCmpRecDataBase INSTANCE;

    /**
     * The volatile field plus the second null check inside the lock keeps racing threads from
     * building two databases. A version change without a migration drops and rebuilds the tables,
     * losing every record.
     */
    public static ImgCmpRecDataBase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ImgCmpRecDataBase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            ImgCmpRecDataBase.class, "ImgCmpRecDB.db").fallbackToDestructiveMigration().build();
                }
            }
        }
        return INSTANCE;
    }
}
