package app.appdata;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lorririx.boost.junkclean.model.junkItem.CacheJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;
import com.lorririx.boost.junkclean.model.junkItem.MemoryJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ResidualFilesJunkItem;
import com.lorririx.boost.phoneboost.model.RunningApp;
import com.superstorm.cleanmaster.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.boost.config.RemoteConfig;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.foreground.StorageStats;
import app.junk.model.JunkEntryInfo;
import app.junk.model.JunkScanResult;
import app.junk.scan.ApkScanner;
import app.junk.scan.CacheScanner;
import app.junk.scan.JunkScanner;
import app.junk.scan.ScanStrategy;
import app.junk.util.JunkCleanUtil;

/**
 * Scans external storage for junk, one JunkScanResult per category: 0 app caches, 1 ad and cache
 * files, 2 APK files, 3 memory, 4 residual files of removed apps, 5 clean more.
 */
public class JunkScanRequest {
    public static final ThLogger LOG = ThLogger.forClass(JunkScanRequest.class);

    /**
     * Rows of the junk path database that one JunkPathScanTask checks.
     */
    public static final int BATCH_SIZE = 500;

    public final Context context;
    public final AppNameStore appNameStore;
    /**
     * While true, scan(true) keeps the results of a finished scan instead of scanning again.
     */
    public boolean useCachedResult = true;
    public boolean finished = false;
    public volatile boolean cancelled = false;
    public volatile SparseArray<JunkScanResult> results = new SparseArray<>();

    public JunkScanRequest(Context context) {
        this.context = context.getApplicationContext();
        appNameStore = new AppNameStore(this.context);
    }

    /**
     * Running apps can be listed only below Android O; from O on, remote config decides.
     */
    public static boolean shouldShowMemoryJunk(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || RemoteConfig.isSupportMemJunkInO(context);
    }

    /**
     * Runs every pass on the calling thread. Each category's status turns to 2 when its pass ends.
     */
    public synchronized void scan(boolean useCachedResult) {
        this.useCachedResult = useCachedResult;
        if (useCachedResult && finished) {
            return;
        }
        cancelled = false;
        SparseArray<JunkScanResult> scanResults = new SparseArray<>();
        for (int type : JunkItem.getAllTypes()) {
            if (type != 3 || shouldShowMemoryJunk(context)) {
                JunkScanResult result = new JunkScanResult(type);
                result.status = 1;
                scanResults.put(type, result);
            }
        }
        results = scanResults;
        // Nothing is scanned for "clean more".
        scanResults.get(5).status = 2;

        scanRulePaths(scanResults);
        scanAppData(scanResults.get(0), scanResults.get(4));
        scanResults.get(0).status = 2;
        scanResults.get(4).status = 2;
        runScanner(new CacheScanner(context, scanResults.get(1), Collections.<String>emptySet()), scanResults.get(1));
        runScanner(new ApkScanner(context, scanResults.get(2), Collections.<String>emptySet()), scanResults.get(2));
        JunkScanResult memoryResult = scanResults.get(3);
        if (memoryResult != null) {
            scanMemory(memoryResult);
            memoryResult.status = 2;
        }
        finished = !cancelled;
    }

    /**
     * Waits for a running scan and returns its results.
     */
    public synchronized SparseArray<JunkScanResult> getResults() {
        return results;
    }

    /**
     * The results as far as the running scan has got.
     */
    public SparseArray<JunkScanResult> getCurrentResults() {
        return results;
    }

    public void cancel() {
        cancelled = true;
    }

    public final void runScanner(JunkScanner scanner, JunkScanResult result) {
        scanner.scanJunk(new CategoryListener(result));
        result.status = 2;
    }

