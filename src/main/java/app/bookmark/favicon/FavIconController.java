/*
 * Stores bookmark favicons as files, each named by FormatUtils.hash of the page URL, in two
 * directories from ShortcutUtils: a temporary one and a main one. saveFavIcon writes a PNG through
 * XorOutputStream into the temporary directory; cacheFavIcon and migrateFavIcon then move that
 * file into the main directory, and openFavIconStream reads it back from there through
 * XorInputStream with the same key byte. Failures are logged or reported as false rather than
 * thrown, except for the missing-file error from openFavIconStream.
 */
package app.bookmark.favicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.ThLogger;
import app.foreground.FormatUtils;
import app.foreground.IoUtils;
import app.foreground.StorageStats;

public class FavIconController {
    public static volatile FavIconController instance;

    public static final ThLogger logger = ThLogger.forTag("FavIconController");

    public static FavIconController getInstance() {
        if (instance == null) {
            synchronized (FavIconController.class) {
                if (instance == null) {
                    instance = new FavIconController();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only when the PNG reached the temporary-directory file; null input, an empty or
     * unhashable URL, or a failed delete, mkdirs or rename gives false, and any Throwable while
     * writing is caught as false.
     */
    public boolean saveFavIcon(Context context,String url, Bitmap bitmap) {
        if (url == null || bitmap == null) return false;

        File iconFile = getCacheFile(context,url);
        if (iconFile == null) return false;

        boolean result;
        // Writing to a _temp sibling and renaming it afterwards keeps a partly written PNG from
        // sitting at the cache file's path.
        File tempFile = new File(iconFile.getAbsolutePath() + "_temp");
        if (tempFile.exists()) {
            result = tempFile.delete();
            if (!result) {
                logger.warn("Fail to delete file, path: " + tempFile.getAbsolutePath());
                return false;
            }
        }

        File dir = tempFile.getParentFile();
        if (!dir.exists()) {
            result = dir.mkdirs();
            if (!result) {
                logger.warn("Fail to create dir, path: " + dir.getAbsolutePath());
                return false;
            }
        }

        OutputStream oStream = null;
        try {
            oStream = new XorOutputStream((byte) 0x9A, new FileOutputStream(tempFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            // Closed before the rename so all bytes are written and the file handle is released
            // before the file is moved.
            IoUtils.closeQuietly(oStream);

            result = tempFile.renameTo(iconFile);
            if (!result) {
                logger.warn("Fail to rename file, " + tempFile.getAbsolutePath() + " -> " + iconFile.getAbsolutePath());
                return false;
            }
        } catch (Throwable e) {
            result = false;
            IoUtils.closeQuietly(oStream);
        }

        return result;
    }

    public void cacheFavIcon(Context context,String url, Bitmap bitmap) {
        if (url == null || bitmap == null) return;

        File targetFile = getFallbackFile(context,url);
        // An icon already in the main directory is kept; nothing is written then.
        if (targetFile != null && !targetFile.exists()) {
            File dir = targetFile.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                logger.warn("Fail to create dir, path: " + dir.getAbsolutePath());
            } else {
                File favIconFile = getCacheFile(context,url);
                if (favIconFile != null) {
                    // Goes through the temporary directory first and moves the file only after
                    // saveFavIcon reports success, so the main directory receives a finished PNG.
                    boolean result = saveFavIcon(context,url, bitmap);
                    if (result) {
                        result = favIconFile.renameTo(targetFile);
                        if (!result) {
                            logger.warn("Fail to rename file, " + favIconFile.getAbsolutePath() + " -> " + targetFile.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    public void migrateFavIcon(Context context,String url) {
        if (url == null) return;

        File targetFile = getFallbackFile(context,url);
        // Moves an icon saved earlier by saveFavIcon into the main directory, but only when the
        // main file is missing and the temporary one exists.
        if (targetFile != null && !targetFile.exists()) {
            File dir = targetFile.getParentFile();
            if (!dir.exists() && !dir.mkdirs()) {
                logger.warn("Fail to create dir, path: " + dir.getAbsolutePath());
            } else {
                File favIconFile = getCacheFile(context,url);
                if (favIconFile != null && favIconFile.exists()) {
                    boolean result = favIconFile.renameTo(targetFile);
                    if (!result) {
                        logger.warn("Fail to rename file, " + favIconFile.getAbsolutePath() + " -> " + targetFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    public void deleteFavIcon(Context context,String url) {
        // Only the main-directory copy is removed; a copy still in the temporary directory stays.
        File iconFile = getFallbackFile(context,url);
        if (iconFile == null) return;

        if (iconFile.exists()) {
            boolean result = iconFile.delete();
            if (!result) {
                logger.warn("Fail to delete fav icon file, path: " + iconFile.getAbsolutePath());
            }
        }
    }

    public void clearCacheDir(Context context) {
        File dir = new File(ShortcutUtils.getFaviconsTempPath(context));
        StorageStats.deleteRecursively(dir);
    }

    public void clearFallbackCacheDir(Context context) {
        File dir = new File(ShortcutUtils.getFaviconsPath(context));
        StorageStats.deleteRecursively(dir);
    }


    public static File getCacheFile(Context context, String url) {
        return getHashedFile(ShortcutUtils.getFaviconsTempPath(context), url);
    }

    public static File getFallbackFile(Context context, String url) {
        return getHashedFile(ShortcutUtils.getFaviconsPath(context), url);
    }

    /**
     * Both path getters build their file here, each with its own directory and the URL's hash as
     * the name. A null or empty URL, a null hash or an IllegalStateException from hashing gives
     * null.
     */
    public static File getHashedFile(String dir, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File dataDir = new File(dir);
        try {
            String md5Str = FormatUtils.hash(url);
            if (md5Str != null) {
                return new File(dataDir, md5Str);
            }
        } catch (IllegalStateException e) {
            logger.error(e);
        }

        return null;
    }

    public static InputStream openFavIconStream(Context ctx, String url) throws FileNotFoundException {
        File iconFile = getFallbackFile(ctx,url);
        if (iconFile == null) return null;

        // The key byte must match the one in saveFavIcon for the PNG to decode; the
        // FileInputStream constructor throws FileNotFoundException when no main-directory file
        // exists, and an empty URL returns null instead.
        return new XorInputStream((byte) 0x9A, iconFile.getAbsolutePath());
    }
}
