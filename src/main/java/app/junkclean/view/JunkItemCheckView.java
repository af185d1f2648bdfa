/*
 * Callback reporting a new checked state for the given JunkScanRequest category.
 */
package app.junkclean.view;

import app.appdata.JunkScanRequest;
import core.ui.mvp.presenter.MvpCallback;

public interface JunkItemCheckView extends MvpCallback {
    void onItemChecked(JunkScanRequest category, boolean checked);
}
