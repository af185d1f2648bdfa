/*
 * Keeps AppNameStore's stored app names in line with the labels of apps loaded from AppInfoDao. If
 * the store already holds names, apps whose stored name differs from their label are saved one at
 * a time, and only apps with no stored name go on to the bulk save. If the store is empty, every
 * app is bulk-saved. The listener is told only when the task returns true.
 */
package app.junk.task;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.appdata.AppNameStore;
import app.appinfo.db.AppInfoDao;
import app.appinfo.model.AppInfo;
import app.core.ThLogger;
import app.device.PasswordValidator;
import async.task.TrackedTask;

public class AppNameUpdateTask extends TrackedTask<Void, Void, Boolean> {

    public interface UpdateCompleteListener {
        void onComplete();
    }

    public static final ThLogger LOG = ThLogger.forClass(AppNameUpdateTask.class);
    @SuppressLint("StaticFieldLeak")
    public Context context;
    public UpdateCompleteListener listener;
    public AppNameStore appNameStore;

    public AppNameUpdateTask(Context context) {
        this.context = context.getApplicationContext();
        this.appNameStore = new AppNameStore(this.context);
    }

    @Override
    public void onTaskResult(Boolean success) {
        if (listener != null && success) {
            listener.onComplete();
        }
    }

    public void setListener(UpdateCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public Boolean runTask(Void... voids) {
        List<AppInfo> appInfos = AppInfoDao.getInstance(context).loadAllApps();

        if (PasswordValidator.isEmpty(appInfos)) {
            // Having no apps to sync counts as success.
            return true;
        }

        List<AppInfo> newInfos = new ArrayList<>();
        Map<String, String> nameMap = appNameStore.getAllAppNames();
        if (!PasswordValidator.isEmpty(nameMap)) {
            for (AppInfo appInfo : appInfos) {
                String localName = nameMap.get(appInfo.getPackageName());
                String appName = appInfo.getLabel();
                // For example, with the store holding {a: "Mail"} and apps a labelled "Mail2" and
                // b, a is saved on its own and b is queued for the bulk save. A failed single save
                // is only logged and does not change the result.
                if (PasswordValidator.isEmpty(localName)) {
                    newInfos.add(appInfo);
                } else if (appName != null && !localName.equals(appName)
                        && !appNameStore.saveAppInfo(appInfo)) {
                    LOG.error("Update app name failed, app name: "
                            + appInfo.getLabel() + " ,package name: " + appInfo.getPackageName());
                }
            }

            // The list is narrowed so the bulk save covers only apps with no stored name.
            appInfos = newInfos;
        }

        if (PasswordValidator.isEmpty(appInfos)) {
            return true;
        }

        boolean success = appNameStore.saveAppInfos(appInfos);
        if (!success) {
            LOG.error("Insert package name and app name failed");
        }

        return success;
    }
}
