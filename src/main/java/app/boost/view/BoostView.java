package app.boost.view;

import android.content.Context;

import app.core.ui.mvp.view.MvpView;

/**
 * View contract for the boost screen, with start and progress callbacks.
 */
public interface BoostView extends MvpView {

    void showProgress(long size, int percent);

    void startBoosting();

    Context getContext();
}
