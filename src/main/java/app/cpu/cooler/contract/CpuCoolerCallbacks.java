package app.cpu.cooler.contract;

import app.common.core.ui.mvp.presenter.MvpPresenter;

/**
 * What a CPU cooler screen asks of its presenter: temperature updates on and off, and stopping a
 * cooling run.
 */
public interface CpuCoolerCallbacks extends MvpPresenter {

    void registerEventBus();

    void cancelCoolerTask();

    void unregisterEventBus();
}
