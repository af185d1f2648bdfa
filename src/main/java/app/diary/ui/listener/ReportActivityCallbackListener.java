/*
 * Popup item listener that passes the chosen popup item to the report dialog fragment's
 * onDisableSelected method and keeps no other state.
 */
package app.diary.ui.listener;

import app.market.ListPopup.ItemClickListener;
import app.market.ListPopup.PopupItem;

import com.lorririx.boost.appdiary.ui.activity.AppDiaryReportActivity;

public final class ReportActivityCallbackListener implements ItemClickListener {
    public final AppDiaryReportActivity.ReportDialogFragment handler;

    public ReportActivityCallbackListener(AppDiaryReportActivity.ReportDialogFragment reportHandler) {
        this.handler = reportHandler;
    }

    @Override
    public final void onItemClick(PopupItem popupItem) {
        this.handler.onDisableSelected(popupItem);
    }
}
