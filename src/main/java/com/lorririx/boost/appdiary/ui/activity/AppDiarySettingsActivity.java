/*
 * Settings screen for the app diary with two rows: a daily report toggle and a report time row.
 * onCreate sets the layout, then the title bar, then populateList, which builds both rows from
 * DiaryPrefs. Flipping the toggle saves the preference and schedules or cancels the alarm through
 * AppDiaryManager. Tapping the time row opens a single-choice dialog whose Apply button saves the
 * time, reschedules a live alarm and calls populateList again so the row shows the new value. The
 * listeners tell the rows apart by the item ids 1 and 2 given in populateList.
 */
package com.lorririx.boost.appdiary.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.lorririx.boost.applock.ui.activity.AppLockSecureBaseActivity;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.view.TitleBar;

import app.diary.manager.AppDiaryManager;
import app.diary.prefs.DiaryPrefs;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AppDiarySettingsActivity extends AppLockSecureBaseActivity {
	/**
	 * Kept as fields so every rebuild of the list attaches the same listener instances.
	 */
	public final ThinkToggleItem.ToggleButtonClickListener toggleListener = new ToggleListener();
	public final ThinkItem.ItemClickListener itemClickListener = new ReportTimeClickListener();

	/**
	 * Only delegates to populateList, which needs the content view set first because it looks up
	 * R.id.tl_main.
	 */
	public final void loadSettings() {
		populateList();
	}

	public final void initTitleBar() {
		TitleBar titleBar = findViewById(R.id.title_bar);
		TitleBar.Configurator configure = titleBar.getConfigure();
		configure.setTitleRes(TitleBar.TitleMode.View, R.string.settings);
		// The default left button ends the screen through BackClickListener.
		configure.setDefaultLeftButton(new BackClickListener());
		configure.apply();
	}

	public class ToggleListener implements ThinkToggleItem.ToggleButtonClickListener {

		/**
		 * Returning true lets every toggle go through without a confirmation step.
		 */
		@Override
		public boolean onBeforeToggle(View view, int position, int itemId, boolean isOn) {
			return true;
		}

		@Override
		public void onToggleClick(View view, int position, int itemId, boolean isOn) {
			// Id 1 is the daily report toggle from populateList; any other id is ignored.
			if(itemId == 1) {
				// Toggled daily report
				DiaryPrefs.setDailyReportEnabled(AppDiarySettingsActivity.this, isOn);
				if(isOn) {
					AppDiaryManager.getInstance(AppDiarySettingsActivity.this).scheduleDailyReportAlarm();
				} else {
					// Turning the report off cancels the pending alarm, and only the off direction
					// sends the analytics event.
					AppDiaryManager.getInstance(AppDiarySettingsActivity.this).cancelDailyReportAlarm();

					EasyTracker tracker = EasyTracker.getInstance();
					EasyTracker.ParamsBuilder params = new EasyTracker.ParamsBuilder();
					params.put("where", "AppDiarySetting");
					tracker.sendEvent("disable_app_diary_report", params.getParams());
				}
			}
		}
	}

	/**
	 * Replaces the whole adapter on each call with fresh rows read from DiaryPrefs. A saved time
	 * shows up this way, since nothing updates a row in place.
	 */
	public final void populateList() {
		List<ThinkListItem> items = new ArrayList<>();

		// Daily report
		ThinkToggleItem dailyReportItem = new ThinkToggleItem(
				AppDiarySettingsActivity.this, 1, getString(R.string.daily_report),
				DiaryPrefs.isDailyReportEnabled(this));
		dailyReportItem.setToggleButtonClickListener(toggleListener);
		items.add(dailyReportItem);

		// Report time
		ThinkIconTextItem reportTimeItem = new ThinkIconTextItem(
				AppDiarySettingsActivity.this, 2,
				getString(R.string.item_title_daily_report_time));
		// Shows the stored time string exactly as DiaryPrefs returns it.
		reportTimeItem.setValue(DiaryPrefs.getDailyReportTime(this));
		reportTimeItem.setThinkItemClickListener(itemClickListener);
		items.add(reportTimeItem);

		ThinkList tlMain = findViewById(R.id.tl_main);
		tlMain.setAdapter(new ListAdapter(items));
	}

	public class ReportTimeClickListener implements ThinkItem.ItemClickListener {

		@Override
		public void onItemClick(View view, int position, int itemId) {
			// Id 2 is the report time row; the dialog is shown with the tag
			// "ChooseDailyReportTimeDialogFragment".
			if(itemId == 2) {
				ChooseDailyReportTimeDialogFragment.newInstance()
						.showDialog(AppDiarySettingsActivity.this,
								"ChooseDailyReportTimeDialogFragment");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must exist before initTitleBar and loadSettings, which both find views by id.
		setContentView(R.layout.activity_app_diary_settings);

		initTitleBar();

		loadSettings();
	}

	public class BackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}

	/**
	 * Dialog that lists fixed hour options. It saves the chosen one only when Apply is pressed.
	 */
	public static class ChooseDailyReportTimeDialogFragment extends BaseDialogFragment<AppDiarySettingsActivity> {

		public static ChooseDailyReportTimeDialogFragment newInstance() {
			return new ChooseDailyReportTimeDialogFragment();
		}

		public class TimeSelectListener implements DialogInterface.OnClickListener {
			/**
			 * One-element array shared with ApplyTimeListener, so the index written by a tap is
			 * the one Apply reads.
			 */
			public final int[] selection;

			public TimeSelectListener(ChooseDailyReportTimeDialogFragment fragment, int[] selection) {
				this.selection = selection;
			}

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// A tap only records the index; nothing is saved until Apply.
				selection[0] = i;
			}
		}

		public class ApplyTimeListener implements DialogInterface.OnClickListener {
			public final List items;
			public final int[] selection;

			public ApplyTimeListener(List items, int[] selection) {
				this.items = items;
				this.selection = selection;
			}

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// If no row was tapped, selection[0] still holds the starting value from onCreateDialog, which
				// is the current index or 0.
				DiaryPrefs.setDailyReportTime(getActivity(), (String) items.get(selection[0]));
				// The alarm is moved only when the report is on: cancel first, then schedule, so
				// the alarm follows the new time. When the report is off, the time is saved and no
				// alarm is set.
				if(DiaryPrefs.isDailyReportEnabled(getActivity())) {
					AppDiaryManager manager = AppDiaryManager.getInstance(getActivity());
					manager.cancelDailyReportAlarm();
					manager.scheduleDailyReportAlarm();
				}
				// Rebuilds the host's list so the time row shows the value just saved.
				getHostActivity().populateList();
			}
		}

		/**
		 * The dialog reports positions in this list, so the order of these adds decides which
		 * string each index saves.
		 */
		public class TimeOptions extends ArrayList<String> {
			public TimeOptions(ChooseDailyReportTimeDialogFragment fragment) {
				add("19:00");
				add("20:00");
				add("21:00");
				add("22:00");
				add("23:00");
				add("24:00");
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			TimeOptions items = new TimeOptions(this);

			// Select current time
			int selected = items.indexOf(DiaryPrefs.getDailyReportTime(getActivity()));
			// If the stored time is not among the options, indexOf gives -1. Selection then starts
			// at 0, so pressing Apply without a tap saves "19:00", while the raw -1 is what goes
			// to setSingleChoiceItems as the checked item.
			int[] selection = new int[]{Math.max(selected, 0)};

			BaseDialogFragment.AlertBuilder alert = new BaseDialogFragment.AlertBuilder(getContext());
			alert.setTitle(R.string.item_title_daily_report_time);
			alert.setSingleChoiceItems(items.toArray(new String[0]), selected,
					new TimeSelectListener(this, selection));
			alert.setPositiveButton(R.string.apply, new ApplyTimeListener(items, selection));
			// Cancel has no listener, so it closes the dialog and leaves the stored time
			// unchanged.
			alert.setNeutralButton(R.string.cancel, null);
			return alert.create();
		}
	}
}
