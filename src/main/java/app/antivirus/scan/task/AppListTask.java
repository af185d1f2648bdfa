/*
 * Background task that loads a sorted list of apps from InstalledAppScanner and passes it to an
 * optional callback. onStart gets the task id before the work runs, and onAppsLoaded gets the list
 * afterwards. When the flag given to the constructor is true it loads the ignored apps, otherwise
 * the installed apps.
 */
package app.antivirus.scan.task;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.model.AppEntry;
import app.antivirus.store.InstalledAppScanner;
import async.task.TrackedTask;

public class AppListTask extends TrackedTask<Void, Void, AppListTask.AppListResult> {

	public InstalledAppScanner repository;

	public AppListCallback listener;

	public boolean includeSystemApps;

	public AppListTask(Context context, boolean includeSystemApps) {
		this.repository = InstalledAppScanner.getInstance(context);
		this.includeSystemApps = includeSystemApps;
	}

	@Override
	public void onBeforeRun() {
		if (listener != null) {
			listener.onStart(getTaskId());
		}
	}

	@Override
	public void onTaskResult(AppListResult result) {
		if (listener != null) {
			listener.onAppsLoaded(result.apps);
		}
	}

	public void setListener(AppListCallback listener) {
		this.listener = listener;
	}

	@Override
	public AppListResult runTask(Void... params) {
		AppListResult result = new AppListResult();
		if (includeSystemApps) {
			result.apps = repository.getIgnoredApps();
			Collections.sort(result.apps);
		} else {
			result.apps = repository.getInstalledApps();
			Collections.sort(result.apps);
		}
		return result;
	}

	public class AppListResult {

		public List<AppEntry> apps;

	}

	public static interface AppListCallback {

		void onAppsLoaded(List<AppEntry> apps);

		void onStart(String taskId);

	}

}
