/*
 * Deletes the given junk items and returns the bytes freed, found by summing the scannedSize of
 * each item a clean method reports as cleaned. cleanAll dispatches each item by its runtime type
 * to a clean method, which deletes files and appends their paths to cleanedPaths. Those paths are
 * then passed to MediaScanUtils in groups. Memory items are held back and hibernated together
 * after the file loop, but only if no cancel was requested. Before Android O, deletable cache
 * items go through the reflected freeStorageAndNotify method instead of being deleted file by
 * file.
 */
package app.appdata;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.net.Uri;
import android.os.Build;

import androidx.documentfile.provider.DocumentFile;

import com.lorririx.boost.junkclean.model.junkItem.AdJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ApkJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.CacheJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.GalleryThumbnailJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;
import com.lorririx.boost.junkclean.model.junkItem.MemoryJunkItem;
import com.lorririx.boost.junkclean.model.junkItem.ResidualFilesJunkItem;
import com.lorririx.boost.phoneboost.model.RunningApp;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.junkclean.JunkCleanPrefs;
import app.junk.util.JunkCleanUtil;
import app.boost.main.memory.AppHibernateManager;
import app.boost.config.MediaScanUtils;
import app.device.PasswordValidator;
import app.core.ThLogger;

public class JunkCleaner {

    public interface CancelChecker {

        boolean isCancelled();
    }

    public static final ThLogger LOG = ThLogger.forClass(JunkCleaner.class);

    /**
     * Null when the lookup fails; clearInternalCache then fails inside its try block and only logs
     * the error.
     */
    public Method freeStorageMethod;
    public Context context;
    public Collection<JunkItem> junkItems;
    public JunkCleaner.CancelChecker cancelChecker;
    /**
     * Paths deleted since the last media scan; every clean method appends to it, and it is emptied
     * each time it is flushed to MediaScanUtils.
     */
    public List<String> cleanedPaths = new ArrayList<>(100);

    /**
     * Binder callback for freeStorageAndNotify; counting down the latch releases the thread
     * waiting in clearInternalCache.
     */
    public class CacheRemoveObserver extends IPackageDataObserver.Stub {

        public final CountDownLatch latch;

        public CacheRemoveObserver(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onRemoveCompleted(String packageName, boolean succeeded) {
            latch.countDown();
            LOG.trace("Removed internal cache, packageName: " + packageName + ", result: " + succeeded);
        }
    }

