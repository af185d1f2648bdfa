/*
 * Shows a daily app-usage report as a dialog over a host activity that does nothing else.
 * startReport packs the report into the intent and cancels the diary notification; initContent
 * reads the report back and shows ReportDialogFragment, which fills in names, durations, a
 * three-slice pie chart and a summary message. The dialog's menu can open
 * DisableConfirmDialogFragment to turn daily reports off, and dismissing the report dialog
 * finishes the host.
 */
package com.lorririx.boost.appdiary.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.lorririx.boost.appdiary.model.AppUsageReport;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import app.diary.manager.DurationFormatter;
import app.diary.prefs.DiaryPrefs;
import app.boost.helper.ReminderManager;
import app.tracker.core.EasyTracker;
import app.market.ListPopup;
import app.ui.dialog.BaseDialogFragment;
import app.foreground.AppUtils;

public class AppDiaryReportActivity extends DialogFragmentActivity {

    /**
     * A non-Activity context such as a service or receiver needs FLAG_ACTIVITY_NEW_TASK to start
     * an activity. The notification is cancelled right after the launch, whichever context made
     * it.
     */
    public static void startReport(Context context, AppUsageReport report) {
        Intent intent = new Intent(context, AppDiaryReportActivity.class);
        intent.putExtra("report", report);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        ReminderManager reminderManager = ReminderManager.getInstance(context);
        reminderManager.cancelAppDiaryNotification();
    }

    @Override
    public void initContent() {
        // A missing report, e.g. from a launch without the extra, ends the activity at once
        // instead of showing a dialog.
        AppUsageReport report = getIntent().getParcelableExtra("report");
        if (report == null) {
            finish();
        } else {
            ReportDialogFragment dialogFragment = ReportDialogFragment.newInstance(report);
            dialogFragment.showDialog(AppDiaryReportActivity.this, "AppDiaryReportDialogFragment");
        }
    }


    public static class ReportDialogFragment extends BaseDialogFragment<AppDiaryReportActivity> {

        /**
         * The report travels in the fragment arguments, which the system restores when it
         * recreates the fragment.
         */
        public static ReportDialogFragment newInstance(AppUsageReport appUsageReport) {
            ReportDialogFragment dialogFragment = new ReportDialogFragment();
            Bundle args = new Bundle();
            args.putParcelable("report", appUsageReport);
            dialogFragment.setArguments(args);
            return dialogFragment;
        }

