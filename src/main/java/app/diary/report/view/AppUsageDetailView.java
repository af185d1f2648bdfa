package app.diary.report.view;

import app.model.AppEntry;
import app.common.core.ui.mvp.presenter.MvpPresenter;

public interface AppUsageDetailView extends MvpPresenter {
    /**
     * Removes one app entry from the antivirus ignore list.
     */
    void removeFromIgnoreList(AppEntry appEntry);
}
