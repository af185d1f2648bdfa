/*
 * Turns groups of matched junk-rule entries into JunkItem objects and files them under categories,
 * a SparseArray of JunkScanResult for each category. run() reads the type of each group's first
 * entry to choose a builder. The cache, residual and ad builders resolve entry names to real paths
 * through collectJunkPaths, which also adds sizes to the item and its category, and then label the
 * item with an app name from AppNameStore. Type 4 groups instead have their directories listed for
 * .apk files, each of which becomes its own ApkJunkItem. Appends to a category's items list are
 * synchronized on that list.
 */
package app.appdata;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lorririx.boost.junkclean.model.junkItem.AdJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ApkJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.CacheJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ResidualFilesJunkItem;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.junk.model.JunkEntryInfo;
import app.junk.model.JunkScanResult;
import app.junk.util.JunkCleanUtil;
import app.device.PasswordValidator;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.foreground.StorageStats;

public class JunkItemBuilder implements Runnable {

    public interface CancelChecker {

        boolean isCancelled();
    }

    public static final ThLogger LOG = ThLogger.forClass(JunkItemBuilder.class);

    public Context context;
    /**
     * Each inner list is one group, whose first entry's type and summary describe the whole group.
     */
    public List<List<JunkEntryInfo>> groups;
    /**
     * Keys read here are 0 for cache, 1 for ads, 2 for APKs and 4 for residual files; each must
     * already hold a JunkScanResult.
     */
    public SparseArray<JunkScanResult> categories;
    public AppNameStore pathHelper;

    public CancelChecker listener;

    public JunkItemBuilder(Context context, List<List<JunkEntryInfo>> resultList, SparseArray<JunkScanResult> resultSparseArray, CancelChecker controller) {
        this.context = context.getApplicationContext();
        this.groups = resultList;
        this.categories = resultSparseArray;
        this.listener = controller;
        pathHelper = new AppNameStore(this.context);
    }

    /**
     * Deletes nothing: each entry name is resolved to directories, through findPaths when it has a
     * wildcard and under external storage otherwise, and each directory is listed for APKs.
     */
    public final void deleteFiles(List<JunkEntryInfo> infos) {
        if (PasswordValidator.isEmpty(infos)) {
            return;
        }
        for (JunkEntryInfo junkEntryInfo : infos) {
            String name = junkEntryInfo.name;
            File path;
            if (JunkCleanUtil.containsWildcard(name)) {
                List<String> paths = JunkCleanUtil.findPaths(name);
                if (PasswordValidator.isEmpty(paths)) {
                    continue;
                }
                for (String dirPath : paths) {
                    File dir = new File(dirPath);
                    scanApkDir(dir);
                }
            } else {
                path = new File(Environment.getExternalStorageDirectory(), junkEntryInfo.name);
                scanApkDir(path);
            }
        }
    }

    public final void buildCacheItem(List<JunkEntryInfo> infos) {
        if (PasswordValidator.isEmpty(infos)) {
            return;
        }
        JunkScanResult junkScanResult = categories.get(0);
        JunkEntryInfo firstInfo = infos.get(0);
        // The group's first summary serves both as the cache item's key and as the name passed to
        // AppNameStore.getAppName for its label.
        String cacheKey = firstInfo.summary;
        CacheJunkItem item = new CacheJunkItem(0, cacheKey);
        List<String> paths = collectJunkPaths(infos, item, junkScanResult);
        // A group whose paths are all missing or empty yields no item, and nothing was added to
        // the category totals either, since sizes are counted only for kept paths.
        if (PasswordValidator.isEmpty(paths)) {
            return;
        }

        String appName = pathHelper.getAppName(cacheKey);
        // Falls back to the first entry's path when AppNameStore has no name.
        if (!TextUtils.isEmpty(appName)) {
            item.path = appName;
        } else {
            item.path = firstInfo.path;
        }
        item.cacheFiles = paths;
        item.title = context.getString(R.string.comment_suggest_to_clean);
        item.selected = true;

        synchronized (junkScanResult.items) {
            junkScanResult.items.add(item);
        }
    }

