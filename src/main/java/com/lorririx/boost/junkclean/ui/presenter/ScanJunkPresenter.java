/*
 * Turns a scan request into categorized junk results for a list view. onItemChecked stores the
 * request and starts two threads: one collects results into JunkCategory entries plus
 * default-selected items, the other posts progress ticks every 200 ms while the scanning flag
 * stays true. Collected results reach publishResults on the handler's thread, which shows them and
 * then picks onScanComplete or showEmpty by SDK level and access grant. onDropView cancels the
 * request, clears the flag to stop the ticker, and drops pending posts.
 */
package com.lorririx.boost.junkclean.ui.presenter;

import android.content.Context;
import android.content.UriPermission;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import app.appdata.JunkScanRequest;
import app.junk.model.JunkScanResult;
import app.junkclean.presenter.task.ScanCallbackRunnable;
import app.junkclean.view.JunkItemCheckView;
import app.junkclean.view.JunkListView;
import app.core.ThLogger;
import runtime.permission.RuntimePermissionHelper;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.boost.config.PermissionHelper;
import app.device.PasswordValidator;

import com.lorririx.boost.junkclean.model.JunkCategory;
import com.lorririx.boost.junkclean.model.junkItem.JunkItem;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ScanJunkPresenter extends BasePresenter<JunkListView> implements JunkItemCheckView {
    public static final ThLogger LOG = ThLogger.forClass(ScanJunkPresenter.class);

    public JunkScanRequest scanner;
    /**
     * Volatile because it is written on the main and worker threads and polled by the ticker
     * thread; clearing it ends the ticker loop.
     */
    public volatile boolean scanning = true;
    public Handler handler;
    public RuntimePermissionHelper permissionHelper;

    /**
     * Category codes 0 to 5 each map to a title resource; any other code is logged as an error and
     * gets the generic unknown title.
     */
    public static String getCategoryTitle(Context context, int category) {
        if (category == 0) {
            return context.getString(R.string.item_title_cache_junk);
        }
        if (category == 1) {
            return context.getString(R.string.item_title_ad_junk);
        }
        if (category == 2) {
            return context.getString(R.string.item_title_obsolete_apk);
        }
        if (category == 3) {
            return context.getString(R.string.item_title_memory_junk);
        }
        if (category == 4) {
            return context.getString(R.string.item_title_residual_files);
        }
        if (category == 5) {
            return context.getString(R.string.item_title_clean_more);
        }

        String title = context.getString(R.string.unknown);
        LOG.error("Unknown JunkCategoryItem category: " + category);
        return title;
    }

    @Override
    public void onTakeView(JunkListView view) {
        handler = new Handler();
        permissionHelper = new RuntimePermissionHelper(view.getContext(), R.string.title_junk_clean);
        permissionHelper.registerResultReceiver();
    }

    @Override
    public void onDropView() {
        permissionHelper.unregisterResultReceiver();
        if (scanner != null) {
            scanner.cancel();
            scanner = null;
        }
        scanning = false;
        // Removes queued progress ticks and a pending publishResults, so the view is not updated
        // after onDropView.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemChecked(JunkScanRequest request, boolean refresh) {
        scanner = request;
        scanning = true;
        // The collector and the ticker run in parallel; the ticker stops once the collector clears
        // scanning.
        Thread task = new Thread(() -> collectJunk(refresh));
        task.start();

        task = new Thread(new ProgressTicker());
        task.start();
    }

    public void collectJunk(boolean refresh) {
        // Copied to a local so that onDropView nulling the field mid-run cannot cause a null
        // dereference here.
        JunkScanRequest scanner = this.scanner;
        if (scanner == null) {
            return;
        }
        if (refresh) {
            // With refresh false the request's existing results are read without scanning again.
            scanner.scan(false);
        }
        JunkListView view = getView();
        if (view != null) {
            SparseArray<JunkScanResult> results = scanner.getResults();
            // Cleared before the categories are built, so progress ticks stop as soon as the final
            // results are in hand.
            scanning = false;
            List<JunkCategory> categories = new ArrayList<>();
            Set<JunkItem> defSelectedItems = new HashSet<>();
            final int count = results.size();
            for (int i = 0; i < count; i++) {
                JunkScanResult result = results.valueAt(i);
                JunkCategory category = new JunkCategory(result.type, getCategoryTitle(view.getContext(), result.type),
                        result.items);
                // The category total is read from the result's scannedBytes counter rather than
                // summed from its items.
                category.setTotalSize(result.scannedBytes.get());
                categories.add(category);

                // Lists that PasswordValidator.isEmpty reports as empty are skipped for default
                // selection, though their category is still added.
                if (!PasswordValidator.isEmpty(result.items)) {
                    for (JunkItem item : result.items) {
                        // Items already flagged selected by the scan form the initial selection;
                        // the set keeps each item only once.
                        if (item.selected) {
                            defSelectedItems.add(item);
                        }
                    }
                }
            }

            // update in the main thread
            handler.post(() -> publishResults(categories, defSelectedItems));
        }
    }

    public final void publishResults(List<JunkCategory> categories, Set<JunkItem> defSelectedItems) {
        JunkListView view = getView();
        if (view == null) {
            return;
        }

        view.showJunkItems(categories, defSelectedItems);
        // For example, SDK 33 and above use usage access, SDK 30 to 32 look for a persisted tree
        // grant, and below 30 accessEnabled stays false.
        final int sdkInt = Build.VERSION.SDK_INT;
        boolean accessEnabled = false;
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            accessEnabled = PermissionHelper.isUsageGranted(view.getContext());
        } else if (sdkInt >= Build.VERSION_CODES.R) {
            List<UriPermission> permissions = view.getContext().getContentResolver().getPersistedUriPermissions();
            for (UriPermission permission : permissions) {
                String uri = permission.getUri().toString();
                // Only a persisted grant whose URI string matches exactly counts; any other grant
                // is ignored.
                if ("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata".equals(uri)) {
                    accessEnabled = true;
                    break;
                }
            }
        }

        // For example, SDK 31 without the grant calls onScanComplete, while SDK 29 always calls
        // showEmpty because the first test needs SDK 30 or above.
        if (sdkInt >= Build.VERSION_CODES.R && !accessEnabled) {
            view.onScanComplete();
        } else {
            view.showEmpty();
        }
    }

    public class ProgressTicker implements Runnable {

        @Override
        public void run() {
            // The flag is checked once per pass, so the loop ends within about 200 ms after
            // scanning is cleared.
            while (scanning) {
                // A fresh runnable wrapping this ticker is queued on each pass.
                handler.post(new ScanCallbackRunnable(this));

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running until scanning is
                    // cleared.
                    LOG.error(e);
                }
            }
        }

        public void notifyProgress() {
            JunkListView view = getView();
            // scanner is nulled by onDropView(), so it is checked before use.
            if (view != null && scanner != null) {
                // Shows the request's partial results collected so far.
                view.showCategories(scanner.getCurrentResults());
            }
        }
    }
}
