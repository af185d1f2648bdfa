/*
 * Receives the set of selected packages and a loading signal; unlike most contracts here it
 * extends MvpCallback rather than MvpView.
 */
package app.applock.ui.contract;

import java.util.Set;

import app.applock.model.PackageName;
import core.ui.mvp.presenter.MvpCallback;

public interface AppSelectionView extends MvpCallback {
    void showSelectedApps(Set<PackageName> selectedApps);
    void showLoading();
}
