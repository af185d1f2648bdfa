package com.lorririx.boost.common.ui.activity;

import app.core.ui.mvp.view.MvpView;

public interface ScanView extends MvpView {

    /**
     * Receives the final outcome of the storage access request. In BaseScanActivity, false closes
     * the screen.
     */
    void onPermissionResult(boolean isGranted);
}
