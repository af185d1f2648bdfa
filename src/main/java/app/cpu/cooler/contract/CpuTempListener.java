/*
 * View contract that is notified of each new CPU temperature reading.
 */
package app.cpu.cooler.contract;

import common.kit.core.ui.mvp.view.ContextMvpView;

/**
 * CPU温度监听器接口
 */
public interface CpuTempListener extends ContextMvpView {
    void onTemperatureChanged(float temperature);
}
