package app.diary.report.view;

import app.model.AppEntry;
import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface AppUsageDetailView extends MvpPresenter {
    /**
     * Shows usage detail for a single app entry.
     */
    void showAppUsageDetail(AppEntry appEntry);
}