    public JunkCleaner(Context context, Collection<JunkItem> items) {
        this.context = context;
        junkItems = items;
        try {
            // Hidden PackageManager API, only reachable by reflection
            freeStorageMethod = context.getPackageManager().getClass()
                    .getMethod("freeStorageAndNotify", Long.TYPE, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            LOG.error("Create freeStorageAndNotifyMethod failed", e);
        }
    }

    public void setCancelChecker(CancelChecker checker) {
        cancelChecker = checker;
    }

    public long cleanAll() {
        if (junkItems == null || junkItems.isEmpty()) {
            return 0;
        }

        long totalClean = 0;
        List<MemoryJunkItem> memItems = new ArrayList<>();
        for (JunkItem junkItem : junkItems) {
            // Cancellation is checked only between items, so an item that has started is always
            // finished.
            if (this.cancelChecker != null && this.cancelChecker.isCancelled()) {
                break;
            }

            // A MemoryJunkItem, or a type that matches no branch, leaves isCleaned false here;
            // memory sizes are added only after cleanMemory runs.
            boolean isCleaned = false;
            if (junkItem instanceof ResidualFilesJunkItem) {
                isCleaned = cleanResidualFiles((ResidualFilesJunkItem) junkItem);
            } else if (junkItem instanceof CacheJunkItem) {
                isCleaned = cleanCache((CacheJunkItem) junkItem);
            } else if (junkItem instanceof AdJunkItem) {
                isCleaned = cleanAds((AdJunkItem) junkItem);
            } else if (junkItem instanceof ApkJunkItem) {
                isCleaned = cleanApk((ApkJunkItem) junkItem);
            } else if (junkItem instanceof MemoryJunkItem) {
                memItems.add((MemoryJunkItem) junkItem);
            } else if (junkItem instanceof GalleryThumbnailJunkItem) {
                // Thumbnail deletions feed cleanedPaths and add to the returned total.
                isCleaned = cleanGalleryThumbnails((GalleryThumbnailJunkItem) junkItem);
            }
            if (isCleaned) {
                totalClean += junkItem.scannedSize.get();
            }

            // Let the media store know about deleted files in batches
            if (cleanedPaths.size() >= 100) {
                String[] paths = cleanedPaths.toArray(new String[cleanedPaths.size()]);
                MediaScanUtils.scanFiles(context, paths);
                cleanedPaths.clear();
                LOG.trace("MediaStoreHelper scan");
            }
        }

        // Flushes what is left below the batch threshold: items adding 60, 60 and 30 paths flush
        // 120 paths inside the loop and the last 30 here.
        if (!cleanedPaths.isEmpty()) {
            String[] paths = cleanedPaths.toArray(new String[cleanedPaths.size()]);
            MediaScanUtils.scanFiles(context, paths);
            cleanedPaths.clear();
            LOG.trace("MediaStoreHelper scan");
        }

        // Memory items are skipped if a cancel was requested during the file loop, and their sizes
        // count only when cleanMemory reports success, which it always does.
        if ((cancelChecker == null || !cancelChecker.isCancelled())) {
            if (!memItems.isEmpty() && cleanMemory(memItems)) {
                for (MemoryJunkItem item : memItems) {
                    totalClean += item.scannedSize.get();
                }
            }
        }
        return totalClean;
    }

    public final boolean cleanResidualFiles(ResidualFilesJunkItem residualFilesJunkItem) {
        if (!PasswordValidator.isEmpty(residualFilesJunkItem.files)) {
            for (String filePath : residualFilesJunkItem.files) {
                JunkCleanUtil.deleteFile(new File(filePath));
            }
        } else {
            JunkCleanPrefs.isResidualJunkCleanDue(this.context, System.currentTimeMillis());
        }
        return true;
    }

    /**
     * Items without a RunningApp are dropped; all remaining apps go to AppHibernateManager in a
     * single call.
     */
    public final boolean cleanMemory(List<MemoryJunkItem> memoryJunkItems) {
        List<RunningApp> apps = new ArrayList<>();
        for (MemoryJunkItem item : memoryJunkItems) {
            RunningApp app = item.app;
            if (app != null) {
                apps.add(app);
            }
        }
        AppHibernateManager.getInstance(context).hibernate(apps);
        return true;
    }

    public final void clearInternalCache() {
        CountDownLatch latch = new CountDownLatch(1);
        try {
            // Long.MAX_VALUE asks the system to free as much storage as it can; the wait is capped
            // at five minutes, after which the method returns even if the observer never fired.
            freeStorageMethod.invoke(context.getPackageManager(), Long.MAX_VALUE, new CacheRemoveObserver(latch));
            latch.await(5, TimeUnit.MINUTES);
            LOG.trace("Clean internal cache complete");
        } catch (Exception e) {
            LOG.error("Fail to delete internal cache", e);
        }
    }

    public final boolean cleanGalleryThumbnails(GalleryThumbnailJunkItem galleryThumbnailJunkItem) {
        if (PasswordValidator.isEmpty(galleryThumbnailJunkItem.thumbnailPaths)) {
            LOG.trace("galleryThumbnailJunkItem.paths is empty");
            return false;
        }
        for (String path : galleryThumbnailJunkItem.thumbnailPaths) {
            JunkCleanUtil.deleteFile(new File(path));
            cleanedPaths.add(path);
        }
        return true;
    }

    public final boolean cleanCache(CacheJunkItem cacheJunkItem) {
        // Deletable items before O take the system path: the reflected call is made only below M,
        // and from M up to O only the prefs call runs; in both cases the item counts as cleaned.
        if (cacheJunkItem.deletable && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                clearInternalCache();
            }
            JunkCleanPrefs.isInternalCacheCleanDue(this.context, System.currentTimeMillis());
            return true;
        }
        for (String path : cacheJunkItem.cacheFiles) {
            Uri uri = Uri.parse(path);
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                DocumentFile file = DocumentFile.fromSingleUri(context, uri);
                if (file != null) {
                    file.delete();
                }
            } else {
                JunkCleanUtil.deleteFile(new File(path));
            }
            cleanedPaths.add(path);
        }
        return true;
    }

    public final boolean cleanApk(ApkJunkItem apkJunkItem) {
        File apk = new File(apkJunkItem.apkPath);
        if (!apk.exists()) {
            LOG.warn("Apk file does not exist, name: " + apkJunkItem.path);
            return false;
        }
        // A failed delete is only logged; the method still returns true, so the size is counted,
        // but the path is not queued for the media scan.
        boolean result = apk.delete();
        if (!result) {
            LOG.warn("Fail to delete apk file, path: " + apkJunkItem.apkPath);
        } else {
            cleanedPaths.add(apkJunkItem.apkPath);
        }
        return true;
    }

    public final boolean cleanAds(AdJunkItem adJunkItem) {
        if (PasswordValidator.isEmpty(adJunkItem.adPaths)) {
            LOG.warn("AdJunkItem paths is empty");
            return false;
        }
        for (String size : adJunkItem.adPaths) {
            JunkCleanUtil.deleteFile(new File(size));
            cleanedPaths.add(size);
        }
        return true;
    }
}
