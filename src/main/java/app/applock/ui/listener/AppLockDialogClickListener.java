/*
 * Forwards a menu dialog button press to AppMenuDialog.onMenuItemClick, adding the package name
 * and app fixed when this listener was built, so each dialog's choice acts on its own app.
 */
package app.applock.ui.listener;

import android.content.DialogInterface;

import com.lorririx.boost.applock.ui.activity.AppLockMainActivity;

import app.applock.model.PackageName;

public final class AppLockDialogClickListener implements DialogInterface.OnClickListener {
    public final AppLockMainActivity.AppMenuDialog handler;
    public final String packageName;
    public final PackageName appInfo;

    public AppLockDialogClickListener(AppLockMainActivity.AppMenuDialog handler, String packageName, PackageName appInfo) {
        this.handler = handler;
        this.packageName = packageName;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.onMenuItemClick(packageName, appInfo, dialog, which);
    }
}
