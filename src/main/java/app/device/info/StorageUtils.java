/*
 * Measures storage with StatFs: total, available and used bytes and the used percent of primary
 * shared storage, plus the same figures for the first removable or secondary volume when one is
 * present. Byte counts are block size times block count, and any failure is logged and reported as
 * 0. Secondary figures first require mounted shared storage and at least two app-specific external
 * directories, then take the first path from getSecondaryStoragePaths.
 */
package app.device.info;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;

import app.core.ThLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    public static final ThLogger logger
            = ThLogger.forTag(StorageUtils.class.getSimpleName());

    /**
     * getExternalFilesDirs can hold null entries for unavailable volumes, and those still count
     * toward the length of two.
     */
    public static boolean hasExternalStorage(Context context) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        return files.length >= 2;
    }

    public static long getPrimaryStorageTotal() {
        long result = 0;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // The long getters avoid int overflow on large volumes: 4096-byte blocks times
            // 15,000,000 blocks is 61,440,000,000 bytes, which is beyond the int range.
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            result = blockSize * totalBlocks;
        } catch (Exception e) {
            logger.error(e);
        }
        return result;
    }

    public static long getPrimaryStorageAvailable() {
        long result = 0;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSizeLong();
            // Available blocks are those usable by apps, which can be fewer than the free blocks.
            long availableBlocks = stat.getAvailableBlocksLong();
            result = blockSize * availableBlocks;
        } catch (Exception e) {
            logger.error(e);
        }
        return result;
    }

    /**
     * Total and available come from two separate StatFs readings, and a failed reading counts as
     * 0; for example, a failed available reading reports the whole volume as used.
     */
    public static long getPrimaryStorageUsed() {
        long total = getPrimaryStorageTotal();
        long avail = getPrimaryStorageAvailable();

        return total - avail;
    }

    public static int getPrimaryStorageUsedPercent() {
        long total = getPrimaryStorageTotal();
        // Multiplying by 100 before dividing keeps the integer math useful: 30 GB used of 64 GB
        // gives 3000/64 = 46 after truncation. A zero total returns 0 instead of dividing by zero.
        return total == 0 ? 0 : (int) ((100 * getPrimaryStorageUsed() / total));
    }

    public static long getSecondaryStorageTotal(Context context) {
        long result = 0;
        try {
            if (!hasExternalStorage(context)) {
                return result;
            }

            // If no path was found, index 0 throws, and the catch below turns that into 0.
            String path = getSecondaryStoragePaths(context)[0];
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            result = blockSize * totalBlocks;
        } catch (Exception e) {
            logger.error(e);
        }
        return result;
    }

    public static long getSecondaryStorageAvailable(Context context) {
        long result = 0;
        try {
            if (!hasExternalStorage(context)) {
                return result;
            }

            String path = getSecondaryStoragePaths(context)[0];
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            result = blockSize * availableBlocks;
        } catch (Exception e) {
            logger.error(e);
        }
        return result;
    }

    public static long getSecondaryStorageUsed(Context context) {
        long total = getSecondaryStorageTotal(context);
        long available = getSecondaryStorageAvailable(context);

        return total - available;
    }

    /**
     * Collects the root of each app-specific external directory that is either removable or whose
     * root appears in SECONDARY_STORAGE. Primary storage is left out unless it passes one of those
     * tests. The root is the text before "/Android", so /storage/sdcard1/Android/data/pkg/files
     * gives /storage/sdcard1.
     */
    public static String[] getSecondaryStoragePaths(Context context) {
        String secondary = System.getenv("SECONDARY_STORAGE");
        List<String> paths = new ArrayList<>();
        for (File f : context.getExternalFilesDirs(null)) {
            // A volume that is not available comes back as null and is skipped.
            if (f == null) {
                continue;
            }
            String path = f.getPath();
            String everythingElseThanYourAppSpecificFileOnEachExternalStorageVolume = path.split("/Android")[0];
            // isExternalStorageRemovable(File) exists only from API 21, so earlier devices can
            // match only through the environment variable, which is checked as a plain substring
            // of its whole value.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Environment.isExternalStorageRemovable(f))
                    || (secondary != null
                    && secondary.contains(everythingElseThanYourAppSpecificFileOnEachExternalStorageVolume))) {
                paths.add(everythingElseThanYourAppSpecificFileOnEachExternalStorageVolume);
            }
        }

        // Returns an empty array when no volume qualifies.
        return paths.toArray(new String[0]);
    }
}
