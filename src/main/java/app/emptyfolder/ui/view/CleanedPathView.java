package app.emptyfolder.ui.view;

import java.util.List;

import app.emptyfolder.model.FolderEntry;
import common.lib.core.ui.mvp.base.BaseView;

/**
 * Shows the folders that were cleaned, given as FolderEntry items.
 */
public interface CleanedPathView extends BaseView {
    void showPaths(List<FolderEntry> paths);
}
