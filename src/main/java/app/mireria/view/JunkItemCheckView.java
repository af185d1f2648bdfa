package app.mireria.view;

import app.appdata.JunkScanRequest;
import app.core.ui.mvp.callback.MvpCallback;

/**
 * Callback that reports a category together with its new checked state.
 */
public interface JunkItemCheckView extends MvpCallback {
    void onItemChecked(JunkScanRequest category, boolean checked);
}
