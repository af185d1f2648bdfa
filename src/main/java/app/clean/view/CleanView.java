/*
 * View contract that shows navigation shortcut groups, reacts to clean-finished and refresh
 * events, and supplies a Context.
 */
package app.clean.view;

import android.content.Context;

import app.browser.model.NavigationShortcut;
import lib.common.core.ui.mvp.view.ContextView;

import java.util.List;

public interface CleanView extends ContextView {
    void onCleanFinished();

    Context getContext();

    void onRefresh();

    void showGroups(List<NavigationShortcut> groups);
}
