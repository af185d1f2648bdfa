/*
 * Shows a full-screen alert about one app flagged by the real-time scanner, built from a
 * ScanResult passed as a parcelable intent extra. start() packages the result and launches the
 * screen, and both onCreate and onNewIntent go through handleIntent. handleIntent closes the
 * screen when the intent or result is missing and otherwise fills the views. Every listener reads
 * the shared mScanResult field and treats its title as a package name: uninstall opens the system
 * delete screen, ignore adds the package to the ignore list on a background thread, and the
 * overflow menu offers turning off real-time monitoring after a confirmation dialog. Enter and
 * exit animations are suppressed.
 */
package com.lorririx.boost.antivirus.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.boost.common.avengine.model.ScanResult;
import com.lorririx.boost.common.ui.activity.FCBaseActivity;
import com.superstorm.cleanmaster.R;

import java.util.ArrayList;

import app.antivirus.store.AntivirusPrefs;
import app.antivirus.store.InstalledAppScanner;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.market.ListPopup;
import app.model.AppEntry;
import app.tracker.core.EasyTracker;
import app.ui.dialog.BaseDialogFragment;
import app.virusscan.ThreatSummary;

public class RealtimeVirusDetectedActivity
  extends FCBaseActivity
{
  public static final ThLogger LOG = ThLogger.forClass(RealtimeVirusDetectedActivity.class);
  /**
   * Kept as a field because MoreMenuClickListener anchors its popup to this view.
   */
  public ImageView mMoreButton;
  /**
   * Set by handleIntent before initViews runs and replaced on each new intent; every click
   * listener reads it at click time, not at bind time.
   */
  public ScanResult mScanResult;
  
  /**
   * Callable from any context; the result travels under the same extra key that handleIntent
   * reads, and a tracking event is sent after the launch request.
   */
  public static void start(Context paramContext, ScanResult paramScanResult)
  {
    Intent localIntent = new Intent(paramContext, RealtimeVirusDetectedActivity.class);
    localIntent.putExtra("realtime_scan_result", paramScanResult);
    // The flag is required when the context is not an Activity, for example a service or
    // receiver, or startActivity throws.
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    paramContext.startActivity(localIntent);
    EasyTracker.getInstance().sendEvent("show_realtime_scan_virus_detected", null);
  }
  
  /**
   * Requires mScanResult to be non-null and the layout to be inflated, so it must run after
   * setContentView and the null checks in handleIntent; each call creates fresh listeners,
   * replacing the earlier ones.
   */
  public final void initViews()
  {
    this.mMoreButton = ((ImageView)findViewById(R.id.iv_more));
    TextView stateView = (TextView)findViewById(R.id.tv_state);
    TextView appNameView = (TextView)findViewById(R.id.tv_app_name);
    TextView summaryView = (TextView)findViewById(R.id.tv_scan_summary);
    Button uninstallButton = (Button)findViewById(R.id.btn_uninstall);
    TextView actionView = (TextView)findViewById(R.id.tv_action);
    TextView packageNameView = (TextView)findViewById(R.id.tv_package_name);
    ((ImageView)findViewById(R.id.iv_close)).setOnClickListener(new CloseClickListener());
    this.mMoreButton.setOnClickListener(new MoreMenuClickListener());
    ((ImageView)findViewById(R.id.iv_icon)).setImageDrawable(AppUtils.getAppIcon(this, this.mScanResult.getTitle()));
    String virusName = this.mScanResult.getVirusName();
    // An empty or null virus name falls back to the generic "virus detected" string.
    if (TextUtils.isEmpty(virusName)) {
      stateView.setText(R.string.text_virus_detected);
    } else {
      stateView.setText(virusName);
    }
    packageNameView.setText(this.mScanResult.getTitle());
    String appName = this.mScanResult.getTitle();
    // Prefer the installed app's label; if the lookup returns empty, for example when the package
    // is gone, the raw package name is shown instead.
    String appLabel = AppUtils.getAppLabel(this, appName);
    if (!TextUtils.isEmpty(appLabel)) {
      appName = appLabel;
    }
    appNameView.setText(appName);
    // The summary is looked up by virus name; when nothing is found, the result's extra text is
    // shown instead.
    String summary = ThreatSummary.getThreatSummary(this, this.mScanResult.getVirusName());
    if (TextUtils.isEmpty(summary)) {
      summary = this.mScanResult.getExtra();
    }
    summaryView.setText(summary);
    actionView.setText(R.string.text_add_to_ignore_list);
    actionView.setOnClickListener(new IgnoreClickListener());
    uninstallButton.setText(R.string.uninstall);
    uninstallButton.setOnClickListener(new UninstallClickListener());
  }
  
  /**
   * Handles the launch intent and later ones the same way; a missing intent or a missing scan
   * result closes the screen instead of leaving empty views.
   */
  public final void handleIntent(Intent paramIntent)
  {
    if (paramIntent == null)
    {
      LOG.trace("intent is null");
      finish();
      return;
    }
    this.mScanResult = ((ScanResult)paramIntent.getParcelableExtra("realtime_scan_result"));
    if (this.mScanResult == null)
    {
      LOG.trace("scan result is null");
      finish();
      return;
    }
    // Reached only with a non-null result, so initViews can dereference mScanResult without
    // further checks.
    initViews();
  }
  
  @Override
  public void finish()
  {
    super.finish();
    // Must follow super.finish() so that it replaces the exit animation with none; every close
    // path goes through this override.
    overridePendingTransition(0, 0);
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Called before the layout is set so the entering transition is also suppressed.
    overridePendingTransition(0, 0);
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_realtime_scan_virus_detected);
    handleIntent(getIntent());
  }
  
  @Override
  public void onNewIntent(Intent paramIntent)
  {
    // When the activity is reused, the new result replaces mScanResult and the existing views are
    // refilled in place.
    super.onNewIntent(paramIntent);
    handleIntent(paramIntent);
  }
  
  public class CloseClickListener
    implements View.OnClickListener
  {
    @Override
    public void onClick(View paramView)
    {
      RealtimeVirusDetectedActivity.this.finish();
    }
  }
  
  /**
   * Confirms turning off real-time monitoring; only the negative "disable" button changes
   * anything, and the positive "continue" button does nothing itself.
   */
  public static class ConfirmDisableDialogFragment
    extends BaseDialogFragment<RealtimeVirusDetectedActivity>
  {
    public static ConfirmDisableDialogFragment createInstance()
    {
      return new ConfirmDisableDialogFragment();
    }
    
    @Override
    public Dialog onCreateDialog(Bundle paramBundle)
    {
      BaseDialogFragment.AlertBuilder localAlertBuilder = new BaseDialogFragment.AlertBuilder(getHostActivity());
      localAlertBuilder.setTitle(R.string.confirm);
      localAlertBuilder.setMessage(R.string.dialog_content_confirm_disable_antivirus);
      localAlertBuilder.setPositiveButton(R.string.th_continue, new DialogContinueListener(this));
      localAlertBuilder.setNegativeButton(R.string.disable, new DialogDisableListener());
      return localAlertBuilder.create();
    }
    
    public class DialogContinueListener
      implements DialogInterface.OnClickListener
    {
      /**
       * The fragment argument is not stored.
       */
      public DialogContinueListener(ConfirmDisableDialogFragment paramFragment) {}
      
      @Override
      public void onClick(DialogInterface paramDialogInterface, int paramInt) {}
    }
    
    public class DialogDisableListener
      implements DialogInterface.OnClickListener
    {
      @Override
      public void onClick(DialogInterface paramDialogInterface, int paramInt)
      {
        // Persists the monitor-off setting through the fragment's context.
        AntivirusPrefs.setRealtimeMonitorEnabled(RealtimeVirusDetectedActivity.ConfirmDisableDialogFragment.this.getContext(), false);
      }
    }
  }
  
  public class IgnoreClickListener
    implements View.OnClickListener
  {
    @Override
    public void onClick(View paramView)
    {
      // The ignore-list write runs off the UI thread, and the screen closes right away without
      // waiting for it to finish.
      new Thread(new IgnoreRunnable()).start();
      RealtimeVirusDetectedActivity.this.finish();
    }
    
    public class IgnoreRunnable
      implements Runnable
    {
      @Override
      public void run()
      {
        // Reads mScanResult from the outer activity when the thread runs, which is after finish()
        // was requested.
        InstalledAppScanner.getInstance(RealtimeVirusDetectedActivity.this).addIgnoredApp(new AppEntry(RealtimeVirusDetectedActivity.this.mScanResult.getTitle()));
      }
    }
  }
  
  public class MoreMenuClickListener
    implements View.OnClickListener
  {
    @Override
    public void onClick(View paramView)
    {
      ArrayList<ListPopup.PopupItem> localArrayList = new ArrayList<>(1);
      // Single menu entry with id 1; onItemClick matches on this id, so both must change together.
      localArrayList.add(new ListPopup.PopupItem(1, RealtimeVirusDetectedActivity.this.getString(R.string.disable)));
      RealtimeVirusDetectedActivity localRealtimeVirusDetectedActivity = RealtimeVirusDetectedActivity.this;
      ListPopup localListPopup = new ListPopup(localRealtimeVirusDetectedActivity, localRealtimeVirusDetectedActivity.mMoreButton);
      localListPopup.setUseMenu(true);
      localListPopup.setItems(localArrayList);
      localListPopup.setItemClickListener(new MoreMenuItemListener());
      localListPopup.show();
    }
    
    public class MoreMenuItemListener
      implements ListPopup.ItemClickListener
    {
      @Override
      public void onItemClick(ListPopup.PopupItem paramPopupItem)
      {
        if (paramPopupItem.id == 1) {
          // The tag names the dialog instance for the fragment manager.
          RealtimeVirusDetectedActivity.ConfirmDisableDialogFragment.createInstance().showDialog(RealtimeVirusDetectedActivity.this, "ConfirmDisableRealtimeScanDialogFragment");
        }
      }
    }
  }
  
  public class UninstallClickListener
    implements View.OnClickListener
  {
    @Override
    public void onClick(View paramView)
    {
      // ACTION_DELETE with a "package:" URI asks the system to uninstall that package; the screen
      // closes at once, so the uninstall outcome is never observed here.
      RealtimeVirusDetectedActivity.this.startActivity(new Intent("android.intent.action.DELETE", Uri.parse("package:" + RealtimeVirusDetectedActivity.this.mScanResult.getTitle())));
      RealtimeVirusDetectedActivity.this.finish();
    }
  }
}
