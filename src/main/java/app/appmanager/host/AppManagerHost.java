/*
 * Contract an activity implements so app list pages can read its shared app list, scan and
 * permission state, and report selection changes.
 */
package app.appmanager.host;

import java.util.List;

import app.appinfo.model.AppInfo;
import app.manager.adapter.AppListAdapter;

public interface AppManagerHost {
    List<AppInfo> getAppList();

    boolean isScanning();

    void onAppCacheUpdated();

    boolean isPermissionRequired();

    AppListAdapter.AppSelector getSelectionCallback();
}
