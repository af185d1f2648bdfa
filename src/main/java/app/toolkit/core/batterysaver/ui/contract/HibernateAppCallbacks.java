package app.toolkit.core.batterysaver.ui.contract;

import java.util.Set;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import app.image.transform.AppInfo;

/**
 * What the hibernate screen asks of its presenter.
 */
public interface HibernateAppCallbacks extends MvpPresenter {

    void hibernateSelectedApps(Set<AppInfo> selectedApps);
}
