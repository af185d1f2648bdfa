/*
 * Shown after an unlock to list recent break-in alerts, fed by the bound presenter through
 * showDisguiseOption. Tapping an alert opens the detail screen with its photo path, time and
 * package name. The more action replaces this screen with the full alert list. The title bar's
 * settings button opens the alert settings screen.
 */
package com.lorririx.boost.applock.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorririx.boost.applock.ui.presenter.BreakInAlertsAfterUnlockPresenter;
import com.superstorm.cleanmaster.R;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.applock.model.AppEntry;
import lib.common.base.ui.mvp.annotation.PresenterBinding;
import app.device.PasswordValidator;
import app.applock.ui.adapter.BreakInAlertDetailAdapter;
import app.applock.ui.contract.DisguiseView;

@PresenterBinding(BreakInAlertsAfterUnlockPresenter.class)
public class BreakInAlertsAfterUnlockActivity
    extends AppLockSecureBaseActivity<BreakInAlertsAfterUnlockPresenter>
    implements DisguiseView {

  /**
   * Created in setupRecyclerView with this activity as its context; showDisguiseOption replaces
   * its data.
   */
  public BreakInAlertDetailAdapter adapter;
  public final BreakInAlertDetailAdapter.DetailListener itemListener = new AlertListener();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_break_in_alert_detail_list);
    setupTitleBar();
    setupRecyclerView();
  }

  @Override
  public void showDisguiseOption(BreakInAlertDetailAdapter.DetailSection alertSection) {
    // An empty section closes the screen; finish does not return from the method, so the adapter
    // still gets the section.
    if (PasswordValidator.isEmpty(alertSection.alerts)) {
      finish();
    }
    adapter.setData(alertSection);
    adapter.notifyDataSetChanged();
  }

  public final void setupTitleBar() {
    List<TitleBar.ButtonItem> buttonItems = new ArrayList<>();
    buttonItems.add(
        new TitleBar.ButtonItem(new TitleBar.ButtonIcon(R.drawable.ic_vector_setting),
            new TitleBar.ButtonText(R.string.settings),
            new SettingsMenuClickListener()));
    TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
    TitleBar.Configurator titleBarConfigure = titleBar.getConfigure();
    titleBarConfigure.setRightButtons(buttonItems);
    titleBarConfigure.setTitleRes(TitleBar.TitleMode.View,
        R.string.title_intruder_selfie);
    titleBarConfigure.setDefaultLeftButton(new BackClickListener());
    titleBarConfigure.apply();
  }

  public final void setupRecyclerView() {
    RecyclerView selfieTrvSelfies =
        (RecyclerView) findViewById(R.id.rv_break_in_alert);
    selfieTrvSelfies.setHasFixedSize(true);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    selfieTrvSelfies.setLayoutManager(layoutManager);

    adapter = new BreakInAlertDetailAdapter(this);
    selfieTrvSelfies.setAdapter(adapter);

    adapter.setListener(itemListener);
  }

  @Override
  public Context getContext() {
    return this;
  }

  public class BackClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      finish();
    }
  }

  public class SettingsMenuClickListener
      implements TitleBar.ButtonClickListener {
    @Override
    public void onClick(View view, TitleBar.ButtonItem item, int position) {
      startActivity(
          new Intent(BreakInAlertsAfterUnlockActivity.this,
              BreakInAlertSettingActivity.class));
    }
  }

  public class AlertListener implements
      BreakInAlertDetailAdapter.DetailListener {
    @Override
    public void onMoreClick(BreakInAlertDetailAdapter adapter) {
      startActivity(
          new Intent(BreakInAlertsAfterUnlockActivity.this,
              BreakInAlertListActivity.class));
      // Finishing here means Back from the full list does not return to this screen.
      finish();
    }

    @Override
    public void onAlertClick(BreakInAlertDetailAdapter adapter,
        AppEntry entry) {
      Intent intent = new Intent(BreakInAlertsAfterUnlockActivity.this,
          BreakInAlertDetailActivity.class);
      // Uses the same extra keys as BreakInAlertListActivity when it opens the detail screen.
      intent.putExtra("photo_path", entry.path);
      intent.putExtra("time", entry.timestamp);
      intent.putExtra("package_name", entry.packageName);
      startActivity(intent);
    }
  }
}
