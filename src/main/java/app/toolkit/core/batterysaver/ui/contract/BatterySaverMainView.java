package app.toolkit.core.batterysaver.ui.contract;

import java.util.List;
import java.util.Set;

import app.boost.apps.model.AppItem;
import app.core.ui.mvp.view.MvpView;

/**
 * The battery saver list screen: shows the loading state, then the running apps with the ones to
 * hibernate selected.
 */
public interface BatterySaverMainView extends MvpView {

    void showLoading();

    void showApps(List<AppItem> apps, Set<AppItem> selectedApps);
}
