package app.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Test stand-in for the media provider: one in-memory table of files that the scanners query
 * with their own selection, sort order and paging.
 */
public class FakeMediaStore extends ContentProvider {
    public SQLiteDatabase db;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public void add(File file, String mimeType, int width, int height) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("mime_type", mimeType);
        values.put("width", width);
        values.put("height", height);
        db.insert("files", null, values);
    }

    /** A text file on external storage with the given content, added to the table. */
    public File addText(String path, String content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        add(file, "text/plain", 0, 0);
        return file;
    }

    /**
     * A 256x256 checkerboard photo with the time it was taken, added to the table; brighter adds
     * to every pixel, invertBelow inverts the rows from there down (256: none).
     */
    public File addPhoto(String name, int brighter, int invertBelow, String takenAt) throws IOException {
        BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 256; y++) {
            for (int x = 0; x < 256; x++) {
                int gray = ((x / 32 + y / 32) % 2) * 200 + 20 + brighter;
                if (y >= invertBelow) {
                    gray = 255 - gray;
                }
                image.setRGB(x, y, gray << 16 | gray << 8 | gray);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        ImageIO.write(image, "jpg", file);
        ExifInterface exif = new ExifInterface(file);
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, takenAt);
        exif.saveAttributes();
        add(file, "image/jpeg", 256, 256);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                + " date_added INTEGER, mime_type TEXT, width INTEGER, height INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
