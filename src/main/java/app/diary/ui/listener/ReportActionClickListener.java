/*
 * Click listener that forwards each view click, with the clicked view, to the report dialog
 * fragment's openAppDiary method.
 */
package app.diary.ui.listener;

import android.view.View;

import com.lorririx.boost.appdiary.ui.activity.AppDiaryReportActivity;

public final class ReportActionClickListener implements View.OnClickListener {
    public final AppDiaryReportActivity.ReportDialogFragment handler;

    public ReportActionClickListener(AppDiaryReportActivity.ReportDialogFragment reportHandler) {
        this.handler = reportHandler;
    }

    @Override
    public final void onClick(View view) {
        this.handler.openAppDiary(view);
    }
}
