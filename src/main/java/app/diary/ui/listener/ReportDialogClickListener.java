package app.diary.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.appdiary.p196ui.activity.AppDiaryReportActivity;

/**
 * Passes the dialog and the clicked button index straight to the handler.
 */
public final class ReportDialogClickListener implements DialogInterface.OnClickListener {
    public final AppDiaryReportActivity.DialogHandler handler;

    public ReportDialogClickListener(AppDiaryReportActivity.DialogHandler dialogHandler) {
        this.handler = dialogHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.handler.onDialogClick(dialogInterface, i);
    }
}
