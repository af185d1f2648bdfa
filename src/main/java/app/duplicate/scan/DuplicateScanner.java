/*
 * Finds groups of files with identical content among the files listed in the external MediaStore.
 * findDuplicateGroups first pages through MediaStore in batches of up to 500 rows via queryFiles,
 * buckets files by size and keeps only sizes shared by two or more files. It then runs a
 * TaskScheduler in which ScanCoordinator hands out one GroupTask per size bucket, and each task
 * splits its bucket by content hash. Finished tasks add their groups and totals to the shared
 * ScanResult. The listener supplies cancellation and receives progress, and it must be set before
 * scanning because queryFiles and ScanCoordinator.isCancelled call it directly.
 */
package app.duplicate.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.lorririx.boost.bigfiles.model.FileInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.duplicate.model.FileGroup;
import app.duplicate.model.ScanResult;
import app.boost.config.ScanPage;
import app.core.ThLogger;
import app.core.TaskScheduler;
import app.security.crypto.CryptoUtils;
import app.foreground.FormatUtils;

// 查找重复文件
public class DuplicateScanner {

    public static final ThLogger LOG = ThLogger.forClass(DuplicateScanner.class);

    /**
     * Content URI for all files on external storage; queryFiles reads it in pages.
     */
    public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

    public Context context;
    public ScanListener listener;

    public DuplicateScanner(Context context) {
        this.context = context;
    }

    public static interface ScanListener {

        void onProgress(int processed, long reclaimable);

