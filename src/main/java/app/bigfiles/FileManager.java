package app.bigfiles;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.lorririx.boost.bigfiles.model.FileInfo;

import java.io.File;

import app.core.ThLogger;
import app.bigfiles.listener.FileFoundCallback;

/**
 * Walks external storage for the files that are at least a given size and age (the big-file
 * finder's scan).
 */
public class FileManager {
    public static final ThLogger LOG = ThLogger.forClass(FileManager.class);

    public static volatile FileManager instance;

    public Context appContext;

    public FileManager(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static FileManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileManager.class) {
                if (instance == null) {
                    instance = new FileManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reports each file under external storage of at least minSize bytes that was last modified
     * at least minAge ms ago. Stops when the callback says it is cancelled.
     */
    public void scan(Context context, long minSize, long minAge, FileFoundCallback callback) {
        long modifiedBefore = System.currentTimeMillis() - minAge;
        scanDir(Environment.getExternalStorageDirectory(), minSize, modifiedBefore, callback);
    }

    public final void scanDir(File dir, long minSize, long modifiedBefore, FileFoundCallback callback) {
        File[] files = dir.listFiles();
        if (files == null) {
            LOG.trace("Cannot list " + dir.getAbsolutePath());
            return;
        }
        for (File file : files) {
            if (callback.isCancelled()) {
                return;
            }
            if (file.isDirectory()) {
                scanDir(file, minSize, modifiedBefore, callback);
            } else if (file.length() >= minSize && file.lastModified() <= modifiedBefore) {
                String name = file.getName();
                String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                callback.onFound(new FileInfo(file.getAbsolutePath(), file.getName(), file.length(), file.lastModified(), mimeType));
            }
        }
    }
}
