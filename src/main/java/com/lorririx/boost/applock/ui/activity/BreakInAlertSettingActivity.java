/*
 * Settings screen for break-in alerts, built from two lists: an on/off toggle with item id 101 and
 * a row with id 201 that shows how many wrong password entries are allowed. The toggle's starting
 * value is read from AppLockSettings. Changes are written through LockSettingsManager and reported
 * as tracker events, and onBeforeToggle can block a change and request the camera permission
 * instead. Tapping the entries row opens a single-choice dialog. IntruderPhotoCapture turns the
 * chosen index into a count, which is saved and shown as the row's value.
 */
package com.lorririx.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkToggleItem;
import com.welvelix.common.ui.thinklist.ThinkListItem;
import com.welvelix.common.ui.thinklist.ThinkItem;
import com.welvelix.common.ui.thinklist.ThinkIconTextItem;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.lock.apps.IntruderPhotoCapture;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import app.ui.list.adapter.ListAdapter;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import runtime.permission.RuntimePermissionHelper;

public class BreakInAlertSettingActivity
    extends AppLockSecureBaseActivity {
  public RuntimePermissionHelper permissionHelper;
  public String[] requiredPermissions =
      {"android.permission.CAMERA"};
  /**
   * The same listener instances are attached to list items in setupLists, and the listeners tell
   * items apart by their ids.
   */
  public final ThinkToggleItem.ToggleButtonClickListener toggleListener = new ToggleListener();
  /**
   * Kept as a field so saveWrongPasswordCount can change the value shown after the dialog closes.
   */
  public ThinkIconTextItem allowedEntriesItem;
  public final ThinkItem.ItemClickListener itemClickListener = new ItemClickListener();


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_break_in_alert_setting);

    this.permissionHelper = new RuntimePermissionHelper(this,
        R.string.settings);
    this.permissionHelper.registerResultReceiver();

    setupTitleBar();
    setupLists();
  }

  public void onDestroy() {
    this.permissionHelper.unregisterResultReceiver();

    super.onDestroy();
  }

  public final void setupTitleBar() {
    TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
    TitleBar.Configurator configure = titleBar.getConfigure();

    configure.setTitleRes(TitleBar.TitleMode.View, R.string.settings);
    configure.setDefaultLeftButton(new BreakInAlertSettingActivity.BackClickListener());

    configure.apply();
  }

  public final void setupLists() {
    List<ThinkListItem> breakInAlertItems = new ArrayList<>();
    // Id 101 is the one ToggleListener acts on; the starting state comes from the stored setting.
    ThinkToggleItem enableBreakInAlertsItem =
        new ThinkToggleItem(this, 101,
            getString(R.string.item_title_enable_break_in_alerts),
            AppLockSettings.isBreakInAlertEnabled(this));
    enableBreakInAlertsItem
        .setToggleButtonClickListener(this.toggleListener);
    breakInAlertItems.add(enableBreakInAlertsItem);
    ThinkList breakInAlertSectionList = (ThinkList) findViewById(
        R.id.think_list_break_in_alert_enable);
    breakInAlertSectionList.setAdapter(new ListAdapter(breakInAlertItems));

    List<ThinkListItem> items = new ArrayList<>();
    allowedEntriesItem = new ThinkIconTextItem(this, 201,
        getString(R.string.item_title_wrong_password_entries_allowed));
    // The row's text is built from the stored count through getWrongPasswordMessage, the same
    // conversion saveWrongPasswordCount uses after a change.
    allowedEntriesItem
        .setValue(IntruderPhotoCapture.getInstance(
            this).getWrongPasswordMessage(
            AppLockSettings.getWrongPasswordEntriesCount(this)));

    allowedEntriesItem.setThinkItemClickListener(itemClickListener);
    items.add(allowedEntriesItem);

    ThinkList appList = (ThinkList) findViewById(R.id.think_list_setting);
    appList.setAdapter(new ListAdapter(items));
  }

  /**
   * selectedPosition is an index into the wrong_password_entries_count array shown by the dialog.
   * getAttemptThreshold turns it into a count, which updates the row's label first and is then
   * persisted.
   */
  public final void saveWrongPasswordCount(int selectedPosition) {
    IntruderPhotoCapture breakInHelper = IntruderPhotoCapture.getInstance(
        this);
    int newCount = breakInHelper.getAttemptThreshold(selectedPosition);
    String newCountMessage = breakInHelper.getWrongPasswordMessage(newCount);
    allowedEntriesItem.setValue(newCountMessage);
    LockSettingsManager.getInstance(this).setWrongPasswordEntries(newCount);
  }

  public static class ChooseEntriesDialogFragment
      extends BaseDialogFragment<BreakInAlertSettingActivity> {
    public static BreakInAlertSettingActivity.ChooseEntriesDialogFragment newInstance() {
      return new BreakInAlertSettingActivity.ChooseEntriesDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Resources res = this.getResources();
      String[] countOptionArray = res
          .getStringArray(R.array.wrong_password_entries_count);
      // indexOfAttemptThreshold maps the stored count back to a position, so the dialog opens with
      // the saved choice preselected.
      int selectedPosition = IntruderPhotoCapture.getInstance(
          this.getContext()).indexOfAttemptThreshold(
          AppLockSettings.getWrongPasswordEntriesCount(this.getContext()));
      BaseDialogFragment.AlertBuilder builder = new BaseDialogFragment.AlertBuilder(this.getContext());
      builder.setTitle(R.string.item_title_wrong_password_entries_allowed2);
      builder.setSingleChoiceItems(countOptionArray, selectedPosition,
          new BreakInAlertSettingActivity.ChooseEntriesDialogFragment.ChooseEntriesClickListener());
      return builder.create();
    }

    public class ChooseEntriesClickListener
        implements DialogInterface.OnClickListener {
      public void onClick(DialogInterface dialog, int which) {
        BreakInAlertSettingActivity activity = ChooseEntriesDialogFragment.this.getHostActivity();
        // The host can be null if the fragment is detached; nothing is saved then, but the dialog
        // is still dismissed.
        if (activity != null) {
          activity.saveWrongPasswordCount(which);
        }

        ChooseEntriesDialogFragment.this.dismissDialog(ChooseEntriesDialogFragment.this.getActivity());
      }
    }
  }

  public class ItemClickListener
      implements ThinkItem.ItemClickListener {
    public void onItemClick(View view, int position, int itemId) {
      // Only the entries row, id 201, opens the chooser.
      if (itemId == 201) {
        BreakInAlertSettingActivity.ChooseEntriesDialogFragment fragment = BreakInAlertSettingActivity.ChooseEntriesDialogFragment.newInstance();
        fragment.showDialog(BreakInAlertSettingActivity.this, "ChooseEntriesAllowedCountDialogFragment");
      }

    }
  }


  public class ToggleListener
      implements ThinkToggleItem.ToggleButtonClickListener {
    public void onToggleClick(View view, int position, int itemId,
        boolean isOn) {
      // Only the enable toggle, id 101, is handled; it saves the new state and then sends the
      // matching tracker event.
      if (itemId == 101) {
        LockSettingsManager.getInstance(BreakInAlertSettingActivity.this)
            .setBreakInAlertEnabled(isOn);
        if (isOn) {
          EasyTracker.getInstance().sendEvent("enable_break_in_alerts",
              null);
        } else {
          EasyTracker.getInstance().sendEvent("disable_break_in_alerts",
              null);
        }

      }
    }

    public boolean onBeforeToggle(View view, int position, int itemId,
        boolean isOn) {
      // turning the alerts on needs the camera permission first
      if (itemId == 101 && !isOn && !BreakInAlertSettingActivity.this.permissionHelper.checkPermissions(
          BreakInAlertSettingActivity.this.requiredPermissions)) {
        // Returning false leaves the toggle unchanged; the request passes no callback, so nothing
        // repeats the toggle after the prompt closes.
        BreakInAlertSettingActivity.this.permissionHelper.requestPermissions(
            BreakInAlertSettingActivity.this.requiredPermissions,
            null);
        return false;
      } else {
        return true;
      }
    }
  }


  public class BackClickListener implements View.OnClickListener {
    public void onClick(View v) {
      BreakInAlertSettingActivity.this.finish();
    }
  }
}
