/*
 * Re-encodes an image file as a JPEG at quality 80, decoded at half its width and height, and
 * writes it to targetPath. It returns targetPath on success, or an empty string when the image
 * cannot be decoded or an exception occurs. On OutOfMemoryError it returns null, or an empty
 * string if closing the stream then fails.
 */
package app.permission.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static String compressImage(String picPath, String targetPath) {
        FileOutputStream fileOutputStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 keeps every other pixel in each direction, so a 4000x3000 source
            // decodes to 2000x1500, a quarter of the pixel memory.
            int defaultSampleSize = 2;
            options.inSampleSize = defaultSampleSize;
            // With inJustDecodeBounds set, this pass fills only the size fields of options and
            // returns no bitmap, so the flag is cleared before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, options);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap decodeFile = BitmapFactory.decodeFile(picPath, options);
            File targetFile = new File(targetPath);
            if (decodeFile != null) {
                // The target file is created or truncated only once a bitmap exists, so a failed
                // decode does not touch it.
                fileOutputStream = new FileOutputStream(targetFile);
                decodeFile.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.flush();
                decodeFile.recycle();
                fileOutputStream.close();
                return targetPath;
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            return "";
        } catch (OutOfMemoryError outOfMemoryError) {
            outOfMemoryError.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    return "";
                }
            }
            return null;
        }
    }
}
