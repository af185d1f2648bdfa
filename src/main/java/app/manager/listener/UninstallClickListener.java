/*
 * Dialog button listener that ignores both the dialog and which button fired, and calls the
 * activity's requestUninstall with the package name given at construction.
 */
package app.manager.listener;

import android.content.DialogInterface;

import com.lorririx.boost.appmanager.ui.activity.AppManagerActivity;

public final class UninstallClickListener implements android.content.DialogInterface.OnClickListener {

    public final AppManagerActivity activity;
    public final String packageName;

    public UninstallClickListener(AppManagerActivity appManagerActivity, String packageName) {
        this.activity = appManagerActivity;
        this.packageName = packageName;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.requestUninstall(packageName);
    }
}
