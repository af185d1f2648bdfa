/*
 * View contract for the notification clean screen. It can show an empty state, a list built from
 * network analysis data or a message, toggle loading and refresh.
 */
package app.notify.clean.ui;

import android.content.Context;

import java.util.Set;

import app.core.mvp.view.BaseView;
import app.networkanalysis.model.AppNetworkStats;
import app.networkanalysis.model.NetworkAnalysisResult;

public interface NotifyCleanView extends BaseView
{
    void showEmptyState();

    void showNotificationList(boolean notificationListFragment, final NetworkAnalysisResult result, Set<AppNetworkStats> firstGroup);

    void showMessage(String format);

    Context getContext();

    void setLoading(boolean loading);

    void refresh();
}
