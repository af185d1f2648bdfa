/*
 * Callback the app-list screen calls on its presenter when the user acts on a header item.
 */
package app.applock.ui.contract;

import app.applock.ui.adapter.HeaderItem;
import core.ui.mvp.presenter.MvpCallback;

public interface AppListCallback extends MvpCallback {

    void onItemSelected(HeaderItem item);
}
