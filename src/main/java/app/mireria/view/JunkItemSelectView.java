package app.mireria.view;

import app.core.ui.mvp.callback.MvpCallback;
import app.junk.model.JunkSelection;

/**
 * Callback that hands a JunkSelection on when an item is selected.
 */
public interface JunkItemSelectView extends MvpCallback {
    void onItemSelected(JunkSelection selection);
}
