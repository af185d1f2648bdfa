/*
 * Contract the usage fragments implement so a bound presenter can get a Context and deliver a
 * UsageSummary for display.
 */
package app.usage.view;

import android.content.Context;

import app.diary.model.UsageSummary;
import core.ui.mvp.view.PresenterView;

public interface AppUsageView extends PresenterView {
    Context getContext();

    void showUsageData(UsageSummary usageData);
}
