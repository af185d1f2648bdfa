package app.junkclean.view;

import android.content.Context;

import app.appdata.JunkScanRequest;

import com.lorririx.boost.common.ui.activity.ScanView2;

/**
 * Scan view that also displays a single scan request as a category.
 */
public interface JunkCategoryView extends ScanView2 {
    Context getContext();

    void showCategory(JunkScanRequest category);
}