        boolean isCancelled();
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Hashes a 30-byte sample instead of the whole file: the first 10 bytes, the last 10 bytes,
     * and 10 bytes starting 5 bytes before the middle. For a 30,000,000-byte file it reads offsets
     * 0 to 9, 29,999,990 to 29,999,999 and 14,999,995 to 15,000,004. Files of equal size that
     * differ only outside these bytes get the same key.
     */
    public final String quickHash(File file) {
        String hash = "";
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[30];
            // 取文件开头、结尾和中间各 10 个字节
            raf.read(buffer, 0, 10);
            raf.seek(file.length() - 10L);
            raf.read(buffer, 10, 10);
            raf.seek(file.length() / 2L - 5L);
            raf.read(buffer, 20, 10);

            hash = CryptoUtils.md5(buffer);
        } catch (Exception e) {
            LOG.error(e);
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException closeError) {
                    LOG.error(closeError);
                }
                return CryptoUtils.md5OfFile(file);
            } else {
                return CryptoUtils.md5OfFile(file);
            }
        }

        // Reached only when every read succeeded, so raf is open here.
        try {
            raf.close();
        } catch (IOException e) {
            LOG.error(e);
        }
        return hash;
    }

    // 计算重复文件
    // 耗时操作
    public ScanResult findDuplicateGroups() {
        Trace t = FirebasePerformance.startTrace("findDuplicateFileGroups");

        LOG.trace("Compute duplicate file groups");
        final ScanResult result = new ScanResult();
        // Size grouping runs first on this thread; startTime is taken after it, so the logged
        // duration covers only content hashing.
        final List<FileGroup> groupsSameSize = findSameSizeGroups(context);
        final long startTime = System.currentTimeMillis();
        // 下面过滤相同文件大小的List
        final List<FileGroup> duplicateGroups = new ArrayList<FileGroup>();

        int total = groupsSameSize.size();
        // With no shared sizes, the new ScanResult is returned without its groups being set.
        if (total == 0) {
            LOG.trace("No file groups to find duplicate file groups");
            t.stop();
            return result;
        }

        // One worker per group at most, capped at twice the cores plus one. For example, 8 cores
        // and 40 groups give 17 workers, while 3 groups give 3.
        int availableCnt = Math.min(total, Runtime.getRuntime().availableProcessors() * 2 + 1);

        TaskScheduler scheduler = new TaskScheduler(availableCnt, new ScanCoordinator(total, groupsSameSize, result, duplicateGroups));

        // duplicateGroups is sorted and read only after this call returns.
        scheduler.awaitCompletion();

        // Sorts in the reverse of FileGroup's natural order.
        Collections.sort(duplicateGroups, Collections.reverseOrder());

        result.groups = duplicateGroups;

        LOG.trace("Duplicate file total files count and size: " + result.count + " : " + FormatUtils.formatSize(result.totalSize));
        LOG.trace("Duplicate file group list size: " + result.groups.size());
        LOG.trace("Duplicate file scanner takes " + ((System.currentTimeMillis() - startTime) / 1000F));

        t.stop();
        return result;
    }

    // 过滤大小相同的文件
    public final List<FileGroup> findSameSizeGroups(Context context) {
        Trace trace = FirebasePerformance.startTrace("findAndGroupSameSizeFiles");

        LOG.trace("==> findAndGroupSameSizeFiles");

        List<FileGroup> sameSizeGroups = new ArrayList<FileGroup>();

        LongSparseArray<List<FileInfo>> sameSizeList = new LongSparseArray<List<FileInfo>>();

        ScanPage scanPage;
        // The first page starts after id 0 and each later page starts after the last id read.
        // Paging continues while queryFiles reports hasMore.
        scanPage = queryFiles(context, 0, sameSizeList);
        int nextId = scanPage.nextId;
        while (scanPage.hasMore) {
            scanPage = queryFiles(context, nextId, sameSizeList);
            nextId = scanPage.nextId;
        }

        // 过滤掉文件大小相同但只有一个的文件
        for (int i = 0; i < sameSizeList.size(); i++) {
            List<FileInfo> group = sameSizeList.valueAt(i);
            if (group.size() > 1) {
                sameSizeGroups.add(new FileGroup(sameSizeList.keyAt(i), group));
            }
        }
        trace.stop();
        return sameSizeGroups;
    }

    // 分页查询设备上的文件，并按大小分组
    public final ScanPage queryFiles(Context context, int nextId, LongSparseArray<List<FileInfo>> out) {
        // Reads one page of files with positive size and an id above nextId. "LIMIT 500" is
        // appended to the sort order, so rows come by ascending id, at most 500 per page.
        final String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.MIME_TYPE
        };
        ScanPage scanPage = new ScanPage();

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(FILES_URI, projection, MediaStore.Files.FileColumns.SIZE + " > 0 AND " + MediaStore.Files.FileColumns._ID + " > " + nextId, null, MediaStore.Files.FileColumns._ID + " LIMIT 500");
        } catch (Exception e) {
            LOG.error("Find file failed", e);
        }

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // hasMore is set whenever the page has at least one row, so paging ends only at a
                // page with no rows, a failed query or cancellation.
                scanPage.hasMore = true;
                int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int pathColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int sizeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
                int dateTakenColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED);
                int displayColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME);
                int mimeTypeColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE);
                do {
                    // Cancellation ends this page and the whole paging loop.
                    if (listener.isCancelled()) {
                        scanPage.hasMore = false;
                        break;
                    }
                    // nextId is recorded before the path checks, so skipped rows still advance the
                    // paging position.
                    scanPage.nextId = cursor.getInt(idColumn);

                    String path = cursor.getString(pathColumn);
                    // Rows with no path, or whose file no longer exists, are left out of the
                    // buckets.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    } else {
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                    }
                    String displayName = cursor.getString(displayColumn);
                    long dateAdded = cursor.getLong(dateTakenColumn);

                    long size = cursor.getLong(sizeColumn);
                    // DATE_ADDED is in seconds and is multiplied by 1000 to get milliseconds.
                    FileInfo image = new FileInfo(path, displayName, size, dateAdded * 1000L, cursor.getString(mimeTypeColumn));

                    // Appends the file to the bucket for its size, creating the bucket the first
                    // time that size appears.
                    if (out.get(size) != null) {
                        List<FileInfo> filesSameSize = out.get(size);
                        if (filesSameSize != null) {
                            filesSameSize.add(image);
                        } else {
                            filesSameSize = new ArrayList<FileInfo>();
                            filesSameSize.add(image);
                            out.put(size, filesSameSize);
                        }
                    } else {
                        List<FileInfo> filesSameSize = new ArrayList<FileInfo>();
                        filesSameSize.add(image);
                        out.put(size, filesSameSize);
                    }
                }
                while (cursor.moveToNext());
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return scanPage;
    }

    /**
     * Splits one size bucket into groups of identical content. It sorts the list in place, then
     * hashes each existing non-directory file. Files over 20971520 bytes (20 × 1024 × 1024) use
     * quickHash, and smaller ones use a full MD5. Files with equal keys are gathered, so each
     * group lists its files in the sorted order.
     */
    public final List<FileGroup> groupByContent(List<FileInfo> files) {

        Collections.sort(files);
        List<FileGroup> groups = new ArrayList<FileGroup>();
        HashMap<String, List<FileInfo>> map = new HashMap<String, List<FileInfo>>();
        for (FileInfo fileInfo : files) {
            File file = new File(fileInfo.getFilePath());
            if (file.exists() && !file.isDirectory()) {
                String key;
                if (file.length() > 20971520L) {
                    key = quickHash(file);
                } else {
                    key = CryptoUtils.md5OfFile(file);
                }
                if (map.get(key) == null) {
                    List<FileInfo> group = new ArrayList<FileInfo>();
                    group.add(fileInfo);
                    map.put(key, group);
                } else {
                    map.get(key).add(fileInfo);
                }
            }

        }
        // Keys held by a single file are dropped; each remaining list becomes a group sized by its
        // first file.
        Iterator<List<FileInfo>> it = map.values().iterator();
        while (it.hasNext()) {
            List<FileInfo> fg = it.next();
            if (fg != null && fg.size() > 1) {
                groups.add(new FileGroup(fg.get(0).getSize(), fg));
            }
        }
        return groups;
    }

    /**
     * Feeds the scheduler one GroupTask per same-size group by index and merges finished work.
     * getAndIncrement gives each index to exactly one caller, and nextTask returns null once the
     * indices run out. isDone turns true when markDone has counted totalCount tasks.
     */
    public class ScanCoordinator implements TaskScheduler.TaskQueue {

        public final int totalCount;
        public final List sink;
        public final ScanResult result;
        public final List groups;
        public AtomicInteger nextIndex = new AtomicInteger(0);
        public AtomicInteger finishedCount = new AtomicInteger(0);

        public ScanCoordinator(int total, List groupsSameSize, ScanResult result, List duplicateGroups) {
            this.totalCount = total;
            this.groups = groupsSameSize;
            this.result = result;
            this.sink = duplicateGroups;
        }

        @Override
        public void markDone(TaskScheduler.Task task) {
            finishedCount.incrementAndGet();
            List<FileGroup> fgs = ((GroupTask) task).getGroups();
            for (FileGroup fg : fgs) {
                // Counts every file in a group, and totalSize sums their sizes. For example, a
                // group of three 2 MB files adds 3 to count and 6 MB to totalSize. Progress is
                // reported after each group.
                result.count += fg.getFiles().size();
                for (FileInfo file : fg.getFiles()) {
                    result.totalSize += file.getSize();
                }
                if (listener != null) {
                    listener.onProgress(result.count, result.totalSize);
                }
            }
            if (!fgs.isEmpty()) {
                sink.addAll(fgs);
            }
            LOG.trace(finishedCount + " Tasks have done");
        }

        @Override
        public TaskScheduler.Task nextTask() {
            int index = nextIndex.getAndIncrement();
            if (index < totalCount) {
                List<FileInfo> files = ((FileGroup) groups.get(index)).getFiles();
                return new GroupTask(files);
            }
            return null;
        }

        @Override
        public boolean isDone() {
            return finishedCount.get() >= totalCount;
        }

        @Override
        public boolean isCancelled() {
            // Scanning stops on the same condition that ends paging in queryFiles.
            return listener.isCancelled();
        }
    }

    /**
     * Work unit for one size bucket. resultGroups stays null until execute runs, and markDone
     * reads it through getGroups.
     */
    public class GroupTask extends TaskScheduler.Task {

        public List<FileInfo> files;
        public List<FileGroup> resultGroups;

        public GroupTask(List<FileInfo> files) {
            this.files = files;
        }

        @Override
        public void execute() {
            resultGroups = groupByContent(files);
        }

        public List<FileGroup> getGroups() {
            return resultGroups;
        }
    }
}
