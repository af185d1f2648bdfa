/*
 * MVP view contract, implemented by AdvancedFragment, through which a red dot and the title
 * colouring can be changed.
 */
package app.advanced.view;

import android.content.Context;

import app.boost.config.MemoryColorManager;
import app.core.ui.mvp.view.MvpView;

public interface RedDotView extends MvpView {

    void setRedDotVisible(boolean visible);

    void setTitleInfo(MemoryColorManager.ColorScheme colorScheme);

    Context getContext();

}
