/*
 * Stops a held app scan task when the presenter is destroyed, clearing its listener first so no
 * callback arrives after cancellation. The static block only asks ThLogger for a logger for this
 * class and keeps no reference.
 */
package com.lorririx.boost.phoneboost.ui.presenter;

import app.boost.task.AppScanTask;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import lib.common.core.ui.mvp.presenter.ScanMemoryContract;

public class ScanMemoryPresenter extends BasePresenter<Object> implements ScanMemoryContract
{
    public AppScanTask scanTask;

    static
    {
        ThLogger.forClass(ScanMemoryPresenter.class);
    }

    @Override
    public void onDestroy()
    {
        if (this.scanTask != null)
        {
            this.scanTask.setListener(null);
            this.scanTask.cancel(true);
            this.scanTask = null;
        }
    }
}
