/*
 * Contract for showing lock status: a list of packages is passed together with a set of packages,
 * and a loading state is keyed by a task id.
 */
package app.applock.ui.contract;

import android.content.Context;

import java.util.List;
import java.util.Set;

import app.applock.model.PackageName;
import app.core.ui.mvp.view.MvpView;

public interface AppLockStatusView extends MvpView {
    void showAppStatus(List<PackageName> list, Set<PackageName> packages);
    void showLoading(String taskId);

    Context getContext();
}
