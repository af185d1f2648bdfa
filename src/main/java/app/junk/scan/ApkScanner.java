/*
 * Finds .apk files on external storage, turns each into an ApkJunkItem and hands its size and item
 * to the ScanListener. scanJunk runs two passes. The first is MediaScanUtils.collectObsoleteFiles
 * from the storage root through ApkCollector, which records every path it accepts in scannedPaths.
 * The second is JunkCleanUtil.scanFiles through ApkChecker, which skips those recorded paths, so a
 * file found by both passes is reported once. Both callbacks drop paths under ignoredPath and pass
 * cancellation straight through to the listener.
 */
package app.junk.scan;

import android.content.Context;
import android.os.Environment;

import com.lorririx.boost.junkclean.model.junkItem.ApkJunkItem;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.appdata.ScanCallback;
import app.appinfo.db.ApkBackup;
import app.boost.config.MediaScanUtils;
import app.core.ThLogger;
import app.device.PasswordValidator;
import app.foreground.AppUtils;
import app.junk.model.JunkScanResult;
import app.junk.model.NameSizePair;
import app.junk.util.JunkCleanUtil;

public class ApkScanner extends JunkScanner {

    /**
     * First-pass callback. It records a path as seen even when addApkItem later drops it, such as
     * a missing or zero-length file, so the second pass does not try that path again.
     */
    public class ApkCollector implements ScanCallback {

        public final ScanListener listener;

        public ApkCollector(ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(NameSizePair nameSizePair) {
            if (!nameSizePair.getName().startsWith(ignoredPath)) {
                addApkItem(nameSizePair, listener);
                scannedPaths.add(nameSizePair.getName());
            }
        }

        @Override
        public boolean isCancelled() {
            return listener.isCancelled();
        }
    }

    /**
     * Second-pass callback. It only reports paths the first pass did not record, and unlike
     * ApkCollector it tolerates a null pair.
     */
    public class ApkChecker implements ScanCallback {

        public final ScanListener listener;

        public ApkChecker(ScanListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(NameSizePair nameSizePair) {
            if (nameSizePair != null && !scannedPaths.contains(nameSizePair.getName())
                    && !nameSizePair.getName().startsWith(ignoredPath)) {
                addApkItem(nameSizePair, listener);
            }
        }

        @Override
        public boolean isCancelled() {
            return listener.isCancelled();
        }
    }

    public static final ThLogger LOG = ThLogger.forClass(ApkScanner.class);
    /**
     * Holds paths accepted by the first pass and is shared by both callbacks; scanJunk clears it
     * so a reused scanner does not hide files from an earlier run.
     */
    public Set<String> scannedPaths = new HashSet<>();
    /**
     * Read once at construction and compared by prefix, so anything inside that folder is never
     * reported.
     */
    public String ignoredPath = ApkBackup.getBackupDir();

    public ApkScanner(Context context, JunkScanResult scanConfig, Set<String> appLockPaths) {
        super(context, scanConfig, appLockPaths);
    }

    @Override
    public void scanJunk(ScanListener listener) {
        scannedPaths.clear();
        String base = Environment.getExternalStorageDirectory().getAbsolutePath();
        // This pass must run before the next one, because ApkChecker relies on scannedPaths
        // already being filled.
        MediaScanUtils.collectObsoleteFiles(context, base, ".apk", new ApkCollector(listener));
        JunkCleanUtil.scanFiles(".apk", new ApkChecker(listener));
    }

    /**
     * Used for the version shown in the title; a value that PasswordValidator.isEmpty reports as
     * empty becomes the localized "unknown" string.
     */
    public final String nameOrUnknown(String name) {
        if (PasswordValidator.isEmpty(name)) {
            return context.getString(R.string.unknown);
        }

        return name;
    }

    /**
     * Builds one item per file. Readable archives take their state and label from the package
     * info, and unreadable ones get marker values instead.
     */
    public final void addApkItem(NameSizePair nameSizePair, ScanListener listener) {
        File file = new File(nameSizePair.getName());
        // Missing or zero-length files return before any listener call, so they add neither bytes
        // nor an item.
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        AppUtils.PackageMeta meta = AppUtils.getArchiveInfo(context.getPackageManager(), file);
        ApkJunkItem item = new ApkJunkItem(2);
        if (meta != null) {
            item.apkPath = file.getAbsolutePath();
            item.scannedSize.set(file.length());
            item.versionCode = JunkCleanUtil.getApkState(context, meta);
            // Only a state of 0 from getApkState is preselected for cleaning; any other state
            // leaves the item unselected.
            item.selected = item.versionCode == 0;
            item.packageName = file.getAbsolutePath();
            item.path = meta.label;
            item.title = context.getString(R.string.comment_junk_apk,
                    JunkCleanUtil.getApkStateText(context, item), nameOrUnknown(meta.versionName));
        } else {
            LOG.debug("Fail to get app data from apk, apk is broken, path: " + file.getAbsolutePath());
            item.apkPath = file.getAbsolutePath();
            item.scannedSize.set(file.length());
            // A value of -1 marks an archive whose package info could not be read, and such items
            // are always preselected.
            item.versionCode = -1;
            item.selected = true;
            item.packageName = file.getAbsolutePath();
            item.path = file.getName();
            item.title = context.getString(R.string.comment_junk_apk,
                    JunkCleanUtil.getApkStateText(context, item), context.getString(R.string.unknown));
        }

        // Skip APKs that are already part of the scan result
        if (PasswordValidator.isEmpty(scanConfig.items) || !scanConfig.items.contains(item)) {
            // The duplicate test uses contains, so it depends on how ApkJunkItem defines equality.
            // When the existing item list is empty, every item passes.
            listener.onBytesScanned(item.scannedSize.get());
            if (item.scannedSize.get() > 0) {
                listener.onItemFound(item);
            }
        }
    }
}
