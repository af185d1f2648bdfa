/*
 * Click listener that forwards each click, with its view, to the report dialog fragment's
 * closeDialog method.
 */
package app.diary.ui.listener;

import android.view.View;

import com.lorririx.boost.appdiary.ui.activity.AppDiaryReportActivity;

public final class ReportSecondaryClickListener implements View.OnClickListener {
    public final AppDiaryReportActivity.ReportDialogFragment handler;

    public ReportSecondaryClickListener(AppDiaryReportActivity.ReportDialogFragment reportHandler) {
        this.handler = reportHandler;
    }

    @Override
    public final void onClick(View view) {
        this.handler.closeDialog(view);
    }
}
