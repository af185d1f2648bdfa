/*
 * Walks the user through enabling break-in alerts, which need the camera permission. The enable
 * button goes straight on when that permission is already granted, and otherwise requests it
 * through RuntimePermissionHelper. The helper's result receiver is registered in onCreate and
 * unregistered in onDestroy. goToBreakInAlertList turns alerts on, records that this guide was
 * shown, and replaces this screen with the alert list.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.List;

import app.lock.settings.AppLockSettings;
import app.lock.settings.LockSettingsManager;
import runtime.permission.RuntimePermissionHelper;

public class BreakInAlertPermissionGuideActivity
    extends AppLockSecureBaseActivity {
  public RuntimePermissionHelper permissionHelper;
  /**
   * The only permission this guide checks and requests.
   */
  public String[] requiredPermissions = new String[]{
      "android.permission.CAMERA"};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_disguise_lock_permission_guide);

    this.permissionHelper = new RuntimePermissionHelper(this,
        R.string.title_break_in_alerts);
    // Must be registered before any request so the result callback can arrive; it is paired with
    // the unregister call in onDestroy.
    this.permissionHelper.registerResultReceiver();
    setupTitleBar();
    setupEnableButton();
  }

  public void onDestroy() {
    this.permissionHelper.unregisterResultReceiver();

    super.onDestroy();
  }

  public final void setupTitleBar() {
    TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
    TitleBar.Configurator configure = titleBar.getConfigure();

    configure.setDefaultLeftButton(new CloseClickListener());
    configure.setTitleRes(TitleBar.TitleMode.View,
        R.string.title_break_in_alerts);
    configure.apply();
  }

  public final void setupEnableButton() {
    View enableButton = findViewById(R.id.btn_enable);
    enableButton.setOnClickListener(new EnableClickListener());
  }

  /**
   * Turns the alerts on and records that the guide was shown, then opens the list and finishes, so
   * Back from the list does not return here.
   */
  public final void goToBreakInAlertList() {
    LockSettingsManager.getInstance(this).setBreakInAlertEnabled(true);
    AppLockSettings.setHasShownBreakInAlertPermissionGuide(this, true);
    startActivity(
        new Intent(BreakInAlertPermissionGuideActivity.this,
            BreakInAlertListActivity.class));
    finish();
  }

  public class EnableClickListener implements View.OnClickListener {
    public void onClick(View view) {
      if (!BreakInAlertPermissionGuideActivity.this.permissionHelper.checkPermissions(
          BreakInAlertPermissionGuideActivity.this.requiredPermissions)) {
        BreakInAlertPermissionGuideActivity.this.permissionHelper.requestPermissions(
            BreakInAlertPermissionGuideActivity.this.requiredPermissions,
            new BreakInAlertPermissionGuideActivity.EnableClickListener.PermissionResultCallback());

        // Called right after the request is started, while the permission prompt is on screen.
        BreakInAlertPermissionGuideActivity.this.markPassLockForNextStop();
      } else {
        BreakInAlertPermissionGuideActivity.this.goToBreakInAlertList();
      }
    }

    public class PermissionResultCallback
        implements RuntimePermissionHelper.PermissionResultCallback {
      public void onPermissionResult(List<String> grantedPermissions,
          List<String> deniedPermissions, boolean fromSystem) {
        // Proceeds whenever the result comes from the system prompt, without reading the granted
        // or denied lists.
        if (fromSystem) {
          BreakInAlertPermissionGuideActivity.this.goToBreakInAlertList();
        }
      }
    }
  }

  public class CloseClickListener implements View.OnClickListener {
    public void onClick(View v) {
      BreakInAlertPermissionGuideActivity.this.finish();
    }
  }
}
