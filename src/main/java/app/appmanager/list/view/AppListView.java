/*
 * View contract for the app list screen: a presenter pushes the app list, permission outcomes,
 * spinner state, and backup progress and results through it, and asks it to start an uninstall or
 * share text.
 */
package app.appmanager.list.view;

import android.content.Context;

import java.util.List;

import app.appinfo.model.AppInfo;
import app.core.mvp.view.BaseView;

public interface AppListView extends BaseView {
    Context getContext();

    void showAppList(List<AppInfo> appInfos);

    void onPermissionRequired();

    void updateBackupProgress(int current, int total);

    void showBackupResult(boolean success, int count, int total);

    void onPermissionGranted();

    void showProgress();

    void hideProgress();

    void requestUninstall(String packageName);

    void shareText(String text);

    void showBackupProgress(String progressId, int total);
}
