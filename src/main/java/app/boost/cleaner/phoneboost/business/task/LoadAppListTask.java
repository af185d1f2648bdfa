package app.boost.cleaner.phoneboost.business.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.boost.apps.model.AppItem;
import app.boost.cleaner.phoneboost.WhiteListHelper;
import async.task.TrackedTask;

/**
 * Loads, sorted by label, either the apps on the boost white list or the installed user apps that
 * may still be added to it.
 */
public class LoadAppListTask extends TrackedTask<Void, Void, List<AppItem>> {
    public final Context context;
    public final boolean whiteListed;
    public LoadListener listener;

    public LoadAppListTask(Context context, boolean whiteListed) {
        this.context = context.getApplicationContext();
        this.whiteListed = whiteListed;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBeforeRun() {
        if (listener != null) {
            listener.onLoadStart(getTaskId());
        }
    }

    @Override
    public List<AppItem> runTask(Void... voids) {
        Set<String> whiteList = WhiteListHelper.getPackages(context);
        List<AppItem> items = new ArrayList<>();
        if (whiteListed) {
            for (String packageName : whiteList) {
                items.add(new AppItem(packageName));
            }
        } else {
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                // System apps and this app are never boosted, so they are not offered.
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                        && !context.getPackageName().equals(info.packageName)
                        && !whiteList.contains(info.packageName)) {
                    items.add(new AppItem(info.packageName));
                }
            }
        }
        for (AppItem item : items) {
            item.loadInfo(context);
        }
        Collections.sort(items);
        return items;
    }

    @Override
    public void onTaskResult(List<AppItem> items) {
        if (listener != null) {
            listener.onLoadFinished(items);
        }
    }

    public interface LoadListener {
        void onLoadStart(String taskId);

        void onLoadFinished(List<AppItem> items);
    }
}
