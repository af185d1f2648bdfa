/*
 * Drives the main antivirus scan screen. startScan creates a VirusScanner and runs it on a new
 * thread, and ScanCallbackImpl relays each scanner event to the ReportDetailView. onScanFinished
 * sorts the first group's items by type into at most one clean item, at most one disable item and
 * a queue of uninstall items. The queue is consumed one item at a time through showNextThreat and
 * onBatchUninstallFinished, with currentUninstallThreat holding the item in progress for
 * checkUninstallResult. Each view call is skipped when no view is attached.
 */
package com.lorririx.boost.antivirus.ui.presenter;

import android.text.TextUtils;

import com.superstorm.cleanmaster.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.antivirus.store.InstalledAppScanner;
import app.antivirus.store.AntivirusPrefs;
import app.antivirus.store.VirusScanner;
import app.boost.helper.ReminderManager;
import app.clipboard.core.ClipboardRepository;
import app.core.ThLogger;
import app.foreground.AppUtils;
import app.adapter.AppGroup;
import app.adapter.GroupItem;
import app.diary.report.view.AppListView;
import app.diary.report.view.ReportDetailView;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.model.AppEntry;
import app.model.BaseItem;
import app.model.CacheGroups;
import app.model.DrawableItem;

public class AntivirusMainPresenter
  extends BasePresenter<ReportDetailView>
  implements AppListView
{
  public static final ThLogger LOG = ThLogger.forClass(AntivirusMainPresenter.class);
  /**
   * Set by showNextThreat and onThreatSelected and read by checkUninstallResult; its name field is
   * treated as a package name.
   */
  public BaseItem currentUninstallThreat;
  /**
   * Written on the caller's thread and read on the scan thread inside ScanRunnable, hence
   * volatile; onDestroy clears it.
   */
  public volatile VirusScanner scanTask;
  public final VirusScanner.ScanListener scanListener = new ScanCallbackImpl();
  /**
   * Rebuilt on every onScanFinished and still null before the first scan finishes, which
   * showNextThreat tolerates.
   */
  public List<BaseItem> threatQueue;
  
  // Hands the next queued threat to the view; returns false once the queue is empty
  public final boolean showNextThreat()
  {
    List<BaseItem> localList = this.threatQueue;
    if ((localList != null) && (localList.size() > 0))
    {
      BaseItem localBaseItem = localList.get(0);
      // Without a view, the method reports true but leaves the item in the queue, so a later call
      // picks it up.
      if (getView() == null) {
        return true;
      }
      // The head item is dequeued and handed to the view, and then becomes the threat whose
      // uninstall is checked later.
      localList.remove(localBaseItem);
      getView().removeDetailItem(localBaseItem);
      this.currentUninstallThreat = localBaseItem;
      return true;
    }
    return false;
  }
  
  @Override
  public void checkUninstallResult()
  {
    ReportDetailView localReportDetailView = getView();
    if (localReportDetailView != null)
    {
      BaseItem localBaseItem = this.currentUninstallThreat;
      // Null or empty names are skipped, since the installed check needs a package name.
      if ((localBaseItem != null) && (!TextUtils.isEmpty(localBaseItem.name)))
      {
        LOG.trace("==> currentUninstallThreatData is not null");
        // Only a package that is no longer installed is added as a finished item; if it is still
        // installed, nothing happens.
        if (!AppUtils.isPackageInstalled(localReportDetailView.getContext(), this.currentUninstallThreat.name)) {
          localReportDetailView.addDetailItem(this.currentUninstallThreat);
        }
      }
    }
  }
  
  @Override
  public void cleanThreat(BaseItem paramBaseItem)
  {
    ReportDetailView localReportDetailView = getView();
    if (localReportDetailView != null)
    {
      // Clearing the primary clipboard is the cleaning action for this item type, done before the
      // item is marked.
      ClipboardRepository.getInstance(localReportDetailView.getContext()).clearPrimaryClip();
      localReportDetailView.addDetailItem(paramBaseItem);
    }
  }
  
  @Override
  public void ignoreThreat(BaseItem paramBaseItem)
  {
    ReportDetailView localReportDetailView = getView();
    if (localReportDetailView != null)
    {
      // The ignore-list write runs on its own thread while the item is added to the view
      // immediately, without waiting for the write.
      new Thread(new UninstallRunnable(this, localReportDetailView, paramBaseItem)).start();
      localReportDetailView.addDetailItem(paramBaseItem);
    }
  }
  
  @Override
  public void onBatchUninstallFinished()
  {
    // Advances to the next queued threat; only an empty or missing queue logs completion.
    if (!showNextThreat()) {
      LOG.trace("uninstall batch apps finished");
    }
  }
  
  @Override
  public void onDestroy()
  {
    if (this.scanTask != null)
    {
      // The listener is detached before stopping so that no late scanner event reaches the
      // presenter.
      this.scanTask.setListener(null);
      this.scanTask.stop();
      this.scanTask = null;
    }
  }
  
  @Override
  public void onScanFinished(List<GroupItem> paramList)
  {
    this.threatQueue = new ArrayList<>();
    // Expects a non-empty list whose first element is an AppGroup; an empty list makes get(0)
    // throw.
    AppGroup localAppGroup = (AppGroup)paramList.get(0);
    BaseItem localCleanThreat = null;
    BaseItem localDisableThreat = null;
    if (localAppGroup.getCount() != 0)
    {
      Iterator<DrawableItem> localIterator = localAppGroup.apps.iterator();
      while (localIterator.hasNext())
      {
        BaseItem localBaseItem = localIterator.next();
        // Type 1 selects the clean item, 0 the disable item and 2 the queue; other types are
        // ignored. For types 0 and 1 only the last one seen is kept: for types 1, 2, 1, 2 the
        // second type-1 item is cleaned and the queue holds two items.
        int i = localBaseItem.type;
        if (i == 1) {
          localCleanThreat = localBaseItem;
        } else if (i == 0) {
          localDisableThreat = localBaseItem;
        } else if (i == 2) {
          // These are uninstalled one after another
          this.threatQueue.add(localBaseItem);
        }
      }
    }
    // The clean item and the disable item are handled before the uninstall queue starts.
    if (localCleanThreat != null) {
      cleanThreat(localCleanThreat);
    }
    if (localDisableThreat != null) {
      onThreatNeedsDisable(localDisableThreat);
    }
    // With queued uninstalls the first one starts and the loading flag is left untouched; the flag
    // is set only when nothing is queued.
    if (!this.threatQueue.isEmpty())
    {
      showNextThreat();
      return;
    }
    ReportDetailView localReportDetailView = getView();
    if (localReportDetailView != null) {
      localReportDetailView.setLoadingVisible(true);
    }
  }
  
  @Override
  public void onThreatNeedsDisable(BaseItem paramBaseItem)
  {
    ReportDetailView localReportDetailView = getView();
    if (localReportDetailView != null)
    {
      // Stores the real-time monitor setting as enabled before the item is added to the view.
      AntivirusPrefs.setRealtimeMonitorEnabled(localReportDetailView.getContext(), true);
      localReportDetailView.addDetailItem(paramBaseItem);
    }
  }
  
  @Override
  public void onThreatSelected(BaseItem paramBaseItem)
  {
    ReportDetailView localReportDetailView = getView();
    if (localReportDetailView != null)
    {
      // Remembered so that checkUninstallResult can verify this item after the user returns.
      this.currentUninstallThreat = paramBaseItem;
      localReportDetailView.showDetailItem(paramBaseItem);
    }
  }
  
  @Override
  public void onThreatUninstalled(BaseItem paramBaseItem)
  {
    ReportDetailView localReportDetailView = getView();
    if (localReportDetailView != null) {
      localReportDetailView.addDetailItem(paramBaseItem);
    }
  }
  
  @Override
  public void startScan()
  {
    ReportDetailView localReportDetailView = getView();
    if (localReportDetailView != null)
    {
      // The scanner is stored before ScanRunnable is constructed, because the runnable captures
      // scanTask when it is created.
      this.scanTask = new VirusScanner(localReportDetailView.getContext());
      this.scanTask.setListener(this.scanListener);
      new Thread(new ScanRunnable()).start();
    }
  }
  
  public class ScanCallbackImpl
    implements VirusScanner.ScanListener
  {
    @Override
    public void onSummaryReady(CacheGroups paramCacheGroups)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null)
      {
        localReportDetailView.showAppDetail(paramCacheGroups);
        ReminderManager.getInstance(localReportDetailView.getContext()).cancelAntivirusNotification();
      }
    }
    
    @Override
    public void onScanReset()
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null)
      {
        localReportDetailView.notifyDataChanged();
        localReportDetailView.showTitle(localReportDetailView.getContext().getString(R.string.desc_clipboard_privacy));
      }
    }
    
    @Override
    public void onScanFinished()
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null) {
        localReportDetailView.finishView();
      }
    }
    
    @Override
    public void onScanStarted()
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null) {
        localReportDetailView.hideProgress();
      }
    }
    
    @Override
    public void onMalwareAdded(int paramInt)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null)
      {
        localReportDetailView.highlightItem(paramInt);
        localReportDetailView.showSelectedDay(100);
      }
    }
    
    @Override
    public void onVirusListReady(int paramInt)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null)
      {
        localReportDetailView.showItemCount(paramInt);
        localReportDetailView.showSelectedDay(55);
      }
    }
    
    @Override
    public void onVirusAdded(int paramInt)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null) {
        localReportDetailView.setItemSelection(paramInt);
      }
    }
    
    @Override
    public void onScanInit()
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null) {
        localReportDetailView.showNoData();
      }
    }
    
    @Override
    public void onRiskItemsChanged(int paramInt)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null)
      {
        localReportDetailView.showPeriodDays(paramInt);
        localReportDetailView.showSelectedDay(10);
      }
    }
    
    @Override
    public void onRiskItemAdded(int paramInt)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null) {
        localReportDetailView.setProgressPercent(paramInt);
      }
    }
    
    @Override
    public void onCountsChanged(int paramInt1, int paramInt2)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null) {
        localReportDetailView.showProgress(paramInt1, paramInt2);
      }
    }
    
    @Override
    public void onScanProgress(int paramInt)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null) {
        localReportDetailView.setScrollPosition(paramInt);
      }
    }
    
    @Override
    public void onScanningApp(int paramInt, String paramString)
    {
      ReportDetailView localReportDetailView = AntivirusMainPresenter.this.getView();
      if (localReportDetailView != null)
      {
        localReportDetailView.showSelectedDay(paramInt);
        // An empty name leaves the previously shown title in place.
        if (!TextUtils.isEmpty(paramString)) {
          localReportDetailView.showTitle(paramString);
        }
      }
    }
  }
  
  public class ScanRunnable
    implements Runnable
  {
    /**
     * Captured on the calling thread when the runnable is built, not when it runs.
     */
    private final VirusScanner task = AntivirusMainPresenter.this.scanTask;
    
    @Override
    public void run()
    {
      // The scan starts only if the presenter still refers to this same scanner, so one replaced
      // by a later startScan or cleared by onDestroy before the thread runs is never started.
      if ((this.task != null) && (this.task == AntivirusMainPresenter.this.scanTask)) {
        this.task.startScan();
      }
    }
  }
  
  public class UninstallRunnable
    implements Runnable
  {
    public final ReportDetailView view;
    public final BaseItem threat;
    
    public UninstallRunnable(AntivirusMainPresenter paramPresenter, ReportDetailView paramReportDetailView, BaseItem paramBaseItem)
    {
      this.view = paramReportDetailView;
      this.threat = paramBaseItem;
    }
    
    @Override
    public void run()
    {
      // The threat's name is stored as the package entry in the ignore list.
      InstalledAppScanner.getInstance(this.view.getContext()).addIgnoredApp(new AppEntry(this.threat.name));
    }
  }
}
