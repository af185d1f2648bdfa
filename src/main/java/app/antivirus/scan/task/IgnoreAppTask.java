/*
 * Background task that adds an app to the ignore list or removes it, through InstalledAppScanner,
 * and tells the callback only when the repository call returns true.
 */
package app.antivirus.scan.task;

import android.content.Context;

import app.model.AppEntry;
import app.antivirus.store.InstalledAppScanner;
import async.task.TrackedTask;

public class IgnoreAppTask extends TrackedTask<Void, Void, Boolean> {

	public InstalledAppScanner repository;

	public IgnoreAppCallback listener;

	public boolean ignore;

	public AppEntry appInfo;

	public IgnoreAppTask(Context context, boolean ignore, AppEntry appInfo) {
		this.repository = InstalledAppScanner.getInstance(context);
		this.ignore = ignore;
		this.appInfo = appInfo;
	}

	@Override
	public void onTaskResult(Boolean result) {
		if (listener != null) {
			if (result) {
				listener.onAppIgnored(appInfo);
			}
		}
	}

	public void setListener(IgnoreAppCallback listener) {
		this.listener = listener;
	}

	@Override
	public Boolean runTask(Void... params) {
		// A true flag adds the app to the ignore list; false removes it.
		if (ignore) {
			return repository.addIgnoredApp(appInfo);
		} else {
			return repository.removeIgnoredApp(appInfo);
		}
	}

	public static interface IgnoreAppCallback {

		void onAppIgnored(AppEntry info);

	}

}
