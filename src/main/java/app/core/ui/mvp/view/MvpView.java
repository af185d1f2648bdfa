package app.core.ui.mvp.view;

import android.content.Context;

/**
 * Root of the view contracts: a screen or fragment that a presenter drives.
 */
public interface MvpView {
    Context getContext();
}
