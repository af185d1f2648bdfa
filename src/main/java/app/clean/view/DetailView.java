/*
 * View contract that shows details from a browser history cursor or an error message, and supplies
 * a Context.
 */
package app.clean.view;

import android.content.Context;

import app.browser.data.BrowserHistoryCursor;
import lib.common.core.ui.mvp.view.ContextView;

public interface DetailView extends ContextView {
    void showDetail(BrowserHistoryCursor browserHistoryCursor);

    void showError(String message);

    Context getContext();
}
