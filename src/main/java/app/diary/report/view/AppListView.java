package app.diary.report.view;

import app.model.BaseItem;
import app.adapter.GroupItem;
import app.common.core.ui.mvp.presenter.MvpPresenter;

import java.util.List;

/**
 * Contract for the app list screen, which shows summary groups and adds, removes or selects items.
 */
public interface AppListView extends MvpPresenter {

    void showLoading();

    void showEmptyView();

    void hideEmptyView();

    void removeItem(BaseItem item);

    void removeAppItem(BaseItem item);

    void showSummaryItems(List<GroupItem> list);

    void selectAppItem(BaseItem summary);

    void addAppItem(BaseItem item);

    void showAppItemDetail(BaseItem item);
}
