/*
 * View contract for the locked-apps list: show or replace the whole list, apply single additions
 * and removals, and expose a Context for the presenter.
 */
package app.applock.ui.contract;

import android.content.Context;

import java.util.List;

import app.applock.model.AppInfo;
import app.core.ui.mvp.view.MvpView;

public interface LockedAppsView extends MvpView {
    void showLockedApps(List<AppInfo> apps);
    void onAppAdded(AppInfo appInfo);
    void onAppRemoved(AppInfo appInfo);
    Context getContext();
    void updateLockedApps(List<AppInfo> apps);
}
