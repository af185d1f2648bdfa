package app.boost.view;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import com.lorririx.boost.phoneboost.model.RunningApp;

import java.util.Collection;

/**
 * View contract that displays a collection of running apps.
 */
public interface RunningAppsView extends MvpPresenter {

    void showRunningApps(Collection<RunningApp> apps);
}
