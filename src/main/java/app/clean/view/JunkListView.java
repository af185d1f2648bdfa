/*
 * View contract that displays a list of bookmark items and supplies a Context.
 */
package app.clean.view;

import android.content.Context;

import app.browser.model.Bookmark;
import lib.common.core.ui.mvp.view.ContextView;

import java.util.List;

public interface JunkListView extends ContextView {
    void showItems(List<Bookmark> items);

    Context getContext();
}
