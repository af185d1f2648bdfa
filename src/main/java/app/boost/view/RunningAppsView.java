package app.boost.view;

import app.core.mvp.view.BaseView;
import com.lorririx.boost.phoneboost.model.RunningApp;

import java.util.Collection;

/**
 * View contract that displays a collection of running apps.
 */
public interface RunningAppsView extends BaseView {

    void showRunningApps(Collection<RunningApp> apps);
}
