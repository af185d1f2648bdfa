/*
 * Callbacks for a duplicate-files screen that show the selected or removed RecycledFileRecord sets
 * and redraw the view.
 */
package app.cleaner.view;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import app.scan.model.RecycledFileRecord;

import java.util.Set;

public interface DuplicateFilesView extends MvpPresenter {

    void showSelectedFiles(Set<RecycledFileRecord> files);

    void showRemovedFiles(Set<RecycledFileRecord> files);

    void refreshView();
}
