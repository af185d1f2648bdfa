/*
 * Moves photos into a recycle-bin folder and back again, keeping one RecycleBinDao row per binned
 * file with its source path, a random UUID file name and the deletion time. recyclePhoto renames
 * the file into the bin and inserts the row; restorePhoto renames it back and deletes the row;
 * deletePhotoAndRecord removes both the file and the row. getRecycledPhotoGroups buckets the rows
 * from queryWithinDays(7) by days left. getRecycledPhotos returns every row from
 * queryOlderThan(7).
 */
package app.similarphoto.hash;

import android.content.Context;
import android.util.SparseArray;

import app.boost.config.RecycleBinPaths;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.recyclebin.db.RecycleBinCursor;
import app.recyclebin.db.RecycleBinDao;
import app.similar.photo.model.RecycledPhoto;
import com.lorririx.boost.similarphoto.model.RecycledPhotoGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RecycledPhotoManager {
    public static final ThLogger logger = ThLogger.forClass(RecycledPhotoManager.class);
    public Context appContext;
    public RecycleBinDao database;

    public RecycledPhotoManager(Context context) {
        // Keeps the application context, so the manager holds no reference to the caller's
        // Activity.
        this.appContext = context.getApplicationContext();
        this.database = new RecycleBinDao(this.appContext);
    }

    /**
     * Counts whole days, truncated toward zero. For example, 36 hours gives 1, and an end before
     * begin gives a negative or zero count.
     */
    public static int daysBetween(long begin, long end) {
        return (int) ((end - begin) / 86400000);
    }

    /**
     * Returns true only when the bin file is renamed back to sourcePath. If the bin file is
     * missing, the row is still dropped, so the entry leaves the bin even though false is
     * returned. If the rename fails, both the file and the row are kept.
     */
    public boolean restorePhoto(RecycledPhoto recycledPhoto) {
        File similarPhotoFile = RecycleBinPaths.getSimilarPhotoFile(this.appContext, recycledPhoto.uuid);
        if (similarPhotoFile.exists()) {
            if (similarPhotoFile.renameTo(new File(recycledPhoto.sourcePath))) {
                logger.trace("Succeed to restore recycled photo, sourcePath: " + recycledPhoto.sourcePath);
                deleteRecord(recycledPhoto);
                return true;
            }
            logger.error("Fail to restore recycled photo, " + similarPhotoFile.getAbsolutePath() + " -> " + recycledPhoto.sourcePath);
            return false;
        }
        logger.error("Photo file do not exist, path: " + similarPhotoFile.getAbsolutePath() + ", uuid: " + recycledPhoto.uuid);
        deleteRecord(recycledPhoto);
        return false;
    }

    /**
     * Returns false and changes nothing when the source file is missing or cannot be renamed. If
     * the insert fails after a successful rename, the file stays in the bin with no row, and false
     * is returned.
     */
    public boolean recyclePhoto(String sourcePath) {
        boolean success;
        boolean recycled = false;
        File file = new File(sourcePath);
        if (file.exists()) {
            // The random UUID names the bin file, so two photos with the same file name do not
            // collide. restorePhoto and deletePhotoAndRecord find the file again by this uuid.
            String uuid = UUID.randomUUID().toString();
            File binFile = new File(RecycleBinPaths.getSimilarPhotoBinDir(this.appContext), uuid);
            if (file.renameTo(binFile)) {
                RecycledPhoto recycledPhoto = new RecycledPhoto();
                recycledPhoto.sourcePath = sourcePath;
                recycledPhoto.uuid = uuid;
                recycledPhoto.deletedTime = System.currentTimeMillis();
                // Success requires insertPhoto to return a positive value.
                if (this.database.insertPhoto(recycledPhoto) > 0) {
                    success = true;
                } else {
                    success = false;
                }
                if (success) {
                    recycled = true;
                } else {
                    logger.error("Fail to insert record to db, " + recycledPhoto);
                }
                return recycled;
            }
            logger.error("Fail to move file, " + sourcePath + " -> " + binFile.getAbsolutePath());
            return false;
        }
        logger.error("File does not exist, path: " + sourcePath);
        return false;
    }

    /**
     * Rows are bucketed in a SparseArray keyed by days left (1..7). The groups come out ordered
     * from 1 to 7 days, and only days that hold photos get a group.
     */
    public List<RecycledPhotoGroup> getRecycledPhotoGroups() {
        long now = System.currentTimeMillis();
        SparseArray<List<RecycledPhoto>> photoDays = new SparseArray<>();
        RecycledPhoto recycledPhoto;
        int days;
        RecycleBinCursor recycleBinCursor = new RecycleBinCursor(this.database.queryWithinDays(7));
        try {
            if (recycleBinCursor.moveToFirst()) {
                do {
                    recycledPhoto = recycleBinCursor.getPhoto();
                    // Group by the number of days left before the photo expires
                    days = 7 - daysBetween(recycledPhoto.deletedTime, now);
                    // For example, a photo deleted 2.5 days ago gives daysBetween 2, so 5 days
                    // left. At 7 or more days old the value is 0 or less, and the photo is left
                    // out.
                    if (days > 0) {
                        List<RecycledPhoto> dayPhotos = (List) photoDays.get(days);
                        if (dayPhotos == null) {
                            dayPhotos = new ArrayList<>();
                            photoDays.put(days, dayPhotos);
                        }
                        dayPhotos.add(recycledPhoto);
                    }
                } while (recycleBinCursor.moveToNext());
            }
            // On success the cursor is closed here. On failure the catch closes it, attaches any
            // close error as suppressed, and rethrows the original Throwable.
            recycleBinCursor.close();
            List<RecycledPhotoGroup> groups = new ArrayList<>();
            for (days = 1; days <= 7; days++) {
                List<RecycledPhoto> dayPhotos = (List) photoDays.get(days);
                if (!PasswordValidator.isEmpty(dayPhotos)) {
                    groups.add(new RecycledPhotoGroup(days, dayPhotos));
                }
            }
            return groups;
        } catch (Throwable error) {
            try {
                recycleBinCursor.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
    }

    /**
     * Uses the same cursor handling as getRecycledPhotoGroups but does no grouping; no rows gives
     * an empty list.
     */
    public List<RecycledPhoto> getRecycledPhotos() {
        List<RecycledPhoto> photoList = new ArrayList<>();
        RecycleBinCursor recycleBinCursor = new RecycleBinCursor(this.database.queryOlderThan(7));
        try {
            if (recycleBinCursor.moveToFirst()) {
                do {
                    photoList.add(recycleBinCursor.getPhoto());
                } while (recycleBinCursor.moveToNext());
            }
            recycleBinCursor.close();
            return photoList;
        } catch (Throwable error) {
            try {
                recycleBinCursor.close();
            } catch (Throwable closeError) {
                error.addSuppressed(closeError);
            }
            throw error;
        }
    }

    /**
     * True only when deletePhoto reports at least one row removed. A failure is logged with the
     * uuid and source path, not thrown.
     */
    public final boolean deleteRecord(RecycledPhoto recycledPhoto) {
        boolean success;
        boolean deleted = false;
        if (this.database.deletePhoto(recycledPhoto) > 0) {
            success = true;
        } else {
            success = false;
        }
        if (success) {
            logger.trace("Recycled photo record delete from db succeed");
            deleted = true;
        } else {
            logger.error("Recycled photo record delete from db failed, uuid: " + recycledPhoto.uuid + ", sourcePath: " + recycledPhoto.sourcePath);
        }
        return deleted;
    }

    /**
     * A bin file that is already gone still counts as done once the row is removed. If deleting
     * the file fails, the row is kept, so it still points at the file.
     */
    public boolean deletePhotoAndRecord(RecycledPhoto recycledPhoto) {
        File similarPhotoFile = RecycleBinPaths.getSimilarPhotoFile(this.appContext, recycledPhoto.uuid);
        if (!similarPhotoFile.exists()) {
            return deleteRecord(recycledPhoto);
        }
        if (similarPhotoFile.delete()) {
            logger.trace("Recycled photo file delete succeed");
            return deleteRecord(recycledPhoto);
        }
        logger.error("Recycled photo file delete failed");
        return false;
    }
}
