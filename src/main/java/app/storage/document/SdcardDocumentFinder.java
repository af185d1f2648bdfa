/*
 * Maps java.io.File paths and tree Uris on the secondary storage volume onto the storage access
 * framework. getSecondaryStoragePath supplies the volume's root path from the cached storage list.
 * findSdcardFile strips that root from a file path and walks each segment down from the tree Uri
 * through DocumentFinder. isSdcardRoot probes a tree Uri by writing a temporary file through it
 * and then checking for that file on the filesystem.
 */
package app.storage.document;

import androidx.documentfile.provider.DocumentFile;
import android.content.Context;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import app.core.ThLogger;
import app.foreground.StorageUtils;
import app.storage.StoragePath;

public class SdcardDocumentFinder {
    public static ThLogger log = ThLogger.forTag(SdcardDocumentFinder.class.getSimpleName());

    /**
     * Returns null if the file is null or missing, if there is no tree Uri or secondary volume, if
     * the path lies outside the volume, or if any segment lookup fails.
     */
    public static DocumentFile findSdcardFile(Context context, File file, Uri topSdcardUri) {
        if (null == file) {
            log.trace("file is null, return");
            return null;
        }
        if (!file.exists()) {
            log.trace("file not exist return");
            return null;
        }

        if (null == topSdcardUri) {
            log.trace("SdcardTopTreeUri is not set");
            return null;
        }
        final String sdcardPath = getSecondaryStoragePath();
        if (null == sdcardPath) {
            log.trace("No SecondaryExternalStorage");
            return null;
        }

        final String filePath = file.getAbsolutePath();
        log.trace("Begin parse " + filePath);
        if (!filePath.startsWith(sdcardPath)) {
            log.trace("File: " + filePath + " does not start with sdcardPath: " + sdcardPath);
            return null;
        }

        DocumentFile documentFile = DocumentFile.fromTreeUri(context, topSdcardUri);
        if (filePath.equals(sdcardPath)) {
            log.trace("Return sdcard root document file");
            return documentFile;
        }

        // Guards the substring below: with root "/storage/ABCD" (13 characters), a path must be
        // longer than 14 characters to leave something after the separating slash.
        if (filePath.length() <= sdcardPath.length() + 1) {
            log.trace("File: " + filePath + " path does not have expected length");
            return null;
        }

        final String subPath = filePath.substring(sdcardPath.length() + 1);
        // Each lookup starts from the previous result, so "DCIM/a.jpg" finds DCIM under the tree
        // root and then a.jpg under DCIM.
        String[] segments = subPath.split("\\/");
        for (String segment : segments) {
            documentFile = DocumentFinder.findFileQuickly(context, documentFile, segment);
            if (null == documentFile) {
                log.trace("segment: " + segment + " not exist, return");
                return null;
            }
        }
        log.trace("Document url:" + documentFile.getUri());
        return documentFile;
    }

    // 判断一个 Uri 是否是 sdcard root 目录
    public static boolean isSdcardRoot(Context context, Uri uri) {
        log.trace("==>isSdcardRoot");
        final String sdcardPath = getSecondaryStoragePath();
        if (null == sdcardPath) {
            log.trace("No SecondaryExternalStorage");
            return false;
        }

        DocumentFile documentFile = DocumentFile.fromTreeUri(context, uri);
        if (null == documentFile) {
            return false;
        }
        // A random name keeps the probe from clashing with an existing file.
        final String uuid = UUID.randomUUID().toString();
        final String format = ".txt";

        try {
            DocumentFile dummyFile = documentFile.createFile("text/plain", uuid + format);
            if ((null == dummyFile) || !dummyFile.exists()) {
                log.trace("documentFile is null or create file failed, isSdcardRoot is false");
                return false;
            }
            // The tree counts as the volume root only if the file created through it appears
            // directly under the root path.
            final String sdcardUuidFilePath = sdcardPath + "/" + uuid + format;
            boolean result = new File(sdcardUuidFilePath).exists();
            log.trace("Is sdcard root: " + result);
            // Deleted after the existence check so the probe file does not stay behind; the delete
            // result is not checked.
            dummyFile.delete();
            return result;
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            log.error(e);
            return false;
        }
    }

    // 返回第 2 个存储路径，没有则返回 null
    public static String getSecondaryStoragePath() {
        // Relies on the cached list order, treating the entry after the first as the secondary
        // volume.
        final ArrayList<StoragePath> cachedStorageList = StorageUtils.getCachedStorageList();
        if (null != cachedStorageList) {
            if (cachedStorageList.size() > 1) {
                return cachedStorageList.get(1).getPath();
            }
        }
        return null;
    }
}
