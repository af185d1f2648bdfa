/*
 * Dialog button listener that forwards the dialog and the pressed button index to
 * onDisableConfirmed of the disable-confirmation dialog fragment.
 */
package app.diary.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.appdiary.ui.activity.AppDiaryReportActivity;

public final class ReportDialogClickListener implements DialogInterface.OnClickListener {
    public final AppDiaryReportActivity.DisableConfirmDialogFragment handler;

    public ReportDialogClickListener(AppDiaryReportActivity.DisableConfirmDialogFragment dialogHandler) {
        this.handler = dialogHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.handler.onDisableConfirmed(dialogInterface, which);
    }
}
