/*
 * Finds files through the MediaStore and asks the media scanner to index paths.
 * collectObsoleteFiles pages through the external files table with queryObsoleteFiles. Each query
 * reads at most 500 rows ordered by _ID and carries its last _ID forward in a ScanPage as the
 * lower bound for the next query. Each matching row whose file still exists on disk goes to the
 * ScanCallback as a path and size pair. The callback's cancelled flag is polled between rows and
 * between pages. getThumbnailPaths separately collects the path column of the image thumbnail
 * table.
 */
package app.boost.config;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import app.appdata.ScanCallback;
import app.core.ThLogger;
import app.junk.model.NameSizePair;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class MediaScanUtils {
    /**
     * Content URI of the MediaStore files table on the external volume, assigned in the static
     * block below and queried by collectObsoleteFiles.
     */
    public static final Uri filesUri;
    public static final ThLogger LOG = ThLogger.forClass(MediaScanUtils.class);
    public static class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public void onScanCompleted(String path, Uri uri) {
            MediaScanUtils.LOG.trace("Scan completed: " + path);
        }
    }

    public static void scanFiles(Context context, String... paths) {
        // Null MIME types let the scanner infer each type from the file extension, and completion
        // is reported asynchronously to the logging listener.
        MediaScannerConnection.scanFile(context, paths, null, new ScanCompletedListener());
    }

    /**
     * Returns the distinct thumbnail paths. It returns an empty set when the query throws, returns
     * null or has no rows, because a failed query is only logged and leaves the cursor null.
     */
    public static Set<String> getThumbnailPaths(Context context) {
        Set<String> thumbPaths = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null,
                    null, null);
        } catch (Exception e) {
            LOG.error(e);
        }
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
        } else {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            do {
                String path = cursor.getString(idColumn);
                thumbPaths.add(path);
                LOG.trace("Thumbnail path: " + path);
            } while (cursor.moveToNext());
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbPaths;
    }

    /**
     * Stops when a page comes back empty, a query fails before its first row, or the callback is
     * cancelled. Example: if the first page ends at _ID 1234, the next query asks for _ID > 1234.
     * Any non-empty page sets hasMore, so an uncancelled walk ends on a query that finds nothing.
     */
    public static void collectObsoleteFiles(Context context, String prefix, String suffix, ScanCallback scanCallback) {
        int startId = 0;
        for (ScanPage scanPage = queryObsoleteFiles(context.getApplicationContext(), prefix, suffix, filesUri, 0, scanCallback);
             scanPage.hasMore && !scanCallback.isCancelled();
             scanPage = queryObsoleteFiles(context, prefix, suffix, filesUri, startId, scanCallback)) {
            startId = scanPage.nextId;
        }
    }

    /**
     * Reads rows with size above zero, _ID greater than i and a path matching the LIKE pattern
     * prefix%suffix. Any _ or % inside prefix or suffix also acts as a wildcard. Example: prefix
     * /sdcard/ and suffix .apk match /sdcard/Download/x.apk.
     */
    public static ScanPage queryObsoleteFiles(Context context, String prefix, String suffix, Uri contentUri, int i, ScanCallback scanCallback) {
        String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        String[] selectionArgs = new String[]{String.valueOf(i), prefix + "%" + suffix};
        ScanPage scanPage = new ScanPage();

        // From API 30 the sort column and limit travel in a query-argument bundle, while the older
        // branch appends LIMIT 500 to the sort order string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle constraints = new Bundle();
            constraints.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Files.FileColumns._ID});
            constraints.putInt(ContentResolver.QUERY_ARG_LIMIT, 500);
            String selection = MediaStore.Files.FileColumns.SIZE + " > 0 AND " + MediaStore.Files.FileColumns._ID + " > ? AND " + MediaStore.Files.FileColumns.DATA + " Like ? ";
            constraints.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            constraints.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(contentUri, projection, constraints, null);
                if (cursor != null && cursor.moveToFirst()) {
                    scanPage.hasMore = true;
                    int _ID = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    int ApkPath = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int ApkSize = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                    do {
                        // nextId follows every row, including those whose file is missing, so the
                        // next page starts past them instead of returning them again.
                        scanPage.nextId = cursor.getInt(_ID);
                        String path = cursor.getString(ApkPath);
                        // The index can list paths no longer on disk, and those rows are skipped
                        // without being reported.
                        if (new File(path).exists()) {
                            scanCallback.onResult(new NameSizePair(path, cursor.getLong(ApkSize)));
                        }
                    } while (cursor.moveToNext() && !scanCallback.isCancelled());
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                // A failure after some rows leaves hasMore true and nextId at the last row read,
                // so the paging loop resumes from there.
                LOG.warn("Find obsolete apk failed", e);
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(contentUri,
                        projection,
                        MediaStore.Files.FileColumns.SIZE + " > 0 AND " + MediaStore.Files.FileColumns._ID + " > ? AND " + MediaStore.Files.FileColumns.DATA + " Like ? ",
                        new String[]{String.valueOf(i), prefix + "%" + suffix},
                        MediaStore.Files.FileColumns._ID + " LIMIT 500");
                if (cursor != null && cursor.moveToFirst()) {
                    scanPage.hasMore = true;
                    int _ID = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                    int ApkPath = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int ApkSize = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                    do {
                        scanPage.nextId = cursor.getInt(_ID);
                        String path = cursor.getString(ApkPath);
                        if (new File(path).exists()) {
                            scanCallback.onResult(new NameSizePair(path, cursor.getLong(ApkSize)));
                        }
                    } while (cursor.moveToNext() && !scanCallback.isCancelled());
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                LOG.warn("Find obsolete apk failed", e);
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return scanPage;
    }

    static {
        filesUri = MediaStore.Files.getContentUri("external");
    }
}
