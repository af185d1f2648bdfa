package com.lorririx.boost.antivirus.p195ui.presenter;

import java.util.List;

import app.main.modules.antivirus.business.task.IgnoreListLoadTask;
import app.main.modules.antivirus.business.task.IgnoreListRemoveTask;
import app.core.ThLogger;
import app.diary.report.view.AppUsageDetailView;
import app.diary.report.view.ReportView;
import lib.common.core.ui.mvp.presenter.BasePresenter;
import app.model.AppEntry;
import app.core.TaskExecutor;

/**
 * Loads the antivirus ignore list into the view and removes entries from it. Both loads and
 * removals run as async tasks whose callbacks reach the view only while it is attached.
 */
public class AntivirusIgnoreListMainPresenter
  extends BasePresenter<ReportView>
  implements AppUsageDetailView
{
  public static final ThLogger LOG = ThLogger.forClass(AntivirusIgnoreListMainPresenter.class);
  public final IgnoreListLoadTask.LoadCallback loadCallback = new LoadCallbackImpl();
  public IgnoreListLoadTask loadTask;
  public IgnoreListRemoveTask removeTask;
  public final IgnoreListRemoveTask.RemoveCallback removeCallback = new RemoveCallbackImpl();
  
  /**
   * Runs on every resume, so the list is reloaded each time the screen returns. Nothing happens
   * when no view is attached.
   */
  public void loadIgnoreList()
  {
    ReportView localReportView = getView();
    if (localReportView != null)
    {
      this.loadTask = new IgnoreListLoadTask(localReportView.getContext(), true);
      this.loadTask.setCallback(this.loadCallback);
      TaskExecutor.executeAsync(this.loadTask, new Void[0]);
    }
  }
  
  @Override
  public void onDestroy()
  {
    IgnoreListLoadTask localIgnoreListLoadTask = this.loadTask;
    if (localIgnoreListLoadTask != null)
    {
      // The callback is detached before cancelling so a result that arrives late cannot reach a
      // destroyed view.
      localIgnoreListLoadTask.setCallback(null);
      this.loadTask.cancel(true);
      this.loadTask = null;
    }
    IgnoreListRemoveTask localIgnoreListRemoveTask = this.removeTask;
    if (localIgnoreListRemoveTask != null)
    {
      localIgnoreListRemoveTask.setCallback(null);
      this.removeTask.cancel(true);
      this.removeTask = null;
    }
    // Both tasks are torn down before the base class releases the view.
    super.onDestroy();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    loadIgnoreList();
  }
  
  @Override
  public void removeFromIgnoreList(AppEntry paramAppEntry)
  {
    ReportView localReportView = getView();
    if (localReportView != null)
    {
      // Each call replaces removeTask, so onDestroy only detaches and cancels the most recent
      // removal.
      this.removeTask = new IgnoreListRemoveTask(localReportView.getContext(), false, paramAppEntry);
      this.removeTask.setCallback(this.removeCallback);
      TaskExecutor.executeAsync(this.removeTask, new Void[0]);
    }
  }
  
  public class LoadCallbackImpl
    implements IgnoreListLoadTask.LoadCallback
  {
    @Override
    public void onLoaded(List<AppEntry> paramList)
    {
      ReportView localReportView = AntivirusIgnoreListMainPresenter.this.getView();
      if (localReportView != null) {
        localReportView.showAppUsageList(paramList);
      }
    }
    
    @Override
    public void onLoadStart(String paramString)
    {
      AntivirusIgnoreListMainPresenter.LOG.trace("==> onLoadStart");
      ReportView localReportView = AntivirusIgnoreListMainPresenter.this.getView();
      if (localReportView != null) {
        localReportView.showLoading();
      }
    }
  }
  
  public class RemoveCallbackImpl
    implements IgnoreListRemoveTask.RemoveCallback
  {
    @Override
    public void onRemoved(AppEntry paramAppEntry)
    {
      ReportView localReportView = AntivirusIgnoreListMainPresenter.this.getView();
      if (localReportView != null) {
        localReportView.showAppUsageDetail(paramAppEntry);
      }
    }
  }
}
