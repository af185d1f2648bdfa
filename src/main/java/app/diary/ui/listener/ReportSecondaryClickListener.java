package app.diary.ui.listener;

import android.view.View;

import com.lorririx.boost.appdiary.p196ui.activity.AppDiaryReportActivity;

/**
 * Forwards clicks to onSecondaryClick of the report handler.
 */
public final class ReportSecondaryClickListener implements View.OnClickListener {
    public final AppDiaryReportActivity.ReportHandler handler;

    public ReportSecondaryClickListener(AppDiaryReportActivity.ReportHandler reportHandler) {
        this.handler = reportHandler;
    }

    @Override
    public final void onClick(View view) {
        this.handler.onSecondaryClick(view);
    }
}
