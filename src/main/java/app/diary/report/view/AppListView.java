package app.diary.report.view;

import app.model.BaseItem;
import app.adapter.GroupItem;
import app.common.core.ui.mvp.presenter.MvpPresenter;

import java.util.List;

/**
 * Contract of the virus scan presenter: starts the scan and resolves, ignores or uninstalls the
 * threats it lists.
 */
public interface AppListView extends MvpPresenter {

    void startScan();

    void checkUninstallResult();

    void onBatchUninstallFinished();

    void cleanThreat(BaseItem item);

    void ignoreThreat(BaseItem item);

    void onScanFinished(List<GroupItem> list);

    void onThreatSelected(BaseItem item);

    void onThreatNeedsDisable(BaseItem item);

    void onThreatUninstalled(BaseItem item);
}
