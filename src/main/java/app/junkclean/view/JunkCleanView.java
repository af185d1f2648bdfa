package app.junkclean.view;

import android.content.Context;

import app.core.ui.mvp.view.MvpView;

/**
 * Contract for the clean screen: progress, the path being handled, then a finish signal.
 */
public interface JunkCleanView extends MvpView {
    Context getContext();

    void showProgress(int progress);

    void showCurrentPath(String text);

    void showScanFinished();
}