    /**
     * Checks the paths of the junk path database in batches, then turns the existing ones into
     * items, one per kind and app. Residual rules of an installed app are not junk; their paths
     * are cached for the residual files dialog shown when the app is removed.
     */
    public final void scanRulePaths(SparseArray<JunkScanResult> scanResults) {
        JpDatabase db = JpDatabase.getInstance(context);
        List<JunkEntryInfo> found = new ArrayList<>();
        RuleScanListener listener = new RuleScanListener();
        ExecutorService executor = Executors.newFixedThreadPool(4);
        // A batch is queued only while rows remain at or after its first id.
        for (int start = 0; !cancelled && db.queryValidItems(start, 1) != null; start += BATCH_SIZE) {
            executor.execute(new JunkPathScanTask(context, start, BATCH_SIZE, Collections.<String>emptySet(), found, listener));
        }
        executor.shutdown();
        try {
            executor.awaitTermination(10, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            LOG.error(e);
        }
        Map<String, List<JunkEntryInfo>> groups = new LinkedHashMap<>();
        for (JunkEntryInfo entry : found) {
            if (entry.type == 2 && entry.summary != null && AppUtils.isPackageInstalled(context, entry.summary)) {
                List<String> paths = StringListCache.getCache().get(entry.summary);
                if (paths == null) {
                    paths = new ArrayList<>();
                    StringListCache.getCache().put(entry.summary, paths);
                }
                paths.addAll(JunkCleanUtil.findPaths(entry.name));
                continue;
            }
            String key = entry.type + "/" + entry.summary + "/" + entry.path;
            List<JunkEntryInfo> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(entry);
        }
        new JunkItemBuilder(context, new ArrayList<>(groups.values()), scanResults, listener).run();
    }

    /**
     * Android/data holds a folder per app: the cache folder of an installed app is cache junk,
     * the whole folder of an app that is no longer installed is residual.
     */
    public final void scanAppData(JunkScanResult cacheResult, JunkScanResult residualResult) {
        File[] dirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (cancelled) {
                return;
            }
            String packageName = dir.getName();
            if (AppUtils.isPackageInstalled(context, packageName)) {
                File cacheDir = new File(dir, "cache");
                long size = StorageStats.getFolderSize(cacheDir);
                if (size > 0) {
                    CacheJunkItem item = new CacheJunkItem(0, packageName);
                    item.cacheFiles.add(cacheDir.getAbsolutePath());
                    addItem(cacheResult, item, appNameStore.queryAppLabel(context, packageName), packageName, size);
                }
            } else {
                long size = StorageStats.getFolderSize(dir);
                if (size > 0) {
                    ResidualFilesJunkItem item = new ResidualFilesJunkItem(4, packageName);
                    item.files.add(dir.getAbsolutePath());
                    addItem(residualResult, item, appNameStore.getAppName(packageName), packageName, size);
                }
            }
        }
    }

    /**
     * One item per running app other than this one and apps without a launcher entry, sized by
     * the memory of its first process.
     */
    public final void scanMemory(JunkScanResult result) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        Set<String> seen = new HashSet<>();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (cancelled) {
                return;
            }
            if (process.pkgList == null || process.pkgList.length == 0) {
                continue;
            }
            String packageName = process.pkgList[0];
            if (packageName.equals(context.getPackageName())
                    || context.getPackageManager().getLaunchIntentForPackage(packageName) == null
                    || !seen.add(packageName)) {
                continue;
            }
            String label = appNameStore.queryAppLabel(context, packageName);
            RunningApp app = new RunningApp(packageName);
            app.setPids(new int[]{process.pid});
            app.setAppName(label);
            MemoryJunkItem item = new MemoryJunkItem(3);
            item.app = app;
            item.key = packageName;
            long size = am.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPss() * 1024L;
            addItem(result, item, label, packageName, size);
        }
    }

    /**
     * Adds a preselected item of the given size, shown under its app name or else its package.
     */
    public final void addItem(JunkScanResult result, JunkItem item, String name, String packageName, long size) {
        item.path = TextUtils.isEmpty(name) ? packageName : name;
        item.title = context.getString(R.string.comment_suggest_to_clean);
        item.selected = true;
        item.scannedSize.set(size);
        result.scannedBytes.addAndGet(size);
        result.selectedBytes.addAndGet(size);
        synchronized (result.items) {
            result.items.add(item);
        }
    }

    /**
     * Adds a scanner's bytes and items to its category; preselected items count as selected.
     */
    public class CategoryListener implements ScanStrategy.ScanListener {
        public final JunkScanResult result;

        public CategoryListener(JunkScanResult result) {
            this.result = result;
        }

        @Override
        public void onBytesScanned(long bytes) {
            result.scannedBytes.addAndGet(bytes);
        }

        @Override
        public void onItemFound(JunkItem item) {
            if (item.selected) {
                result.selectedBytes.addAndGet(item.scannedSize.get());
            }
            synchronized (result.items) {
                result.items.add(item);
            }
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * Stops the database passes when the request is cancelled.
     */
    public class RuleScanListener implements JunkPathScanTask.ScanListener, JunkItemBuilder.CancelChecker {

        @Override
        public void onItemScanned(JunkEntryInfo entryInfo) {
            LOG.trace("Check junk path: " + entryInfo.name);
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
