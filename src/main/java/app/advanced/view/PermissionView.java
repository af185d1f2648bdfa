/*
 * MVP view contract for prompting a permission: it shows themed information, hides the hint,
 * starts the request, and exposes its Context.
 */
package app.advanced.view;

import android.content.Context;

import app.boost.config.MemoryColorManager;
import app.core.ui.mvp.view.MvpView;

public interface PermissionView extends MvpView {

    void showPermissionInfo(MemoryColorManager.ColorScheme colorScheme);

    void hidePermissionHint();

    void requestPermission();

    Context getContext();

}
