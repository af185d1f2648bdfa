package com.lorririx.boost.applock.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.thinklist.ThinkList;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.lock.apps.IntruderPhotoCapture;
import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import runtime.permission.RuntimePermissionHelper;

/**
 * Settings for break-in alerts: an on/off toggle (item 101) and the allowed wrong-password entries
 * (item 201). The listeners below match on these ids.
 */
public class BreakInAlertSettingActivity
    extends AppLockSecureBaseActivity {
  public RuntimePermissionHelper permissionHelper;
  public String[] requiredPermissions =
      {"android.permission.CAMERA"};
  public final com.welvelix.common.ui.thinklist.f_2.b toggleListener = new ToggleListener();
  public com.welvelix.common.ui.thinklist.c_2 allowedEntriesItem;
  public final com.welvelix.common.ui.thinklist.b.a itemClickListener = new ItemClickListener();


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_break_in_alert_setting);

    this.permissionHelper = new RuntimePermissionHelper(this,
        R.string.settings);
    this.permissionHelper.e();

    setupTitleBar();
    setupLists();
  }

  public void onDestroy() {
    this.permissionHelper.a();

    super.onDestroy();
  }

  public final void setupTitleBar() {
    TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
    TitleBar.i_2 configure = titleBar.getConfigure();

    configure.e(TitleBar.r.View, R.string.settings);
    configure.a(new BreakInAlertSettingActivity.BackClickListener());

    configure.o();
  }

  public final void setupLists() {
    List<com.welvelix.common.ui.thinklist.a> breakInAlertItems = new ArrayList<>();
    // The initial toggle state is read from AppLockSettings, while changes are written through
    // LockSettingsManager.
    com.welvelix.common.ui.thinklist.f_2 enableBreakInAlertsItem =
        new com.welvelix.common.ui.thinklist.f_2(this, 101,
            getString(R.string.item_title_enable_break_in_alerts),
            AppLockSettings.isBreakInAlertEnabled(this));
    enableBreakInAlertsItem
        .setToggleButtonClickListener(this.toggleListener);
    breakInAlertItems.add(enableBreakInAlertsItem);
    ThinkList breakInAlertSectionList = (ThinkList) findViewById(
        R.id.think_list_break_in_alert_enable);
    breakInAlertSectionList.setAdapter(new p260e.p976s.p981b.b0.e.b(breakInAlertItems));

    List<com.welvelix.common.ui.thinklist.a> items = new ArrayList<>();
    allowedEntriesItem = new com.welvelix.common.ui.thinklist.c_2(this, 201,
        getString(R.string.item_title_wrong_password_entries_allowed));
    // Shows the stored count as its display message.
    allowedEntriesItem
        .setValue(IntruderPhotoCapture.getInstance(
            this).getWrongPasswordMessage(
            AppLockSettings.getWrongPasswordEntriesCount(this)));

    allowedEntriesItem.setThinkItemClickListener(itemClickListener);
    items.add(allowedEntriesItem);

    ThinkList appList = (ThinkList) findViewById(R.id.think_list_setting);
    appList.setAdapter(new p260e.p976s.p981b.b0.e.b(items));
  }

  public final void saveWrongPasswordCount(int selectedPosition) {
    IntruderPhotoCapture breakInHelper = IntruderPhotoCapture.getInstance(
        this);
    // selectedPosition is a dialog row. It is turned into a count before saving, and the label is
    // updated from that same count.
    int newCount = breakInHelper.getAttemptThreshold(selectedPosition);
    String newCountMessage = breakInHelper.getWrongPasswordMessage(newCount);
    allowedEntriesItem.setValue(newCountMessage);
    LockSettingsManager.getInstance(this).setWrongPasswordEntries(newCount);
  }

  public static class ChooseEntriesDialogFragment
      extends p260e.p976s.p981b.b0.i.b<BreakInAlertSettingActivity> {
    public static BreakInAlertSettingActivity.ChooseEntriesDialogFragment newInstance() {
      return new BreakInAlertSettingActivity.ChooseEntriesDialogFragment();
    }

    @Override
    public Dialog Q0(Bundle savedInstanceState) {
      Resources res = this.getResources();
      String[] countOptionArray = res
          .getStringArray(R.array.wrong_password_entries_count);
      // Maps the stored count back to a row so the current choice is preselected. Row order in
      // wrong_password_entries_count must match the positions that getAttemptThreshold and
      // indexOfAttemptThreshold use.
      int selectedPosition = IntruderPhotoCapture.getInstance(
          this.getContext()).indexOfAttemptThreshold(
          AppLockSettings.getWrongPasswordEntriesCount(this.getContext()));
      p260e.p976s.p981b.b0.i.b.b_2 builder = new p260e.p976s.p981b.b0.i.b.b_2(this.getContext());
      builder.e(R.string.item_title_wrong_password_entries_allowed2);
      builder.g(countOptionArray, selectedPosition,
          new BreakInAlertSettingActivity.ChooseEntriesDialogFragment.ChooseEntriesClickListener());
      return builder.v();
    }

    public class ChooseEntriesClickListener
        implements DialogInterface.OnClickListener {
      public void onClick(DialogInterface dialog, int which) {
        BreakInAlertSettingActivity activity = ChooseEntriesDialogFragment.this.R1();
        // With no activity, the choice is not saved.
        if (activity != null) {
          activity.saveWrongPasswordCount(which);
        }

        ChooseEntriesDialogFragment.this.Y2(ChooseEntriesDialogFragment.this.l());
      }
    }
  }

  public class ItemClickListener
      implements com.welvelix.common.ui.thinklist.b.a {
    public void a(View view, int position, int itemId) {
      // Only item 201 opens the chooser.
      if (itemId == 201) {
        BreakInAlertSettingActivity.ChooseEntriesDialogFragment fragment = BreakInAlertSettingActivity.ChooseEntriesDialogFragment.newInstance();
        fragment.a3(BreakInAlertSettingActivity.this, "ChooseEntriesAllowedCountDialogFragment");
      }

    }
  }


  public class ToggleListener
      implements com.welvelix.common.ui.thinklist.f_2.b {
    public void a(View view, int position, int itemId,
        boolean isOn) {
      // Only item 101 is handled. The new state is stored, then the matching enable or disable
      // event name is sent.
      if (itemId == 101) {
        LockSettingsManager.getInstance(BreakInAlertSettingActivity.this)
            .setBreakInAlertEnabled(isOn);
        if (isOn) {
          p260e.p976s.p981b.a0.a.l().h("enable_break_in_alerts",
              null);
        } else {
          p260e.p976s.p981b.a0.a.l().h("disable_break_in_alerts",
              null);
        }

      }
    }

    /**
     * Returns false only for item 101 with isOn false while the permission check fails, after a
     * request with a null callback. Every other case returns true.
     */
    public boolean b(View view, int position, int itemId,
        boolean isOn) {
      // turning the alerts on needs the camera permission first
      if (itemId == 101 && !isOn && !BreakInAlertSettingActivity.this.permissionHelper.g(
          BreakInAlertSettingActivity.this.requiredPermissions)) {
        BreakInAlertSettingActivity.this.permissionHelper.d(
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