        /**
         * Rows one and two show the top apps' labels and times, and row three shows the remainder
         * from getOtherTime. The pie uses the same three values as slice sizes, so slices are
         * proportional to time. The message gets openCount and totalUsage divided by 60000, e.g.
         * 5400000 becomes 90, and integer division drops any remainder.
         */
        public static void bindReportViews(Context context, View dialogLayout, AppUsageReport appUsageReport) {
            ((TextView) dialogLayout.findViewById(R.id.tv_app_name1)).setText(AppUtils.getAppLabel(context, appUsageReport.firstAppName));
            ((TextView) dialogLayout.findViewById(R.id.tv_used_time1)).setText(DurationFormatter.formatMinutesOrSeconds(context, appUsageReport.firstAppTime));

            ((TextView) dialogLayout.findViewById(R.id.tv_app_name2)).setText(AppUtils.getAppLabel(context, appUsageReport.secondAppName));
            ((TextView) dialogLayout.findViewById(R.id.tv_used_time2)).setText(DurationFormatter.formatMinutesOrSeconds(context, appUsageReport.secondAppTime));

            ((TextView) dialogLayout.findViewById(R.id.tv_app_name3)).setText(context.getString(R.string.other));
            ((TextView) dialogLayout.findViewById(R.id.tv_used_time3)).setText(DurationFormatter.formatMinutesOrSeconds(context, appUsageReport.getOtherTime()));

            PieChartView pieChartView = (PieChartView) dialogLayout.findViewById(R.id.pie_chart);
            List<SliceValue> sliceValues = new ArrayList<>();
            sliceValues.add(new SliceValue(appUsageReport.firstAppTime, ContextCompat.getColor(context, R.color.app_diary_daily_report_chart_app1)));
            sliceValues.add(new SliceValue(appUsageReport.secondAppTime, ContextCompat.getColor(context, R.color.app_diary_daily_report_chart_app2)));
            sliceValues.add(new SliceValue(appUsageReport.getOtherTime(), ContextCompat.getColor(context, R.color.app_diary_daily_report_chart_app3)));
            pieChartView.setPieChartData(new PieChartData(sliceValues));
            pieChartView.setChartRotationEnabled(false);
            pieChartView.setValueTouchEnabled(false);
            pieChartView.setChartRotation(-90, false);

            ((TextView) dialogLayout.findViewById(R.id.tv_msg)).setText(Html.fromHtml(
                    context.getString(R.string.dialog_msg_app_diary_report,
                            appUsageReport.openCount, appUsageReport.totalUsage / 60000)));
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getContext();
            // Inflated with a null parent because the layout becomes the dialog's custom view, not
            // part of an existing hierarchy.
            @SuppressLint("InflateParams") View dialogLayout = View.inflate(context, R.layout.dialog_app_diary_report, null);

            View menuButton = dialogLayout.findViewById(R.id.btn_menu);
            ListPopup listPopup = new ListPopup(context, menuButton);
            listPopup.setUseMenu(true);
            // The menu holds a single Disable entry with id 0; choosing it opens the confirmation
            // dialog rather than disabling directly.
            List<ListPopup.PopupItem> popupItems = Collections.singletonList(
                    new ListPopup.PopupItem(0,
                            getString(R.string.disable)));
            listPopup.setItems(popupItems);
            listPopup.setItemClickListener(this::onDisableSelected);
            listPopup.attachTo(menuButton);

            dialogLayout.findViewById(R.id.b_res_0x7f090096).setOnClickListener(this::closeDialog);

            // Reads the report that newInstance placed in the arguments; a fragment created any
            // other way would have no arguments here.
            AppUsageReport appUsageReport = getArguments().getParcelable("report");
            bindReportViews(context, dialogLayout, appUsageReport);
            dialogLayout.findViewById(R.id.btn_view_details).setOnClickListener(this::openAppDiary);

            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setCancelMode(8);
            builder.setCustomView(dialogLayout);
            return builder.create();
        }

        /**
         * Every dismissal, whether from the close button, the details button or back, also ends
         * the host activity.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            finishHost();
        }

        /**
         * dismiss triggers onDismiss, which finishes the host after the diary has been launched
         * from it.
         */
        public void openAppDiary(View v) {
            AppDiaryActivity.startAppDiary(getHostActivity());
            dismiss();
            EasyTracker.getInstance().sendEvent("click_app_diary_in_report", null);
        }

        public void closeDialog(View v) {
            dismiss();
        }

        /**
         * Opens the confirmation on top while this report dialog stays open.
         */
        public void onDisableSelected(ListPopup.PopupItem popupItem) {
            DisableConfirmDialogFragment.newInstance().showDialog(getActivity(), "ConfirmDisableAppDiaryReportDialogFragment");
        }
    }

    public static class DisableConfirmDialogFragment extends BaseDialogFragment<AppDiaryReportActivity> {

        public static DisableConfirmDialogFragment newInstance() {
            return new DisableConfirmDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertBuilder builder = new AlertBuilder(getContext());
            builder.setTitle(R.string.title_app_diary);
            builder.setMessage(R.string.dialog_msg_confirm_disable_app_diary_report);
            builder.setPositiveButton(R.string.disable, this::onDisableConfirmed);
            builder.setNegativeButton(R.string.not_now, null);
            return builder.create();
        }

        /**
         * Only the positive button calls this: it saves the preference that turns daily reports
         * off and logs where reports were disabled. The null check skips both steps if the
         * fragment is no longer attached.
         */
        public void onDisableConfirmed(DialogInterface dialog, int which) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                DiaryPrefs.setDailyReportEnabled(activity, false);

                EasyTracker easyTracker = EasyTracker.getInstance();
                EasyTracker.ParamsBuilder paramsBuilder = new EasyTracker.ParamsBuilder();
                paramsBuilder.put("where", "AppDiaryReport");
                easyTracker.sendEvent("disable_app_diary_report", paramsBuilder.getParams());
            }
        }

        /**
         * Dialog buttons exist only after the dialog is shown, which super.onStart does, so the
         * negative button is recoloured after that call.
         */
        @Override
        public void onStart() {
            super.onStart();

            Context context = getContext();
            if (context != null) {
                AlertDialog alertDialog = (AlertDialog) getDialog();
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.th_text_gray));
            }
        }
    }
}
