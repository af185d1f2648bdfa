/*
 * Forwards CPU temperature events from the default EventBus to the attached view, passing a
 * reading on only when it is below every reading passed on before. registerEventBus checks
 * registration first and unregisterEventBus does not, so the two calls should be paired;
 * cancelCoolerTask gives the task a null listener, cancels it and clears the field.
 */
package com.lorririx.boost.cpucooler.ui.presenter;

import app.cpu.cooler.task.CpuCoolerTask;
import app.cpu.cooler.data.CpuTemperature;
import app.cpu.cooler.contract.CpuTempListener;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.cpu.cooler.contract.CpuCoolerCallbacks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CpuCoolerPresenter extends BasePresenter<CpuTempListener> implements CpuCoolerCallbacks {

    static {
        ThLogger.forClass(CpuCoolerPresenter.class);
    }

    public CpuCoolerTask coolerTask;

    // Temperature last shown; only lower readings are passed on to the view.
    public float minTemperature = Float.MAX_VALUE;

    @Override
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void cancelCoolerTask() {
        CpuCoolerTask task = this.coolerTask;
        if (task != null) {
            task.runWithListener(null);
            this.coolerTask.cancel(true);
            this.coolerTask = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCpuTemperatureUpdateEvent(CpuTemperature cpuTemperatureUpdateEvent) {
        CpuTempListener v = getView();
        // Starting from Float.MAX_VALUE, readings 48.0, 50.0 and 46.5 show 48.0, skip 50.0, then
        // show 46.5; readings that arrive with no view attached are dropped without lowering the
        // minimum.
        if (v != null && this.minTemperature > cpuTemperatureUpdateEvent.value) {
            v.onTemperatureChanged(cpuTemperatureUpdateEvent.value);
            this.minTemperature = cpuTemperatureUpdateEvent.value;
        }
    }

    @Override
    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
