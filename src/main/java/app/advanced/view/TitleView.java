/*
 * MVP view contract that applies a colour scheme to a title bar and supplies its Context.
 */
package app.advanced.view;

import android.content.Context;

import app.boost.config.MemoryColorManager;
import app.core.ui.mvp.view.MvpView;

public interface TitleView extends MvpView {

    void setTitleBarInfo(MemoryColorManager.ColorScheme colorScheme);

    Context getContext();

}
