/*
 * Presenter contract; BaseScanActivity calls startLegacyScan below Android 11.
 */
package com.lorririx.boost.common.ui.activity;

import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface ScanPresenter extends MvpPresenter {
    void startLegacyScan();
}
