/*
 * View contract for deletion that supplies a Context, hides loading and shows the deleted count.
 */
package app.emptyfolder.ui.view;

import android.content.Context;

import lib.common.core.ui.mvp.view.ContextView;

public interface EmptyFolderCleanView extends ContextView {
    public Context getContext();
    public void hideLoading();
    public void showProgress(int deletedCount);
}
