/*
 * Contract the app-list screen implements so a presenter can push the locked package list, the
 * lock-enabled state and an optional header item, which AppListFragment hides when given null.
 */
package app.applock.ui.contract;

import android.content.Context;

import java.util.List;

import app.applock.model.PackageName;
import app.applock.ui.adapter.HeaderItem;
import app.core.ui.mvp.view.MvpView;

public interface AppListView extends MvpView {

    void showAppLocks(List<PackageName> apps);
    void showLockEnabled(boolean isEnabled);
    void updateLockItem(HeaderItem headerItem);

    Context getContext();
}
