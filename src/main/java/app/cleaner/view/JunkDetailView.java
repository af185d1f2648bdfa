/*
 * Callbacks for showing one FileGroup's detail and hiding the loading state.
 */
package app.cleaner.view;

import app.scan.model.FileGroup;

import com.lorririx.boost.common.ui.activity.ScanPresenter;

public interface JunkDetailView extends ScanPresenter {

    void showDetail(FileGroup group);

    void hideLoading();
}
