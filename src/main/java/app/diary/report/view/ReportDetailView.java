package app.diary.report.view;

import android.content.Context;

import app.model.BaseItem;
import app.model.CacheGroups;
import app.core.ui.mvp.view.MvpView;

/**
 * Contract for the report detail screen, which is driven by its presenter.
 */
public interface ReportDetailView extends MvpView {

    Context getContext();

    void showTitle(String str);

    void showAppDetail(CacheGroups cacheGroups);

    void showNoData();

    /**
     * Positions, indexes and counts are plain ints, and this interface enforces no range on them.
     */
    void setScrollPosition(int i2);

    void setItemSelection(int i2);

    void highlightItem(int i2);

    void showPeriodDays(int i2);

    void addDetailItem(BaseItem baseItem);

    void removeDetailItem(BaseItem baseItem);

    void showItemCount(int i2);

    void notifyDataChanged();

    void showSelectedDay(int i2);

    void showDetailItem(BaseItem baseItem);

    void showProgress(int i2, int i3);

    void setProgressPercent(int i2);

    void hideProgress();

    void setLoadingVisible(boolean z);

    void finishView();
}
