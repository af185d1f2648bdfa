/*
 * Callback that receives a JunkSelection through onItemSelected.
 */
package app.junkclean.view;

import core.ui.mvp.presenter.MvpCallback;
import app.junk.model.JunkSelection;

public interface JunkItemSelectView extends MvpCallback {
    void onItemSelected(JunkSelection selection);
}
