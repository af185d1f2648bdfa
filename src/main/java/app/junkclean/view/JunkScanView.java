/*
 * View contract that shows the start of a scan, displays a total size and exposes its Context.
 */
package app.junkclean.view;

import android.content.Context;

import app.core.ui.mvp.view.MvpView;

public interface JunkScanView extends MvpView {
    Context getContext();

    void showScanStart();

    void showTotalSize(long size);
}
