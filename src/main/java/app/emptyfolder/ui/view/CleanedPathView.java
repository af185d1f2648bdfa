package app.emptyfolder.ui.view;

import java.util.List;

import app.emptyfolder.model.FolderEntry;
import app.core.mvp.view.BaseView;

/**
 * Shows the folders that were cleaned, given as FolderEntry items.
 */
public interface CleanedPathView extends BaseView {
    void showPaths(List<FolderEntry> paths);
}
