/*
 * Hibernates the user-selected apps that are currently running, through AppHibernateManager.
 * onTakeView fetches the manager from the view's context, so it must run before
 * hibernateSelectedApps, whose background thread uses that field. The thread runs three
 * scan-and-hibernate passes three seconds apart. Each pass scans the running apps, keeps the
 * selected ones found among them, and hands that list to the manager.
 */
package com.lorririx.boost.batterysaver.ui.presenter;

import com.lorririx.boost.phoneboost.model.RunningApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.boost.main.memory.AppHibernateManager;
import app.boost.model.AppScanResult;
import app.toolkit.core.batterysaver.ui.contract.HibernateAppCallbacks;
import app.toolkit.core.batterysaver.ui.contract.HibernateAppView;

import app.image.transform.AppInfo;
import app.core.ThLogger;
import lib.common.core.ui.mvp.presenter.BasePresenter;

public class HibernateAppPresenter extends BasePresenter<HibernateAppView> implements HibernateAppCallbacks {
    public static final ThLogger logger = ThLogger.forClass(HibernateAppPresenter.class);

    public AppHibernateManager appManager;


    @Override
    public void onTakeView(HibernateAppView view) {
        super.onTakeView(view);
        // The manager is held in a field that the background thread reads later.
        appManager = AppHibernateManager.getInstance(view.getContext());
    }

    @Override
    public void hibernateSelectedApps(final Set<AppInfo> selectedApps) {
        // Without an attached view the call returns and no thread is started.
        if (getView() == null) {
            return;
        }

        logger.trace("hibernateSelectedApps");

        // A separate thread is used because the cycles sleep about six seconds in total. Each
        // cycle hibernates the selected apps that a fresh scan finds running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runHibernationCycles(selectedApps);
            }
        }).start();
    }

    // Hibernates the selected running apps three times, three seconds apart
    public void runHibernationCycles(Set<AppInfo> selectedApps) {
        hibernateRunningApps(selectedApps);
        try {
            Thread.sleep(3 * 1000);
        } catch (InterruptedException e) {
            // An interrupt only cuts this wait short; the remaining passes still run.
            logger.error(e);
        }

        hibernateRunningApps(selectedApps);
        try {
            Thread.sleep(3 * 1000);
        } catch (InterruptedException e) {
            logger.error(e);
        }

        hibernateRunningApps(selectedApps);
    }

    public final void hibernateRunningApps(Set<AppInfo> selectedApps) {
        // A null scan result ends this pass without calling the manager.
        AppScanResult appScanResult = appManager.scanRunningApps(null);
        if (appScanResult == null) {
            return;
        }

        List<RunningApp> runningAppList = appScanResult.getApps();
        // A null or empty running list skips hibernation entirely for this pass.
        if (runningAppList != null && !runningAppList.isEmpty()) {
            List<RunningApp> selectedRunningApps = new ArrayList<>();
            for (AppInfo app : selectedApps) {
                RunningApp runningApp = new RunningApp(app.getPackageName());
                // The match depends on RunningApp equality for an instance built only from a
                // package name, and it is this new instance, not the scanned one, that gets
                // hibernated.
                if (runningAppList.contains(runningApp)) {
                    selectedRunningApps.add(runningApp);
                }
            }
            // This can be an empty list when none of the selected apps is running.
            appManager.hibernate(selectedRunningApps);
        }
    }


}