    public final void buildResidualItem(List<JunkEntryInfo> infos) {
        if (PasswordValidator.isEmpty(infos)) {
            return;
        }
        JunkScanResult residualResult = categories.get(4);
        JunkEntryInfo firstInfo = infos.get(0);
        String packageName = firstInfo.summary;
        ResidualFilesJunkItem residualFilesJunkItem = new ResidualFilesJunkItem(4, packageName);
        List<String> paths = collectJunkPaths(infos, residualFilesJunkItem, residualResult);
        if (PasswordValidator.isEmpty(paths)) {
            return;
        }

        String appName = pathHelper.getAppName(packageName);
        if (!TextUtils.isEmpty(appName)) {
            residualFilesJunkItem.path = appName;
        } else {
            residualFilesJunkItem.path = firstInfo.path;
        }
        residualFilesJunkItem.files = paths;
        residualFilesJunkItem.title = context.getString(R.string.comment_suggest_to_clean);
        residualFilesJunkItem.selected = true;

        synchronized (residualResult.items) {
            residualResult.items.add(residualFilesJunkItem);
        }
    }

    /**
     * Lists only the top level. Children not ending in .apk are skipped.
     */
    public final void scanApkDir(File dir) {
        if (dir.exists()) {
            File[] children = dir.listFiles();
            // listFiles returns null for a plain file or an unreadable directory, so such a path
            // adds nothing.
            if (children != null && children.length > 0) {
                for (File child : children) {
                    String name = child.getName();
                    // The check ignores case, so a name ending in .APK also counts.
                    if (name.toLowerCase().endsWith(".apk")) {
                        buildApkItem(child);
                    } else {
                        continue;
                    }
                }
            }
        }
    }

    public final void buildAdItem(List<JunkEntryInfo> infos) {
        if (PasswordValidator.isEmpty(infos)) {
            return;
        }
        JunkScanResult adResult = categories.get(1);
        JunkEntryInfo firstInfo = infos.get(0);
        String appName = firstInfo.summary;
        // Ad items take no key; the summary is used only as the name looked up for the label.
        AdJunkItem adJunkItem = new AdJunkItem(1);
        List<String> paths = collectJunkPaths(infos, adJunkItem, adResult);
        if (PasswordValidator.isEmpty(paths)) {
            return;
        }

        String resolvedName = pathHelper.getAppName(appName);
        if (!TextUtils.isEmpty(resolvedName)) {
            adJunkItem.path = resolvedName;
        } else {
            adJunkItem.path = firstInfo.path;
        }
        adJunkItem.adPaths = paths;
        adJunkItem.title = context.getString(R.string.comment_suggest_to_clean);
        adJunkItem.selected = true;

        synchronized (adResult.items) {
            adResult.items.add(adJunkItem);
        }
    }

