/*
 * Connects image scan results to a CompressView and the shared CompressStatsStorage.
 * finishCompress either starts a fresh scan through TaskScheduler, which reports back through the
 * ScanResultListener methods here, or replays the cached result by calling onFirstImage and
 * onImagesFound with null. Scanned DocumentInfo items build up in PictureCategoryHelper. Each scan
 * state change resets that helper's category and publishes it to storage under the storage's lock.
 */
package app.permission.util;

import android.content.Context;
import android.text.TextUtils;

import app.scanner.PictureCategoryHelper;
import app.scanner.ScanResultListener;

import com.lorririx.boost.imgcompress.othermodel.DocumentInfo;
import com.lorririx.boost.imgcompress.view.CompressView;

import java.util.ArrayList;

public class CompressManager implements ScanResultListener {
    public Context context;
    public CompressView callback;
    public PictureCategoryHelper engine;
    public TaskScheduler scheduler;

    public CompressManager(Context context, CompressView compressView) {
        this.context = context;
        this.callback = compressView;
        engine = new PictureCategoryHelper(this.context);
        scheduler = new TaskScheduler(this.context, this);
    }


    @Override
    public void onFirstImage(String path) {
        if (callback != null) {

            // Only a non-empty path is stored, so the null passed during a replay keeps the path
            // saved earlier.
            if (!TextUtils.isEmpty(path)) {
                CompressStatsStorage.getInstance().setDataPath(path);
            }
            callback.onPathSelected(path);
        }
    }

    @Override
    public void onScanStateChanged(int type) {

        engine.resetCategory();
        if (callback != null) {

            try {
                synchronized (CompressStatsStorage.getInstance()) {
                    CompressStatsStorage.getInstance().setDataProvider(engine.getCategory());
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onImagesFound(ArrayList<String> paths) {
        if (callback != null) {
            callback.onPathsSelected(paths);
        }

    }

    @Override
    public void onImageFound(DocumentInfo documentInfo) {

        engine.addImage(documentInfo);
    }

    public void cancel() {
        scheduler.stop();
    }

    public void finishCompress(boolean isRefresh) {
        try {
            synchronized (CompressStatsStorage.getInstance()) {
                // A new scan runs when nothing is cached or the caller asks for a refresh. Before
                // the scan task is submitted, the stored provider is cleared and a fresh category
                // is created.
                if (CompressStatsStorage.getInstance().getDataProvider() == null || isRefresh) {
                    CompressStatsStorage.getInstance().updateDataProvider(null);
                    engine.createCategory();
                    scheduler.runTasks();
                } else {
                    onFirstImage(null);
                    onImagesFound(null);
                }
            }
        } catch (Exception ex) {
        }
    }

}
