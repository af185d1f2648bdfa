/*
 * View contract that adds a single callback for when cleaning finishes.
 */
package app.emptyfolder.ui.view;

import com.lorririx.boost.common.ui.activity.ScanPresenter;

public interface CleanFinishedView extends ScanPresenter {
    public void onCleanFinished();
}
