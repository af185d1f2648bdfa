/*
 * Scan screen contract that can show loading and returns its JunkScanRequest through getCategory.
 */
package app.junkclean.view;

import app.appdata.JunkScanRequest;

import com.lorririx.boost.common.ui.activity.ScanPresenter;

public interface JunkActivityView extends ScanPresenter {
    void showLoading();

    JunkScanRequest getCategory();
}
