/*
 * Encodes a Bitmap into an in-memory PNG byte array with one static call; PNG is lossless, so the
 * quality argument of 100 has no effect on the output.
 */
package app.bookmark.favicon;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.core.ThLogger;

public class BitmapCodec {
    static {
        ThLogger.forTag(BitmapCodec.class.getSimpleName());
    }

    public static byte[] toPngBytes(Bitmap bmp) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
        byte[] blob = outStream.toByteArray();

        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null instead of the bytes if closing fails.
            blob = null;
        }

        return blob;
    }
}
