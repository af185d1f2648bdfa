/*
 * Selection contract over package names: replace the whole selection with a set, add or remove one
 * package, clear it, or enter selection mode.
 */
package app.appmanager.list.view;

import java.util.Set;

import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface AppSelectionView extends MvpPresenter {
    void setSelectedItems(Set<String> itemSet);

    void setSelectedPackages(Set<String> packages);

    void selectPackage(String packageName);

    void deselectPackage(String packageName);

    void clearSelection();

    void enterSelectionMode();
}
