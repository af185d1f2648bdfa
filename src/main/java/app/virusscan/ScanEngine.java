/*
 * Scans installed packages for threats in three stages and returns one ScanResult per package it
 * could resolve. Each APK's MD5 is first matched against locally cached results. When RemoteConfig
 * allows, the rest go to a remote lookup split into batches of 50 that a TaskScheduler runs in
 * parallel. Whatever is still unknown goes to a third-party engine, whose verdicts are cached
 * locally and reported back to the remote service in batches. Progress flows through the
 * ScanListener, and optional main-thread toasts show how many results each stage produced.
 */
package app.virusscan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.lorririx.boost.common.avengine.model.ScanResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.boost.config.RemoteConfig;
import app.core.AppContext;
import app.core.TaskScheduler;
import app.core.TaskScheduler.Task;
import app.core.TaskScheduler.TaskQueue;
import app.core.ThLogger;
import app.model2.AppInfo;
import app.model2.AppInfo2;
import app.model2.CodeName;
import app.scan.cloud.CloudScanProxy;
import app.scan.db.ScanResultCursor;
import app.scan.db.ScanResultDao;
import app.scan.engine.ScanEngineFactory;
import app.scan.engine.ScanListener;
import app.security.crypto.CryptoUtils;

public class ScanEngine {
    public static final ThLogger log = ThLogger.forClass(ScanEngine.class);
    /**
     * Set once by getInstance; volatile so that the double-checked lock in getInstance publishes a
     * fully built engine.
     */
    public static volatile ScanEngine instance = null;
    /**
     * Remote result service: QueryTask asks it for known MD5s and SaveTask sends it third-party
     * verdicts.
     */
    public CloudScanProxy resultDb;
    /**
     * Local cache of scan results, read by loadCachedResults and written after each remote or
     * third-party hit.
     */
    public ScanResultDao scanCache;
    public app.scan.engine.ScanEngine thirdPartyScanner;
    public Context appContext;
    /**
     * Bound to the main looper, where the toasts run, so the engine can also be built first on the
     * realtime scan's background thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keeps only the application context, so the singleton does not hold on to the caller's
     * context.
     */
    public ScanEngine(Context context) {
        appContext = context.getApplicationContext();
        scanCache = new ScanResultDao(context);
        thirdPartyScanner = ScanEngineFactory.createEngine(context);
        resultDb = CloudScanProxy.getInstance(context);
    }

