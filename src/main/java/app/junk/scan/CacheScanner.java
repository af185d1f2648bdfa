/*
 * Gathers cache-like junk from external storage into AdJunkItem groups. scanJunk runs four passes
 * in a fixed order: thumbnail-data files in DCIM/.thumbnails, .log files found from the storage
 * root, a fixed map of app folders, and .jpg files in DCIM/.thumbnails that are absent from
 * MediaScanUtils.getThumbnailPaths. Each pass reports bytes through onBytesScanned as it finds
 * files, then calls onItemFound at most once per group, and only when the group's size is above
 * zero. Cancellation is checked inside the .jpg loop and handed to the log search through
 * LogFileVisitor. The folder-map and thumbnail-data passes always run to the end.
 */
package app.junk.scan;

import android.content.Context;
import android.os.Environment;

import com.lorririx.boost.junkclean.model.junkItem.AdJunkItem;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.appdata.ScanCallback;
import app.boost.config.MediaScanUtils;
import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.foreground.StorageStats;
import app.junk.model.JunkScanResult;
import app.junk.model.NameSizePair;

public class CacheScanner extends JunkScanner {

    /**
     * Adds every log file the search reports to one shared item. Bytes go to the listener per
     * file, but the item itself is reported by scanLogs after the search returns.
     */
    public class LogFileVisitor implements ScanCallback {

        public final AdJunkItem item;
        public final ScanListener listener;

        public LogFileVisitor(CacheScanner cacheScanner, AdJunkItem item, ScanListener scanListener) {
            this.item = item;
            this.listener = scanListener;
        }

        @Override
        public void onResult(NameSizePair nameSizePair) {
            long size = nameSizePair.getSize();
            item.adPaths.add(nameSizePair.getName());
            item.scannedSize.addAndGet(size);
            listener.onBytesScanned(size);
        }

        @Override
        public boolean isCancelled() {
            return listener.isCancelled();
        }
    }

    public static final ThLogger LOG = ThLogger.forClass(CacheScanner.class);
    /**
     * Maps an absolute folder path to the localized title shown for it. It is built once in the
     * constructor and read by scanJunkPaths.
     */
    public Map<String, String> junkPaths;

    public CacheScanner(Context context, JunkScanResult scanConfig, Set<String> appLockPaths) {
        super(context, scanConfig, appLockPaths);
        // Must come after the super call, because buildJunkPaths reads the context stored there.
        junkPaths = buildJunkPaths();
    }

    @Override
    public void scanJunk(ScanListener listener) {
        scanThumbnailCache(listener);
        scanLogs(listener);
        scanJunkPaths(junkPaths, listener);
        scanThumbnails(listener);
    }

    /**
     * Keys are absolute paths under the external storage root, and values are localized titles;
     * each existing, non-empty folder becomes its own item.
     */
    public final Map<String, String> buildJunkPaths() {
        Map<String, String> result = new HashMap<>();
        String separator = Environment.getExternalStorageDirectory().getAbsolutePath();

        result.put(separator + "/Android/data/com.tencent.tim/files/tbslog",
                context.getString(R.string.title_tencent_log));
        result.put(separator + "/Android/data/com.ebay.lid",
                context.getString(R.string.title_ebay_sdk_cache));
        return result;
    }

    public final void scanThumbnails(ScanListener listener) {
        Set<String> thumbnailPaths = MediaScanUtils.getThumbnailPaths(context);
        File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File[] files = new File(dcimFile, ".thumbnails").listFiles();
        // A missing or unreadable folder, where listFiles returns null, and an empty folder both
        // end this pass without reporting an item.
        if (files == null || files.length <= 0) {
            LOG.trace("Get files from DCIM failed");
            return;
        }

        AdJunkItem uselessItem = new AdJunkItem(1);
        uselessItem.selected = true;
        uselessItem.path = context.getString(R.string.title_useless_thumbnails);
        uselessItem.title = context.getString(R.string.comment_suggest_to_clean);
        for (File f : files) {
            if (f.getName().endsWith(".jpg")) {
                // Cancellation is checked once per .jpg file. Returning here drops the partial
                // item unreported, while bytes already passed to onBytesScanned stay counted.
                if (listener.isCancelled()) {
                    return;
                }

                String path = f.getAbsolutePath();
                // Only thumbnails missing from the set are counted. For example, with a.jpg and
                // b.jpg present and only a.jpg's path in the set, just b.jpg's size and path are
                // added.
                if (!thumbnailPaths.contains(path)) {
                    long fileSize = new File(path).length();
                    listener.onBytesScanned(fileSize);
                    uselessItem.scannedSize.addAndGet(fileSize);
                    uselessItem.adPaths.add(path);
                }
            }
        }

        if (uselessItem.scannedSize.get() > 0) {
            listener.onItemFound(uselessItem);
        }
    }

    public final void scanJunkPaths(Map<String, String> map, ScanListener listener) {
        if (PasswordValidator.isEmpty(map)) {
            return;
        }

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String path = entry.getKey();
            File logFile = new File(path);
            // A folder that exists but measures 0 bytes yields no item. Unlike the log and
            // thumbnail passes, each map entry becomes a separate item.
            if (logFile.exists() && StorageStats.getFolderSize(logFile) > 0) {
                AdJunkItem logItem = new AdJunkItem(1);
                logItem.scannedSize.set(StorageStats.getFolderSize(logFile));
                logItem.adPaths.add(path);
                logItem.selected = true;
                logItem.path = entry.getValue();
                logItem.title = context.getString(R.string.comment_suggest_to_clean);
                listener.onBytesScanned(logItem.scannedSize.get());
                listener.onItemFound(logItem);
            }
        }
    }

    public final void scanLogs(ScanListener listener) {
        AdJunkItem logItem = new AdJunkItem(1);
        logItem.selected = true;
        logItem.path = context.getString(R.string.log);
        logItem.title = context.getString(R.string.comment_suggest_to_clean);
        String scanPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        MediaScanUtils.collectObsoleteFiles(context, scanPath, ".log",
                new LogFileVisitor(this, logItem, listener));

        // Both checks must hold, so a search that found only zero-byte log files reports nothing.
        if (logItem.scannedSize.get() > 0 && !PasswordValidator.isEmpty(logItem.adPaths)) {
            listener.onItemFound(logItem);
        } else {
            LOG.trace("Find nothing log files");
        }
    }

    public final void scanThumbnailCache(ScanListener listener) {
        File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cacheFile = new File(dcimFile, ".thumbnails");
        AdJunkItem thumbItem = new AdJunkItem(1);
        if (cacheFile.exists()) {
            File[] files = cacheFile.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String fileName = file.getName().toLowerCase();
                    // The remote flag is checked for every file, and when it is false no file is
                    // counted. The name is lowercased first, so "X.THUMBDATA3" also matches.
                    if (RemoteConfig.shouldIncludeThumbInJunk(context)
                            && fileName.contains(".thumbdata")) {
                        long fileSize = file.length();
                        thumbItem.scannedSize.addAndGet(fileSize);
                        thumbItem.adPaths.add(file.getAbsolutePath());
                        // Title fields are only filled when a file matches; an item with no match
                        // keeps its defaults but is never reported because its size stays 0.
                        thumbItem.selected = true;
                        thumbItem.path = context.getString(R.string.title_thumbnail_cache);
                        thumbItem.title = context.getString(R.string.comment_suggest_to_clean);
                        listener.onBytesScanned(fileSize);
                    }
                }
            }
        }

        if (thumbItem.scannedSize.get() > 0) {
            listener.onItemFound(thumbItem);
        }
    }
}