    /**
     * Expands every entry into absolute paths and keeps only those whose folder size is positive.
     * Each kept size is added to the item's scannedSize and to both the selected and the scanned
     * totals of the category, so every kept byte starts out selected. For example, paths of 300
     * and 0 bytes keep one path and add 300 to each of the three counters.
     */
    public final List<String> collectJunkPaths(List<JunkEntryInfo> infos, JunkItem junkItem, JunkScanResult scanResult) {
        List<String> paths = new ArrayList<>();
        for (JunkEntryInfo entry : infos) {
            String pattern = entry.name;
            boolean hasWildcard = JunkCleanUtil.containsWildcard(pattern);
            if (!hasWildcard) {
                paths.add(new File(Environment.getExternalStorageDirectory(), entry.name).getAbsolutePath());
            } else {
                List<String> list = JunkCleanUtil.findPaths(pattern);
                paths.addAll(list);
            }
        }
        List<String> result = new ArrayList<>();
        for(String entry : paths) {
            if (junkItem instanceof CacheJunkItem) {
                CacheJunkItem item = (CacheJunkItem) junkItem;
                // Paths inside this cache item's own /Android/data/<key>/cache folder are dropped,
                // so that folder never adds to any size.
                if(entry.contains("/Android/data/" + item.key + "/cache")) {
                    LOG.trace("ignore cache in pattern from " + item.key);
                    continue;
                }
            }
            File file = new File(entry);
            long fileSize = StorageStats.getFolderSize(file);
            if(fileSize <= 0) {
                // empty file/folder, not added
                continue;
            }
            result.add(file.getAbsolutePath());
            junkItem.scannedSize.addAndGet(fileSize);
            scanResult.selectedBytes.addAndGet(fileSize);
            scanResult.scannedBytes.addAndGet(fileSize);
        }
        return result;
    }

    /**
     * Files of zero length are ignored. A readable archive is selected only when getApkState
     * returns 0; an unreadable one is labelled unknown, gets versionCode -1 and is always
     * selected.
     */
    public final void buildApkItem(File apkFile) {
        JunkScanResult apkResult = categories.get(2);
        if (apkFile.length() > 0) {
            AppUtils.PackageMeta packageMeta = AppUtils.getArchiveInfo(context.getPackageManager(), apkFile);
            ApkJunkItem apkJunkItem = new ApkJunkItem(2);
            if (packageMeta != null) {
                // The archive's versionName is stored in packageName, and that value is also the
                // second argument of the title string.
                apkJunkItem.packageName = packageMeta.versionName;
                apkJunkItem.scannedSize.set(apkFile.length());
                apkJunkItem.versionCode = JunkCleanUtil.getApkState(context, packageMeta);
                apkJunkItem.selected = apkJunkItem.versionCode == 0;
                apkJunkItem.apkPath = apkFile.getAbsolutePath();
                apkJunkItem.path = packageMeta.label;
                apkJunkItem.title = context.getString(R.string.comment_junk_apk, JunkCleanUtil.getApkStateText(context, apkJunkItem), apkJunkItem.packageName);
            } else {
                LOG.debug("Fail to get app data from apk, apk is broken, path: " + apkFile.getAbsolutePath());
                apkJunkItem.packageName = context.getString(R.string.unknown);
                apkJunkItem.scannedSize.set(apkFile.length());
                apkJunkItem.versionCode = -1;
                apkJunkItem.selected = true;
                apkJunkItem.apkPath = apkFile.getAbsolutePath();
                apkJunkItem.path = apkFile.getName();
                apkJunkItem.title = context.getString(R.string.comment_junk_apk, JunkCleanUtil.getApkStateText(context, apkJunkItem), apkJunkItem.packageName);
            }
            // The APK size is added to the category totals here, because this path does not go
            // through collectJunkPaths.
            apkResult.selectedBytes.addAndGet(apkJunkItem.scannedSize.get());
            apkResult.scannedBytes.addAndGet(apkJunkItem.scannedSize.get());
            synchronized (apkResult.items) {
                apkResult.items.add(apkJunkItem);
            }
        }
    }

    @Override
    public void run() {
        if (groups == null || groups.isEmpty()) {
            return;
        }

        for (List<JunkEntryInfo> group : groups) {
            if (listener.isCancelled()) {
                return;
            }
            // The entry type of a group decides which kind of junk item it becomes
            int cat = group.get(0).type;
            // Type 2 means residual files, 1 cache, 3 ads and 4 directories scanned for apks. Any
            // other value is ignored.
            if (cat == 2) {
                buildResidualItem(group);
            } else if (cat == 1) {
                buildCacheItem(group);
            } else if (cat == 3) {
                buildAdItem(group);
            } else if (cat == 4) {
                deleteFiles(group);
            }
        }
    }
}
