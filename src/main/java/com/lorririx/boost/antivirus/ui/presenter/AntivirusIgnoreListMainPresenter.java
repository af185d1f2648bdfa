/*
 * Backs the ignore-list screen: loads the ignored apps on every resume and removes one app on
 * request, each through an async task whose callback pushes the result into the attached
 * ReportView. Both tasks are kept in fields so that onDestroy can detach their listeners and
 * cancel them. Every view access first checks getView(), so results arriving after the view
 * detaches are dropped.
 */
package com.lorririx.boost.antivirus.ui.presenter;

import java.util.List;

import app.antivirus.scan.task.AppListTask;
import app.antivirus.scan.task.IgnoreAppTask;
import app.core.ThLogger;
import app.diary.report.view.AppUsageDetailView;
import app.diary.report.view.ReportView;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.model.AppEntry;
import app.core.TaskExecutor;

public class AntivirusIgnoreListMainPresenter
  extends BasePresenter<ReportView>
  implements AppUsageDetailView
{
  public static final ThLogger LOG = ThLogger.forClass(AntivirusIgnoreListMainPresenter.class);
  /**
   * Callback objects are created once and reused by every task this presenter starts.
   */
  public final AppListTask.AppListCallback loadCallback = new LoadCallbackImpl();
  public AppListTask loadTask;
  public IgnoreAppTask removeTask;
  public final IgnoreAppTask.IgnoreAppCallback removeCallback = new RemoveCallbackImpl();
  
  public void loadIgnoreList()
  {
    ReportView localReportView = getView();
    if (localReportView != null)
    {
      // Each call builds a new task and replaces the loadTask reference; the context comes from
      // the attached view.
      this.loadTask = new AppListTask(localReportView.getContext(), true);
      this.loadTask.setListener(this.loadCallback);
      TaskExecutor.executeAsync(this.loadTask, new Void[0]);
    }
  }
  
  @Override
  public void onDestroy()
  {
    AppListTask localIgnoreListLoadTask = this.loadTask;
    if (localIgnoreListLoadTask != null)
    {
      // The listener is cleared before cancelling so that a task finishing concurrently cannot
      // call back into a destroyed view.
      localIgnoreListLoadTask.setListener(null);
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
    IgnoreAppTask localIgnoreListRemoveTask = this.removeTask;
    if (localIgnoreListRemoveTask != null)
    {
      localIgnoreListRemoveTask.setListener(null);
      this.removeTask.cancel(true);
      this.removeTask = null;
    }
    super.onDestroy();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Reloading on each resume picks up ignore-list changes made while the screen was in the
    // background.
    loadIgnoreList();
  }
  
  @Override
  public void removeFromIgnoreList(AppEntry paramAppEntry)
  {
    ReportView localReportView = getView();
    if (localReportView != null)
    {
      // Same task type as elsewhere, here constructed with false plus the entry to act on.
      this.removeTask = new IgnoreAppTask(localReportView.getContext(), false, paramAppEntry);
      this.removeTask.setListener(this.removeCallback);
      TaskExecutor.executeAsync(this.removeTask, new Void[0]);
    }
  }
  
  public class LoadCallbackImpl
    implements AppListTask.AppListCallback
  {
    @Override
    public void onAppsLoaded(List<AppEntry> paramList)
    {
      // The loaded list goes straight to the view; nothing is cached in the presenter.
      ReportView localReportView = AntivirusIgnoreListMainPresenter.this.getView();
      if (localReportView != null) {
        localReportView.showAppUsageList(paramList);
      }
    }
    
    @Override
    public void onStart(String taskId)
    {
      AntivirusIgnoreListMainPresenter.LOG.trace("==> onLoadStart");
      ReportView localReportView = AntivirusIgnoreListMainPresenter.this.getView();
      if (localReportView != null) {
        // The loading state is shown when the task reports it has started, before any results
        // arrive.
        localReportView.showLoading();
      }
    }
  }
  
  public class RemoveCallbackImpl
    implements IgnoreAppTask.IgnoreAppCallback
  {
    @Override
    public void onAppIgnored(AppEntry paramAppEntry)
    {
      ReportView localReportView = AntivirusIgnoreListMainPresenter.this.getView();
      if (localReportView != null) {
        // The entry handed back by the task is passed to the view so that it can update that one
        // row.
        localReportView.showAppUsage(paramAppEntry);
      }
    }
  }
}
