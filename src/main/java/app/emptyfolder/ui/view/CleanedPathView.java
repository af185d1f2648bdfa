/*
 * View contract that receives the list of cleaned folder entries to display.
 */
package app.emptyfolder.ui.view;

import java.util.List;

import app.emptyfolder.model.FolderEntry;
import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface CleanedPathView extends MvpPresenter {
    void showPaths(List<FolderEntry> paths);
}