    /**
     * Only the first caller's context is used; later calls return the existing engine whatever
     * context they pass.
     */
    public static ScanEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (ScanEngine.class) {
                if (instance == null) {
                    instance = new ScanEngine(context);
                }
            }
        }
        return instance;
    }

    /**
     * Streams the file through the named digest in 8 KB chunks and returns uppercase hex. Returns
     * an empty string if the file cannot be opened or the algorithm is unknown; a read error is
     * rethrown as a RuntimeException.
     */
    public static String computeDigest(File inputFile, String algorithm) {
        MessageDigest messagedigest;
        try {
            messagedigest = MessageDigest.getInstance(algorithm);
            FileInputStream in;
            try {
                in = new FileInputStream(inputFile);
            } catch (FileNotFoundException exception) {
                log.error("Exception while getting FileInputStream", exception);
                return "";
            }
            byte[] buffer = new byte[8192];
            try {
                int len;
                // Stops at end of stream, where read returns -1.
                while ((len = in.read(buffer)) > 0) {
                    messagedigest.update(buffer, 0, len);
                }
            } catch (IOException e) {
                throw new RuntimeException("Unable to process file for MD5", e);
            } finally {
                try {
                    in.close();
                } catch (IOException exception) {
                    log.error("Exception on closing MD5 input stream " + exception);
                }
            }
            // BigInteger drops leading zero bytes, so an MD5 starting with 0x00 gives 30 hex
            // characters; %32s pads it with two spaces, which become '0'. The width of 32 matches
            // MD5's 128 bits.
            return String.format("%32s", new BigInteger(1, messagedigest.digest()).toString(16)).replace(
                    ' ', '0').toUpperCase(Locale.US);
        } catch (NoSuchAlgorithmException exception) {
            log.error("Exception while getting Digest", exception);
            return "";
        }
    }

    /**
     * Catches the RuntimeException from a read failure as well, so callers get an empty string for
     * any unreadable APK.
     */
    public static String fileMd5(File file) {
        try {
            return computeDigest(file, "MD5");
        } catch (Exception e) {
            log.error("Failed to calculate md5 for " + file.getAbsolutePath());
        }
        return "";
    }

    /**
     * Looks up the given apps' MD5s remotely in batches of 50 and blocks until the scheduler
     * finishes them. Returns a map from MD5 to the detection found; MD5s with no hit are absent.
     */
    public final Map<String, CodeName> scanInParallel(final List<AppInfo2> appInfo2sList, final ScanListener listener) {
        List<String> md5s = new ArrayList<String>();
        for (AppInfo2 a : appInfo2sList) {
            md5s.add(a.getMd5());
        }
        List<List<String>> lists = new ArrayList<List<String>>();

        int maxPerList = 50;
        // list needs to send
        int taskCounts = md5s.size() / maxPerList + 1;
        for (int i = 0; i < taskCounts; i++) {
            List<String> l;
            if (i != taskCounts - 1) {
                l = md5s.subList(i * maxPerList, i * maxPerList + maxPerList);
            } else {
                l = md5s.subList(i * maxPerList, md5s.size());
            }
            lists.add(l);
        }

        final TaskQueue tasks = new LocalScanBatches(taskCounts, lists, new ConcurrentHashMap<String, CodeName>(), listener);
        // At most one thread per batch, capped at twice the core count plus one; 3 batches on 4
        // cores use min(3, 9) = 3 threads.
        int threadsCounts = Math.min(taskCounts, Runtime.getRuntime().availableProcessors() * 2 + 1);
        TaskScheduler schedule = new TaskScheduler(threadsCounts, tasks);
        // Waits for the scheduler to finish the queue before merged is read below.
        schedule.awaitCompletion();

        return ((LocalScanBatches) tasks).merged;
    }

    /**
     * getPackageInfo returns null for an unknown package; that entry is skipped, so the returned
     * list is empty.
     */
    public List<ScanResult> scanNamedPackage(ScanListener listener, String packageName) {
        return scanPackageList(listener, Collections.singletonList(getPackageInfo(packageName)));
    }

    public List<ScanResult> scanPackages(List<PackageInfo> packages, ScanListener listener) {
        return scanPackageList(listener, packages);
    }

    /**
     * Runs the cache, remote and third-party stages in that order, each only on what the earlier
     * stages left unresolved, and returns every result found. Cancellation is checked only during
     * the cache pass, which then returns the results gathered so far.
     */
    public final List<ScanResult> scanPackageList(ScanListener listener, List<PackageInfo> packages) {

        Map<String, ScanResult> map = loadCachedResults();

        // key is md5hex
        // value is app info
        // holds app infos with needScan
        HashMap<String, AppInfo2> toScanTable = new HashMap<String, AppInfo2>();
        List<AppInfo2> toScan = new ArrayList<AppInfo2>();
        List<ScanResult> results = new ArrayList<ScanResult>();
        // Counts null entries too; it is the progress denominator and the total shown in toasts.
        int mapSize = packages.size();
        int found = 0;
        for (int i = 0; i < mapSize; i++) {
            if (listener.isCancelled()) {
                return results;
            }
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo != null) {
                String packageName = packageInfo.packageName;
                String sourcePath = packageInfo.applicationInfo.publicSourceDir;
                // An unreadable APK yields an empty MD5 here, which is still hashed and looked up
                // like any other.
                String md5Hex = fileMd5(new File(sourcePath));

                AppInfo2 info = new AppInfo2(packageName, md5Hex, sourcePath, String.valueOf(packageInfo.versionCode), getPackageExtra(packageInfo));

                // Cache keys are the MD5 of the hex digest string, not the digest itself.
                String md5 = CryptoUtils.md5OfString(md5Hex);
                ScanResult result = map.get(md5);
                if (result == null) {
                    // newly added or non-cached
                    toScan.add(info);
                    toScanTable.put(md5Hex, info);
                    // Placeholder without a verdict, so the listener sees every package as it is
                    // visited.
                    result = new ScanResult(packageName, md5Hex);
                    log.trace("====> new record, need scan: " + packageName);
                    // Cache-pass progress spans 0 to 79: package index 5 of 10 reports 5 * 80 / 10
                    // = 40.
                    listener.onResult(result, (i * 80) / mapSize);
                } else {
                    log.trace("====> no need scan: " + packageName + " " + md5Hex);
                    found++;
                    // Cached results get the localized summary for their threat name; names
                    // without one get no extra.
                    String threatSummary = ThreatSummary.getThreatSummary(AppContext.getContext(), result.getVirusName());
                    if (!TextUtils.isEmpty(threatSummary)) {
                        result.setExtra(threatSummary);
                    }
                    results.add(result);
                    listener.onResult(result, (i * 80) / mapSize);
                }
            }
        }

        log.trace("====> find from db " + found + " apps");
        if (ScanPrefs.shouldShowProcedureToast(appContext)) {
            handler.post(new DbToast(results, mapSize));
        }

        log.trace("====> need to scan " + toScan.size() + " apps");
        // If nothing is left to scan, or neither remote nor third-party scanning is enabled, the
        // scan finishes at 100 with cached results only.
        if (toScan.isEmpty() || (!RemoteConfig.shouldScanFromVSServer(appContext) && !RemoteConfig.shouldScanFromThirdParty(appContext))) {
            listener.onResult(null, 100);
            return results;
        }

        int foundFromVSServer = 0;
        if (RemoteConfig.shouldScanFromVSServer(appContext)) {
            log.trace("============ VSServer Start =============");
            Map<String, CodeName> retMap = scanInParallel(toScan, listener);
            foundFromVSServer = retMap.size();

            // Each remote hit is removed from toScan and toScanTable, so the third-party stage
            // sees only apps the remote service did not know.
            Iterator<AppInfo2> it = toScan.iterator();
            int index = 1;
            while (it.hasNext()) {
                AppInfo2 candidate = it.next();
                String md5 = candidate.getMd5();
                String packageName = candidate.getPackageName();
                CodeName codeName = retMap.get(md5);
                if (codeName != null) {
                    ScanResult result = new ScanResult(packageName, md5, codeName.getCode(), codeName.getName());
                    String threatSummary = ThreatSummary.getThreatSummary(AppContext.getContext(), result.getVirusName());
                    if (!TextUtils.isEmpty(threatSummary)) {
                        result.setExtra(threatSummary);
                    }
                    scanCache.insertScanResult(result, candidate.getVersionCode());
                    results.add(result);
                    // Remote-pass progress spans 81 to 90; with 4 hits the reports are 82, 85, 87
                    // and 90. foundFromVSServer is at least 1 here, because this hit came from
                    // retMap.
                    int progress = index * 10 / foundFromVSServer;
                    try {
                        listener.onResult(result, 80 + progress);
                        // The pause spaces out listener callbacks; any exception from the listener
                        // or the sleep is ignored, so the loop keeps going.
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                    it.remove();
                    toScanTable.remove(candidate.getMd5());
                    index++;
                }
            }
            log.trace("===== VSServer found " + foundFromVSServer + " app results");
            if (ScanPrefs.shouldShowProcedureToast(appContext)) {
                handler.post(new VsServerToast(foundFromVSServer, mapSize));
            }
            log.trace("============ VSServer End =============");

            // Every remaining app was known remotely, so the third-party stage is skipped.
            if (toScan.isEmpty()) {
                listener.onResult(null, 100);
                return results;
            }
        }


        List<ScanResult> scanResults = null;
        if (RemoteConfig.shouldScanFromThirdParty(appContext)) {
            log.trace("============ Third Party Start =============");
            log.trace("===== Third party needs to scan " + toScan.size() + " apps");
            // The third-party engine gets mapSize as the total and reports its own progress
            // through the listener.
            scanResults = thirdPartyScanner.scan(toScan, mapSize, listener);
            log.trace("============ Third Party End =============");

            if (!scanResults.isEmpty()) {
                // Sends the verdicts to the remote service on scheduler threads before they are
                // cached locally.
                submitThirdPartyResults(toScanTable, scanResults, listener);
                for (ScanResult result : scanResults) {
                    AppInfo2 ai = toScanTable.get(result.getPackageName());
                    // Falls back to version "0" when no app info is found for the result.
                    String versionCode = ai == null ? "0" : ai.getVersionCode();
                    scanCache.insertScanResult(result, versionCode);
                }
                results.addAll(scanResults);
            }

            if (ScanPrefs.shouldShowProcedureToast(appContext)) {
                handler.post(new ThirdPartyToast(scanResults, mapSize));
            }

            // Reports how many results came from the cache, the remote service and the third-party
            // engine.
            listener.onProgress(found, foundFromVSServer, scanResults != null ? scanResults.size() : 0);
        } else {
            listener.onProgress(found, foundFromVSServer, 0);
        }
        return results;
    }

    /**
     * Builds AppInfo records only for results whose package name finds an entry in toScanTable. It
     * splits them into batches of 50 as scanInParallel does and hands them to a TaskScheduler
     * through dispatchTasks. Nothing is read back; each batch's outcome appears only in the log
     * from ThirdPartyBatches.markDone.
     */
    public final void submitThirdPartyResults(final Map<String, AppInfo2> toScanTable, final List<ScanResult> scanResults, final ScanListener listener) {
        List<AppInfo> lst = new ArrayList<AppInfo>(scanResults.size());
        for (ScanResult result : scanResults) {
            AppInfo2 a = toScanTable.get(result.getPackageName());
            if (a != null) {
                AppInfo aInfo = new AppInfo(
                        result.getTitle(),
                        result.getPackageName(),
                        result.getRiskLevel(),
                        a.getVersionCode(),
                        a.getExtra(),
                        result.getVirusName());
                lst.add(aInfo);
            }
        }

        List<List<AppInfo>> lists = new ArrayList<List<AppInfo>>();
        int maxPerList = 50;
        // list needs to send
        int taskCounts = lst.size() / maxPerList + 1;
        for (int i = 0; i < taskCounts; i++) {
            List<AppInfo> l;
            if (i != taskCounts - 1) {
                l = lst.subList(i * maxPerList, i * maxPerList + maxPerList);
            } else {
                l = lst.subList(i * maxPerList, lst.size());
            }
            lists.add(l);
        }

        final TaskQueue tasks = new ThirdPartyBatches(taskCounts, lists, listener);
        int threadsCounts = Math.min(taskCounts, Runtime.getRuntime().availableProcessors() * 2 + 1);
        TaskScheduler schedule = new TaskScheduler(threadsCounts, tasks);
        schedule.dispatchTasks();
    }

    public void reset() {
        thirdPartyScanner.prepare();
    }

    /**
     * Always null, so every AppInfo2 built in scanPackageList carries a null extra.
     */
    public final String getPackageExtra(PackageInfo packageInfo) {
        return null;
    }

    /**
     * Requests signatures along with the package; any lookup failure is logged and null is
     * returned.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public final PackageInfo getPackageInfo(String packageName) {
        try {
            PackageManager packageManager = appContext.getPackageManager();
            return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e);
        } catch (Exception e) {
            log.error(e);
        }
        return null;
    }

    /**
     * Reads the rows returned by queryRecent(2000) into a map from MD5 key to ScanResult; a later
     * row with the same key replaces an earlier one. The cursor is closed on both the empty and
     * the non-empty branch.
     */
    public final Map<String, ScanResult> loadCachedResults() {
        ScanResultCursor resultCursor = new ScanResultCursor(scanCache.queryRecent(2 * 1000));
        Map<String, ScanResult> map = new HashMap<String, ScanResult>();
        if (resultCursor.moveToFirst()) {
            do {
                map.put(resultCursor.getMd5(), resultCursor.getScanResult());
            } while (resultCursor.moveToNext());
            resultCursor.close();
        } else {
            resultCursor.close();
        }
        return map;
    }

    /**
     * Empties the local cache, so the next scan finds nothing in its cache pass.
     */
    public void clearCache() {
        scanCache.deleteAll();
    }

    /**
     * Stops the third-party engine only; scanPackageList stops early only when the listener
     * reports cancellation.
     */
    public void cancelScan() {
        thirdPartyScanner.cancel();
    }

    /**
     * Posted to handler so it runs on the main thread; shows remote hits against all packages
     * passed in.
     */
    public class VsServerToast implements Runnable {
        public final int found;
        public final int total;

        public VsServerToast(int found, int total) {
            this.found = found;
            this.total = total;
        }

        @Override
        public void run() {
            Toast.makeText(appContext, "Find " + found + "/" + total + " apps from VSServer", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the size of the list the third-party engine returned against all packages passed in.
     */
    public class ThirdPartyToast implements Runnable {
        public final List<ScanResult> results;
        public final int total;

        public ThirdPartyToast(List<ScanResult> results, int total) {
            this.results = results;
            this.total = total;
        }

        @Override
        public void run() {
            Toast.makeText(appContext, "Find " + results.size() + "/" + total + " apps from 3rd party", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the same results list that scanPackageList keeps appending to, so the count shown is
     * the list's size when the toast runs.
     */
    public class DbToast implements Runnable {
        public final List<ScanResult> results;
        public final int total;

        public DbToast(List<ScanResult> results, int total) {
            this.results = results;
            this.total = total;
        }

        @Override
        public void run() {
            Toast.makeText(appContext, "Find " + results.size() + "/" + total + " apps from db", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * One remote lookup for a batch of MD5s, run on a scheduler thread; results stays null until
     * execute has run.
     */
    public class QueryTask extends Task {
        public Map<String, CodeName> results;
        public List<String> md5s;

        public QueryTask(List<String> l) {
            md5s = l;
        }

        @Override
        public void execute() {
            results = resultDb.queryScanResults(md5s);
        }

        public Map<String, CodeName> getResults() {
            return results;
        }
    }

    /**
     * Reports one batch of third-party verdicts to the remote service; saved records whether that
     * call returned true.
     */
    public class SaveTask extends Task {
        public List<app.model2.AppInfo> localResults;
        public boolean saved = false;

        public SaveTask(List<app.model2.AppInfo> l) {
            localResults = l;
        }

        @Override
        public void execute() {
            saved = resultDb.reportScanResults(localResults);
        }

        public boolean isSaved() {
            return saved;
        }
    }

    /**
     * Hands batches to scheduler threads and collects their lookups into merged, which is a
     * ConcurrentHashMap because several threads may call markDone at once.
     */
    public class LocalScanBatches implements TaskQueue {
        public final int total;
        public final List queue;
        public final Map merged;
        public final ScanListener listener;
        public AtomicInteger nextIndex = new AtomicInteger(0);
        public AtomicInteger completed = new AtomicInteger(0);

        public LocalScanBatches(int total, List queue, Map merged, ScanListener listener) {
            this.total = total;
            this.queue = queue;
            this.merged = merged;
            this.listener = listener;
        }

        @Override
        public void markDone(Task task) {
            // isDone compares this count of finished batches with total.
            int count = completed.incrementAndGet();
            QueryTask queryTask = (QueryTask) task;
            Map<String, CodeName> part = queryTask.getResults();
            // A batch whose lookup returned null adds nothing.
            if (part != null) {
                merged.putAll(part);
            }
            log.trace("Scan " + (queryTask.getResults() != null) + " from Thread " + count);
        }

        @Override
        public Task nextTask() {
            // getAndIncrement gives each caller a distinct index, so no batch is handed out twice;
            // past total, null means no more work.
            int index = nextIndex.getAndIncrement();
            if (index < total) {
                return new QueryTask((List<String>) queue.get(index));
            }
            return null;
        }

        @Override
        public boolean isDone() {
            return completed.get() >= total;
        }

        /**
         * Exposes cancellation through the listener to the scheduler.
         */
        @Override
        public boolean isCancelled() {
            return listener.isCancelled();
        }
    }

    /**
     * Same hand-out scheme as LocalScanBatches but for SaveTask batches, whose outcomes are only
     * logged.
     */
    public class ThirdPartyBatches implements TaskQueue {
        public final int total;
        public final List<List<AppInfo>> queue;
        public final ScanListener listener;
        public AtomicInteger nextIndex = new AtomicInteger(0);
        public AtomicInteger completed = new AtomicInteger(0);

        public ThirdPartyBatches(int total, List<List<AppInfo>> queue, ScanListener listener) {
            this.total = total;
            this.queue = queue;
            this.listener = listener;
        }

        @Override
        public void markDone(Task task) {
            int count = completed.incrementAndGet();
            SaveTask saveTask = (SaveTask) task;
            log.trace("Report " + saveTask.isSaved() + " from Thread " + count);
        }

        @Override
        public Task nextTask() {
            int index = nextIndex.getAndIncrement();
            if (index < total) {
                return new SaveTask(queue.get(index));
            }
            return null;
        }

        @Override
        public boolean isDone() {
            return completed.get() >= total;
        }

        @Override
        public boolean isCancelled() {
            return listener.isCancelled();
        }
    }
}
