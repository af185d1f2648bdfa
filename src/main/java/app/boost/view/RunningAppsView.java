package app.boost.view;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import com.lorririx.boost.phoneboost.model.RunningApp;

import java.util.Collection;

/**
 * Presenter contract that cleans a collection of running apps.
 */
public interface RunningAppsView extends MvpPresenter {

    void showRunningApps(Collection<RunningApp> apps);
}
