package app.diary.report.view;

import android.content.Context;

import app.model.AppEntry;
import app.core.ui.mvp.view.MvpView;

import java.util.List;

/**
 * Screen contract for the usage report, which shows a list of apps, a single app or a loading
 * bar.
 */
public interface ReportView extends MvpView {

    Context getContext();

    void showAppUsageList(List<AppEntry> list);

    void showAppUsage(AppEntry appEntry);

    void showLoading();
}
