package app.appmanager.list.view;

import android.content.Context;

import java.util.List;

import app.appinfo.model.AppInfo;
import app.core.mvp.view.BaseView;

/**
 * Screen contract for the app list, with callbacks for the list, progress counts, dialogs and
 * messages.
 */
public interface AppListView extends BaseView {
    Context getContext();

    void showAppList(List<AppInfo> appInfos);

    void refreshList();

    void showProgressCount(int max, int count);

	void updateProgress(boolean reset, int max, int count);

    void showEmptyView();

    void hideProgress();

    void dismissDialog();

    void showMessage(String message);

    void showToast(String message);

    void notifyPackageChanged(String packageName, int action);
}
