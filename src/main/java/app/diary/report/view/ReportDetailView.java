/*
 * View contract that a presenter drives for a report detail screen. It supplies the context, shows
 * a title, app details or an empty state, adds, removes and shows items, moves scroll, selection
 * and highlight, and controls the progress and loading indicators before finishing the view.
 */
package app.diary.report.view;

import android.content.Context;

import app.model.BaseItem;
import app.model.CacheGroups;
import app.core.ui.mvp.view.MvpView;

public interface ReportDetailView extends MvpView {

    Context getContext();

    void showTitle(String title);

    void showAppDetail(CacheGroups cacheGroups);

    void showNoData();

    void setScrollPosition(int position);

    void setItemSelection(int position);

    void highlightItem(int position);

    void showPeriodDays(int days);

    void addDetailItem(BaseItem baseItem);

    void removeDetailItem(BaseItem baseItem);

    void showItemCount(int count);

    void notifyDataChanged();

    void showSelectedDay(int day);

    void showDetailItem(BaseItem baseItem);

    void showProgress(int riskCount, int suggestionCount);

    void setProgressPercent(int percent);

    void hideProgress();

    void setLoadingVisible(boolean visible);

    void finishView();
}
