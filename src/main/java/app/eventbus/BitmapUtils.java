package app.eventbus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

import app.core.ThLogger;

/**
 * Reads a photo's EXIF capture time and decodes it down-sampled to a thumbnail.
 */
public class BitmapUtils {
    public static final ThLogger LOG = ThLogger.forClass(BitmapUtils.class);

    /**
     * The EXIF capture time in ms (DateTimeOriginal, else DateTime), or -1 when the file has none.
     */
    public static long getExifDateTime(File file) {
        try {
            ExifInterface exif = new ExifInterface(file);
            Long time = exif.getDateTimeOriginal();
            if (time == null) {
                time = exif.getDateTime();
            }
            return time != null ? time : -1;
        } catch (IOException | RuntimeException e) {
            LOG.warn("Cannot read exif of " + file.getAbsolutePath() + ": " + e);
            return -1;
        }
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * reqWidth x reqHeight; lowQuality decodes to RGB_565. Null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(File file, int reqWidth, int reqHeight, boolean lowQuality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = lowQuality ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
