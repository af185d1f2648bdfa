/*
 * MVP view contract for reporting progress through status codes, progress values, messages and a
 * colour scheme, and for supplying a Context.
 */
package app.advanced.view;

import android.content.Context;

import app.boost.config.MemoryColorManager;
import app.boost.model.BoostStatus;
import app.core.ui.mvp.view.MvpView;

public interface ProgressView extends MvpView {

    void setStatus(int status);

    void updateProgress(int progress, long flag);

    void showLaunchItem(BoostStatus extra);

    void showMessage(String msg);

    void showProgressInfo(MemoryColorManager.ColorScheme colorScheme);

    Context getContext();

}
