package com.lorririx.boost.similarphoto.ui.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import android.Manifest;

import com.lorririx.boost.common.ui.activity.ScanView2;
import com.superstorm.cleanmaster.R;

import app.similar.cleaner.MediaScanTask;
import app.similar.cleaner.SimilarCleanTask;
import app.similar.photo.model.Photo;
import app.similar.photo.model.PhotoGroup;
import app.toolbar.contract.CacheItemView;
import app.toolbar.contract.JunkCleanView;
import app.core.TaskExecutor;
import app.core.ThLogger;
import runtime.permission.RuntimePermissionHelper;
import lib.common.core.ui.mvp.presenter.BasePresenter;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the similar-photo screen. It checks storage permissions, runs a media scan, then
 * cleans the photos the user selected.
 */
public class SimilarPhotoMainPresenter extends BasePresenter<JunkCleanView> implements CacheItemView {

    public static final ThLogger LOG = ThLogger.forClass(SimilarPhotoMainPresenter.class);

    /**
     * Checked and requested together. The view is told "granted" only when all of them are held.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public RuntimePermissionHelper permissionHelper;
    public SimilarCleanTask cleanTask;
    public MediaScanTask scanTask;
    public Disposable disposable;
    public BehaviorSubject<ViewUpdate> resultSubject = BehaviorSubject.create();
    public List<PhotoGroup> groups;

    @Override
    public void onTakeView(JunkCleanView launcherView) {
        permissionHelper = new RuntimePermissionHelper(launcherView.getContext(),
                R.string.title_similar_photo_cleaner);
        permissionHelper.registerResultReceiver();

        // onEmpty and onFound reach the view through this chain, which is configured with 1000 ms.
        // The other scan callbacks call the view directly.
        disposable = resultSubject.throttleLast(1000L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer());
    }

    @Override
    public void onDropView() {
        // Paired with registerResultReceiver in onTakeView. This assumes onTakeView ran first,
        // because permissionHelper is not null-checked.
        permissionHelper.unregisterResultReceiver();
        // The listener is cleared before cancelling, so no callback reaches the view once teardown
        // starts.
        if (scanTask != null) {
            scanTask.setListener(null);
            scanTask.cancel(true);
            scanTask = null;
        }
        if (cleanTask != null) {
            cleanTask.setListener(null);
            cleanTask.cancel(true);
            cleanTask = null;
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void hideLoading() {
        // Each call starts a new MediaScanTask and stops the previous one. scanTask holds only the
        // latest one, and that is the one onDropView cancels.
        JunkCleanView loadingView = getView();
        if (loadingView != null) {
            if (scanTask != null) {
                scanTask.setListener(null);
                scanTask.cancel(true);
            }
            scanTask = new MediaScanTask(loadingView.getContext());
            scanTask.setListener(scanListener);
            TaskExecutor.executeAsync(scanTask);
        }
    }

    @Override
    public void showCacheItems(Set<Photo> set) {
        JunkCleanView loadingView = getView();
        if (loadingView != null) {
            // groups comes from the last scan completion or clean result. It is null until one of
            // those has arrived.
            cleanTask = new SimilarCleanTask(loadingView.getContext(), groups, set);
            cleanTask.setListener(cleanListener);
            TaskExecutor.executeAsync(cleanTask);
        }
    }

    @Override
    public void startLegacyScan() {
        ScanView2 loadingView = getView();
        if (loadingView != null) {
            // If the permissions are already held, the view gets the same granted call that
            // PermissionHandler would send after a request.
            if (permissionHelper.checkPermissions(PERMISSIONS)) {
                loadingView.onPermissionResult(true);
            } else {
                permissionHelper.requestPermissions(PERMISSIONS, permissionCallback);
            }
        }
    }

    public final RuntimePermissionHelper.PermissionResultCallback permissionCallback = new PermissionHandler();
    public final SimilarCleanTask.CleanListener cleanListener = new CleanHandler();
    public final MediaScanTask.MediaScanListener scanListener = new MediaScanHandler();

    public class ResultConsumer implements Consumer<ViewUpdate> {

        @Override
        public void accept(ViewUpdate updateViewInfo) {
            JunkCleanView loadingView = getView();
            if (loadingView != null) {
                // startScan is true only for updates sent by onEmpty. Otherwise groups carries
                // what onFound reported.
                if (updateViewInfo.startScan) {
                    loadingView.showCleanStart();
                } else {
                    loadingView.showBoostItems(updateViewInfo.groups);
                }
            }
        }
    }

    // Update pushed from the scan listener to the view: either a start signal or the groups found so far
    public class ViewUpdate {

        /**
         * Defaults to false, so an update that never sets it is shown as a list of groups.
         */
        public boolean startScan = false;
        public List<PhotoGroup> groups;
    }

    public class PermissionHandler implements RuntimePermissionHelper.PermissionResultCallback {

        @Override
        public void onPermissionResult(List<String> grantedList, List<String> deniedList, boolean allGranted) {
            ScanView2 loadingView = getView();
            if (loadingView != null) {
                // A partial grant counts as denied, because only allGranted is passed on.
                loadingView.onPermissionResult(allGranted);
            }
        }
    }

    public class CleanHandler implements SimilarCleanTask.CleanListener {

        @Override
        public void onStarted(String packageName, int progress) {
            JunkCleanView loadingView = getView();
            if (loadingView != null) {
                loadingView.showAppInfo(packageName, progress);
            }
        }

        @Override
        public void onProgress(int current, int total) {
            JunkCleanView loadingView = getView();
            if (loadingView != null) {
                loadingView.showScanProgress(current, total);
            }
        }

        @Override
        public void onFinished(List<PhotoGroup> badGroups, long cleanSize, int successCount, int failedCount) {
            // Stored before the view check, so the next clean uses the remaining groups even if
            // the view was gone when this arrived.
            groups = badGroups;
            JunkCleanView loadingView = getView();
            if (loadingView != null) {
                loadingView.showCleanResult(badGroups, cleanSize, successCount, failedCount);

                // A failedCount of zero or less is logged as success.
                if (failedCount <= 0) {
                    LOG.trace("Success to clean similar photos, successCount: " + successCount);
                } else {
                    LOG.error("Fail to clean similar photos, successCount: " + successCount + ", failedCount: " + failedCount);
                }
            }
        }
    }

    public class MediaScanHandler implements MediaScanTask.MediaScanListener {

        @Override
        public void onStarted(String appName) {
            JunkCleanView loadingView = getView();
            if (loadingView != null) {
                loadingView.showMessage(appName);
            }
        }

        @Override
        public void onProgress(int progress, int total) {
            JunkCleanView loadingView = getView();
            if (loadingView != null) {
                loadingView.showRamUsage(progress, total);
            }
        }

        @Override
        public void onEmpty() {
            // These updates are delivered only while the subscription made in onTakeView is live.
            ViewUpdate update = new ViewUpdate();
            update.startScan = true;
            resultSubject.onNext(update);
        }

        @Override
        public void onFound(List<PhotoGroup> badGroups) {
            ViewUpdate update = new ViewUpdate();
            update.startScan = false;
            update.groups = badGroups;
            resultSubject.onNext(update);
        }

        @Override
        public void onComplete(List<PhotoGroup> badGroups, long junkSize) {
            JunkCleanView loadingView = getView();
            if (loadingView != null) {
                // Unlike CleanHandler.onFinished, groups is updated here only while a view is
                // attached.
                groups = badGroups;
                loadingView.showJunkItems(badGroups, junkSize);
            }
        }

        @Override
        public void onFinished() {
            JunkCleanView loadingView = getView();
            if (loadingView != null) {
                loadingView.showNoData();
            }
        }
    }
}
