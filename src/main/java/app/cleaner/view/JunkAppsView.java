/*
 * Callbacks for showing junk groups together with a set of app junk files, or a list of apps on
 * its own.
 */
package app.cleaner.view;

import app.common.core.ui.mvp.presenter.MvpPresenter;
import app.scan.model.JunkFile;

import com.lorririx.boost.whatsappcleaner.model.JunkGroup;

import java.util.List;
import java.util.Set;

public interface JunkAppsView extends MvpPresenter {

    void showJunkAndApps(List<JunkGroup> junkGroups, Set<JunkFile> apps);

    void showApps(List<JunkFile> apps);
}
