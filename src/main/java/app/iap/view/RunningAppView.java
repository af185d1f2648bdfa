/*
 * Declares a presenter contract that receives a collection of RunningApp entries to display.
 */
package app.iap.view;

import com.lorririx.boost.phoneboost.model.RunningApp;

import app.common.core.ui.mvp.presenter.MvpPresenter;

import java.util.Collection;

public interface RunningAppView extends MvpPresenter {
    void showRunningApps(Collection<RunningApp> collection);
}
